/*
 * Collects a feedback text, a phone number and a project name, shows a live character count for
 * the text, and posts the three fields with the member token as JSON through
 * NetworkRequest.jmFeedBack. A tap on submit first validates, then builds the parameter map, then
 * sends. A 200 reply shows a thank-you dialog whose button closes the screen, and any other code
 * toasts the server's message.
 */
package com.obtelin.software.ui.activity.my;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.customizedialog.CommitDialog;
import com.obtelin.software.network.BaseHeader;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.obtelin.software.ui.widget.ClearWriteEditText;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class MineFeedKActivity extends TextHeaderActivity {

	private ClearWriteEditText apply_context_ms;// 意见栏
	private TextView tv_nums;// 字数
	private ClearWriteEditText project_ct;// 项目名称
	private ClearWriteEditText telephone_ct;// 电话

	@Override
	protected boolean isUseFullScreenMode() {
		return true;
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.feedk_layout);
	}

	@Override
	public void initTitleBar() {
		initHeaderStyle(HeaderStyle.LEFT, "意见反馈");
	}

	@Override
	public void initView() {
		// The views are looked up here, so the text watcher and onClick below depend on initView
		// having run against feedk_layout.
		tv_nums = (TextView) findViewById(R.id.tv_nums);
		project_ct = (ClearWriteEditText) findViewById(R.id.project_ct);
		telephone_ct = (ClearWriteEditText) findViewById(R.id.telephone_ct);
		apply_context_ms = (ClearWriteEditText) findViewById(R.id.apply_context_ms);
		apply_context_ms.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The count uses the trimmed text, so surrounding spaces are not counted: "  ab "
				// shows 2/200. The 200 is only the displayed figure.
				String span = apply_context_ms.getText().toString().trim();
				if (TextUtils.isEmpty(span)) {
					tv_nums.setText("0/200");
				} else {
					tv_nums.setText(span.length() + "/200");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		findViewById(R.id.commit_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first; only the commit button is handled here.
		super.onClick(v);
		if (v.getId() == R.id.commit_tv) {
			// Fields are read untrimmed. The checks then run in the order description, phone,
			// project name, and the first empty one toasts and returns, so a tap shows at most one
			// message.
			String proName = project_ct.getText().toString();
			String mobile = telephone_ct.getText().toString();
			String desc = apply_context_ms.getText().toString();
			// 项目描述
			if (TextUtils.isEmpty(desc)) {
				ToastUtils.showToast(this, getResources().getString(R.string.chat_item_please_input_project_describe));
				return;
			}
			// 电话号码
			if (TextUtils.isEmpty(mobile)) {
				ToastUtils.showToast(this, getResources().getString(R.string.chat_item_please_input_telephone));
				return;
			}
			// 项目名称
			if (TextUtils.isEmpty(proName)) {
				ToastUtils.showToast(this, getResources().getString(R.string.chat_item_project_name_please));
				return;
			}

			HashMap<String, Object> paramsMap = new HashMap<>();
			// The keys are the server's field names: the phone number travels under remark and the
			// project name under enpicTitle, while memberId comes from the shared
			// Constant.tokenId.
			paramsMap.put("memberId", Constant.tokenId);
			paramsMap.put("feedbackContents", desc);
			paramsMap.put("enpicTitle", proName);
			paramsMap.put("remark", mobile);
			jmFeedBack(paramsMap);
		}
	}

	// 意见反馈
	private void jmFeedBack(HashMap<String, Object> params) {
		final RequestBody requestBody = RetrofitUtil.createJsonRequest(params);
		NetworkRequest.getInstance(this).jmFeedBack(requestBody).enqueue(
                new ProgressRequestCallback<BaseHeader>(this) {
				@Override
				public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
					// A missing body ends silently, as does a network failure, whose callback is
					// empty; the screen stays open with the input kept.
					if (response.body() == null) {
						return;
					}
					BaseHeader apiRequestBase = response.body();
					if (apiRequestBase != null) {
						// Only code 200 counts as success. The dialog's listener ignores confirm,
						// so either choice finishes the activity.
						if (apiRequestBase.code == 200) {
							new CommitDialog(mContext, new CommitDialog.OnDialogClickListener() {
								@Override
								public void onDialogClick(boolean confirm) {
									finish();
								}
							}).showDialog("感谢您的反馈，我们将尽快审查并处理。");

						} else {
							ToastUtils.showToast(mContext, apiRequestBase.message);
						}
					}
				}

				@Override
				public void onFailureCallback(Call<BaseHeader> call, Throwable t) {
				}
			});
	}
}
