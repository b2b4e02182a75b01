/*
 * Form screen that collects a holder name, card number, bank and branch, requires each to be
 * non-empty, and posts them as JSON to the bank-card add endpoint. The TYPE extra picks the title.
 * When TYPE equals 2, the screen also prefills the fields from a YiMiBankVo passed as OBJECT_EXTRA
 * and adds that card's id to the request. A 200 reply closes the screen with RESULT_OK, which the
 * list screen uses to reload; any other code only shows the server's message.
 */
package com.obtelin.software.ui.activity.bank;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.model.bank.YiMiBankVo;
import com.obtelin.software.network.BaseHeader;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 新增编辑银行卡
 */

public class BankEditActivity extends TextHeaderActivity {
    private EditText nameView;
    private EditText cardNumberView;
    private EditText bank_name_tv;
    private EditText bank_name_help_tv;
    /**
     * Set from the TYPE extra in initTitleBar; it falls back to ADD's ordinal when the extra is
     * absent.
     */
    private int type;
    /**
     * Id of the card being edited; it is filled only in the type 2 branch of initView and sent as
     * address_id.
     */
    private String bankId;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.bank_edit);
    }

    @Override
    public void initTitleBar() {
        type = getIntent().getIntExtra("TYPE", Constant.AddressType.ADD.ordinal());
        initHeaderStyle(HeaderStyle.LEFT, (type == Constant.AddressType.EDIT.ordinal() ? "编辑银行卡" : "添加银行卡"));
        right.setTextColor(ContextCompat.getColor(this, R.color.colorTheme2));
        right.setTextSize(14);
    }

    @Override
    public void initView() {
        nameView = (EditText) findViewById(R.id.name_tv);
        cardNumberView = (EditText) findViewById(R.id.phone_tv);
        bank_name_tv = (EditText) findViewById(R.id.bank_name_tv);
        bank_name_help_tv = (EditText) findViewById(R.id.bank_name_help_tv);
        findViewById(R.id.commit_tv).setOnClickListener(this);
        // Only type 2 reads OBJECT_EXTRA, and that extra must then be present, because its fields
        // are read without a null check.
        if (type == 2) {
            YiMiBankVo gv = (YiMiBankVo) getIntent().getSerializableExtra("OBJECT_EXTRA");
            bankId = gv.id;
            nameView.setText(gv.account_name);
            cardNumberView.setText(gv.card_number);
            bank_name_tv.setText(gv.bank_name);
            bank_name_help_tv.setText(gv.branch_name);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.commit_tv:
                addBankCard();
                break;
        }
    }

    private void addBankCard() {
        String name = nameView.getText().toString();
        // Fields are checked in screen order, so the toast names the first empty field and nothing
        // is sent.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(BankEditActivity.this, "请填写银行卡持卡人姓名");
            return;
        }
        String cardNumber = cardNumberView.getText().toString();
        if (TextUtils.isEmpty(cardNumber)) {
            ToastUtils.showToast(BankEditActivity.this, "请填写银行卡号");
            return;
        }
        String bankName = bank_name_tv.getText().toString();
        if (TextUtils.isEmpty(bankName)) {
            ToastUtils.showToast(BankEditActivity.this, "请填写银行");
            return;
        }
        String branchName = bank_name_help_tv.getText().toString();
        if (TextUtils.isEmpty(branchName)) {
            ToastUtils.showToast(BankEditActivity.this, "请填写银行分行");
            return;
        }
        HashMap<String, Object> mapParams = new HashMap<String, Object>();
        // Constant.geUserInfoVo must already be set, since user_id is read from it directly.
        mapParams.put("user_id", Constant.geUserInfoVo.user_id);
        mapParams.put("account_name", name);
        mapParams.put("card_number", cardNumber);
        mapParams.put("bank_name", bankName);
        mapParams.put("branch_name", branchName);

        // Both branches use the same add request; the type 2 case differs only by the extra
        // address_id key.
        if(type == 2) {
            mapParams.put("address_id", bankId);
            yimiBankCardAdd(mapParams);
        }else {
            yimiBankCardAdd(mapParams);
        }
    }
    /*
* 添加银行卡
* */
    private void yimiBankCardAdd(HashMap<String,Object> mapParams){
        try {
            // Entries built by ToolUtil.createLinkString from the current params are merged into
            // the same map. If that call throws, the trace is printed and the request still goes
            // out without those entries.
            mapParams.putAll(ToolUtil.createLinkString(BankEditActivity.this,mapParams));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requesBody = RetrofitUtil.createJsonRequest(mapParams);
        NetworkRequest.getInstance(BankEditActivity.this).yimiBankCardAdd(requesBody).enqueue(new ProgressRequestCallback<BaseHeader>(BankEditActivity.this) {
            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                if (response.body() == null){
                    return;
                }
                BaseHeader baseSequence = response.body();
                if (baseSequence != null){
                    if (baseSequence.code == 200){
                        ToastUtils.showToast(BankEditActivity.this, baseSequence.message);
                        Intent intent = new Intent();
                        // RESULT_OK makes BankListActivity's onActivityResult reload its list
                        // after this screen closes.
                        setResult(RESULT_OK, intent);
                        finish();
                    }else{
                        ToastUtils.showToast(BankEditActivity.this, baseSequence.message);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

            }
        });
    }
}
