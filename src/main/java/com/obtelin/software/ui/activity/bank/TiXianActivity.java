/*
 * Lets the user withdraw an amount from a balance passed in by the launching intent. initView
 * shows that balance and routes three clickable views to onClick. The select-all view copies the
 * balance into the amount field. The commit view checks that the amount and both account fields
 * are filled, then opens a password dialog. That dialog's success callback is the only place the
 * request map is built and yimiWithDraw is called; yimiWithDraw adds the createLinkString entries,
 * posts the map as JSON and closes the screen on code 200.
 */
package com.obtelin.software.ui.activity.bank;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.customizedialog.PayOrderPasswordDialog;
import com.obtelin.software.customizedialog.SelectBankCardialog;
import com.obtelin.software.model.bank.YiMiBankVo;
import com.obtelin.software.network.BaseHeader;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.MD5;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.obtelin.software.ui.widget.ClearWriteEditText;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class TiXianActivity extends TextHeaderActivity {

    private ClearWriteEditText amountView;
    private ClearWriteEditText zhifubaoAccountView;
    private ClearWriteEditText zhifubaoAccountView2;
    private ImageView payTypeImg;
    private TextView payTypeContextTv;
    private TextView balance_tv;
    private TextView yuji_daozhang_tv;
    private TextView tixian_help;
    /**
     * Balance text from the "STRING_EXTRA" intent extra; it is only shown and copied as text,
     * never parsed as a number in this class.
     */
    private String balance;
    /**
     * Card picked in the bank-card dialog; stays null until the user makes a pick.
     */
    private YiMiBankVo yiMiBankVo;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.tixian_edit);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(TextHeaderActivity.HeaderStyle.LEFT, "退款");
    }

    @Override
    public void initView() {
        // Read before the views are bound so balance_tv can show it; if the extra is missing this
        // is null, and both the balance view and the select-all copy show empty text.
        balance=getIntent().getStringExtra("STRING_EXTRA");
        zhifubaoAccountView = findViewById(R.id.zhifubaoAccountView);
        zhifubaoAccountView2 = findViewById(R.id.zhifubaoAccountView2);
        amountView = findViewById(R.id.name_tv);
        payTypeImg = findViewById(R.id.payTypeImg);
        payTypeContextTv = findViewById(R.id.payTypeContextTv);
        balance_tv = findViewById(R.id.balance_tv);
        yuji_daozhang_tv = findViewById(R.id.yuji_daozhang_tv);
        tixian_help = findViewById(R.id.tixian_help);

        balance_tv.setText(balance);
        // All three clicks go to this activity's onClick, which dispatches on the view id.
        findViewById(R.id.selectPayMent).setOnClickListener(this);
        findViewById(R.id.commit_tv).setOnClickListener(this);
        findViewById(R.id.all_select).setOnClickListener(this);

        amountView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (R.id.all_select == viewId) {
            // Copies the balance string exactly as passed in, so an extra of "12.50" becomes an
            // amount of "12.50" with no rounding or reformatting.
            amountView.setText(balance);
        } else if (R.id.commit_tv == viewId) {
            // Captured as final locals so the dialog callback uses what was typed at the moment of
            // commit, even if the fields are edited while the dialog is open.
            final String zhifubaoAccount = zhifubaoAccountView.getText().toString();
            final String zhifubaoAccount2 = zhifubaoAccountView2.getText().toString();
            final String num = amountView.getText().toString();

            // Checks run in the order amount, account, name, and the first empty one shows its
            // prompt and returns, so each tap gives at most one toast; only emptiness is tested
            // here.
            if (TextUtils.isEmpty(num)) {
                ToastUtils.showToast(this, "请输入金额");
                return;
            }

            if (TextUtils.isEmpty(zhifubaoAccount)) {
                ToastUtils.showToast(this, "请输入支付宝账号");
                return;
            }

            if (TextUtils.isEmpty(zhifubaoAccount2)) {
                ToastUtils.showToast(this, "请输入支付宝真实姓名");
                return;
            }

            // 弹出密码输入框
            PayOrderPasswordDialog payOrderPayView = new PayOrderPasswordDialog(this, num, amountView);
            // Nothing is sent until the dialog calls back; the typed password is MD5-encoded
            // before it goes into the map, and "shop" is passed through to the dialog unchanged.
            payOrderPayView.setOnValidateSuccessListener(new PayOrderPasswordDialog.ValidateSuccessListener() {
                @Override
                public void validateSuccess(boolean isSuccess, String password) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("user_id", Constant.geUserInfoVo.user_id);
                    hashMap.put("account_name", zhifubaoAccount2);
                    hashMap.put("card_number", zhifubaoAccount);
                    hashMap.put("num", num);
                    hashMap.put("pay_pwd", MD5.encode(password));
                    yimiWithDraw(hashMap);
                }
            }, "shop");
            payOrderPayView.show();

        } else if (R.id.selectPayMent == viewId) {
            showSelectBankCardDialog();
        }
    }


    /**
     * Opens the card picker as a fragment dialog; the pick callback stores the card and shows its
     * bank name and card number in the payment-method label.
     */
    public void showSelectBankCardDialog() {
        SelectBankCardialog.Builder builder = new SelectBankCardialog.Builder();
        builder.setOnSelectPictureListener(new SelectBankCardialog.OnSelectPictureListener() {
            @Override
            public void onSelectPicture(YiMiBankVo yiMiBankVo) {
                TiXianActivity.this.yiMiBankVo = yiMiBankVo;
                payTypeContextTv.setText(yiMiBankVo.bank_name + "（尾号" + yiMiBankVo.card_number + "）");
            }
        });
        SelectBankCardialog bankCardDialog = builder.build();
        bankCardDialog.show(getSupportFragmentManager(), "select_picture_dialog");
    }


    /**
     * Mutates the caller's map: the entries returned by createLinkString are merged in before
     * serialization, so they become part of the JSON body. If that call throws, the stack trace is
     * printed and the request is still sent without them.
     */
    private void yimiWithDraw(HashMap<String, Object> hashMap) {
        try {
            hashMap.putAll(ToolUtil.createLinkString(this, hashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(hashMap);
        NetworkRequest.getInstance(this).yimiWithDraw(requestBody).enqueue(new ProgressRequestCallback<BaseHeader>(this) {


            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                // A missing body ends handling with no message; otherwise the server message is
                // toasted in both branches, and only code 200 also finishes the activity.
                if (response.body() == null) {
                    return;
                }
                BaseHeader baseHeader = response.body();
                if (baseHeader != null) {
                    if (baseHeader.code == 200) {
                        ToastUtils.showToast(TiXianActivity.this, baseHeader.message);
                        finish();
                    } else {
                        ToastUtils.showToast(TiXianActivity.this, baseHeader.message);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseHeader> call, Throwable throwable) {

            }
        });
    }


}
