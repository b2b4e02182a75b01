/*
 * Recharge screen with an input field and a pay-method row. Tapping the row opens
 * SelectPayTypeCZDialog, whose callback stores the chosen pay_type and changes the icon and
 * caption for alipay or wxpay. Tapping submit only shows a fixed toast and sends no request.
 */
package com.obtelin.software.ui.activity.bank;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.customizedialog.SelectPayTypeCZDialog;
import com.obtelin.software.model.payentity.PayType;
import com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;

/**
 * 充值
 */

public class ChongZhiActivity extends TextHeaderActivity {
    private EditText nameView;
    private ImageView payTypeImg;
    private TextView payTypeContextTv;
    /**
     * Starts as alipay, which matches the display set by the first branch of the dialog callback;
     * it is replaced by whatever type the dialog reports.
     */
    private String selectedPayType = "alipay";

    @Override
    public void setContentLayout() {
        setContentView(R.layout.chongzhi_edit);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "充值");
    }

    @Override
    public void initView() {
        nameView = (EditText) findViewById(R.id.name_tv);
        payTypeImg = (ImageView) findViewById(R.id.payTypeImg);
        payTypeContextTv = (TextView) findViewById(R.id.payTypeContextTv);
        findViewById(R.id.selectPayMent).setOnClickListener(this);
        findViewById(R.id.commit_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.commit_tv:
                // Submitting sends nothing; neither the field nor the selected type is read here.
                ToastUtils.showToast(this,"暂未开放");
                break;
            case R.id.selectPayMent:
                showSelectPayTypeDialog();
                break;

        }
    }

    public void showSelectPayTypeDialog() {
        // A new builder and dialog are created on each tap, so no dialog state carries over from
        // one opening to the next.
        SelectPayTypeCZDialog.Builder builder = new SelectPayTypeCZDialog.Builder();
        builder.setOnSelectPictureListener(new SelectPayTypeCZDialog.OnSelectPictureListener() {
            @Override
            public void onSelectPicture(PayType payTypes) {
                // selectedPayType takes any chosen type, but the icon and text change only for
                // alipay and wxpay. Other types keep the previous display. pay_type must be
                // non-null, since equals is called on it.
                selectedPayType = payTypes.pay_type;
                if (payTypes.pay_type.equals("alipay")){
                    payTypeImg.setImageResource(R.mipmap.alipay);
                    payTypeContextTv.setText("使用支付宝支付充值");
                }
                if (payTypes.pay_type.equals("wxpay")){
                    payTypeImg.setImageResource(R.mipmap.wechat);
                    payTypeContextTv.setText("使用微信支付充值");
                }
            }
        });
        // The tag names this dialog in the support fragment manager, so it can be looked up there
        // while it is shown.
        builder.build().show(getSupportFragmentManager(), "select_picture_dialog");
    }
}
