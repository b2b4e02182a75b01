/*
 * Lets the user report a picture through a report text box with a live character counter, a title
 * box and a submit button. The title box can be prefilled from a JmEnpicVo passed as OBJECT_EXTRA.
 * onClick requires some report text, then collects the member id, content, title and, when a
 * picture was passed, its id, and jmFeedBack posts them. A 200 reply opens a dialog whose click
 * closes the activity; any other code shows the server's message as a toast.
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
import com.obtelin.software.jmmodel.JmEnpicVo;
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

public class MineFeedJBActivity extends TextHeaderActivity {

    private TextView tv_nums;
    private ClearWriteEditText project_ct;
    private ClearWriteEditText telephone_ct;
    private ClearWriteEditText apply_context_ms;
    /**
     * Null unless OBJECT_EXTRA was supplied; when set, it decides both the title and the remark
     * sent on submit.
     */
    private JmEnpicVo jmEnpicVo = null;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.feedk_jb_layout);
    }

    @Override
    public void initTitleBar() {
        // Read here rather than in initView; initView sees it only if initTitleBar has already
        // run, so the title prefill depends on that order.
        jmEnpicVo = (JmEnpicVo) getIntent().getSerializableExtra("OBJECT_EXTRA");
        initHeaderStyle(HeaderStyle.LEFT, "图像举报");
    }

    @Override
    public void initView() {
        tv_nums = findViewById(R.id.tv_nums);
        project_ct = findViewById(R.id.project_ct);
        telephone_ct = findViewById(R.id.telephone_ct);
        apply_context_ms = findViewById(R.id.apply_context_ms);

        apply_context_ms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the trimmed text, so "  ab " shows "2/200"; the 200 is only displayed,
                // and this watcher does not cap the input.
                String nums = apply_context_ms.getText().toString().trim();
                if (TextUtils.isEmpty(nums)) {
                    tv_nums.setText("0/200");
                } else {
                    tv_nums.setText(nums.length() + "/200");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        View commit_tv = findViewById(R.id.commit_tv);
        // The activity itself is the listener, and onClick below picks out this button by its id.
        commit_tv.setOnClickListener(this);

        // Prefills the title from the passed picture; on submit the picture's title is sent even
        // if the box was edited.
        if (jmEnpicVo != null) {
            project_ct.setText(jmEnpicVo.getEnpicTitle());
        }
    }

    @Override
    public void onClick(View v) {
        // The base onClick runs first, so its own click handling still happens before the submit
        // button is checked.
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.commit_tv) {

            String project_str = project_ct.getText().toString();
            String telephone_str = telephone_ct.getText().toString();
            String apply_context_str = apply_context_ms.getText().toString();

            // TextUtils.isEmpty rejects only an empty string, and the untrimmed content is what
            // gets checked and sent.
            if (TextUtils.isEmpty(apply_context_str)) {
                ToastUtils.showToast(MineFeedJBActivity.this, "请输入举报内容");
                return;
            }

            HashMap<String, Object> params = new HashMap<>();
            // Constant.tokenId is sent as the member id.
            params.put("memberId", Constant.tokenId);
            params.put("feedbackContents", apply_context_str);
            // Without OBJECT_EXTRA the title is the one typed in and no picture id is sent.
            params.put("enpicTitle", jmEnpicVo == null ? project_str : jmEnpicVo.getEnpicTitle());
            if (jmEnpicVo != null) {
                params.put("remark", jmEnpicVo.getId());
            }

            jmFeedBack(params);
        }
    }

    //会员反馈
    private void jmFeedBack(HashMap<String, Object> params) {

        // The params map becomes the JSON body and is posted as a feedback request through the
        // jmFeedBack endpoint.
        RequestBody requestBody = RetrofitUtil.createJsonRequest(params);
        NetworkRequest.getInstance(MineFeedJBActivity.this).jmFeedBack(requestBody).enqueue(new ProgressRequestCallback<BaseHeader>(MineFeedJBActivity.this) {
            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                // A missing body ends here with no toast or dialog, and onFailureCallback is
                // empty, so a network failure shows nothing from this class.
                if (response.body() == null) {
                    return;
                }
                BaseHeader body = response.body();
                if (body != null) {
                    if (body.code == 200) {
                        // The dialog's listener finishes the activity whatever isComment is, so
                        // the page closes once the user answers the confirmation.
                        CommitDialog dialog = new CommitDialog(MineFeedJBActivity.this.mContext,
                                new CommitDialog.OnDialogClickListener() {
                                    @Override
                                    public void onDialogClick(boolean isComment) {
                                        MineFeedJBActivity.this.finish();
                                    }
                                });
                        dialog.showDialog("感谢您的举报，我们将尽快审查并处理。");
                    } else {
                        // Shown for any code other than 200, and the screen stays open so the user
                        // can resubmit.
                        ToastUtils.showToast(MineFeedJBActivity.this.mContext, body.message);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

            }
        });
    }

    @Override
    protected boolean isUseFullScreenMode() {
        // Returns true to ask the base TextHeaderActivity for its full-screen mode.
        return true;
    }

}
