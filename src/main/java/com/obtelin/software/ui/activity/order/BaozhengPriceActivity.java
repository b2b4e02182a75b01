/*
 * Shows the bidding bond (deposit) for one good and walks the user through paying it. On start it
 * reads the good from the intent, fills the header views and fetches the user's saved address into
 * selectedAddress; AddressActivity can replace that address through onActivityResult. Paying needs
 * the agreement toggle (isSelect) and an address, in that order. The steps then run in a fixed
 * chain: yimiBornBondOrder creates the bond order and gets a bond_id, showSelectPayTypeDialog asks
 * for the pay type, yimiBondToPay submits it, and payAlipay hands the alipay or wxpay result to
 * PayTools. Each request sends user_id and reports server errors as a toast of the server message.
 */
package com.obtelin.software.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.customizedialog.PayOrderPasswordDialog;
import com.obtelin.software.customizedialog.SelectPayTypeBZJDialog;
import com.obtelin.software.model.payentity.PayBornOrderVo;
import com.obtelin.software.model.payentity.PayType;
import com.obtelin.software.model.yimi.YiMiGoodDetailsVo;
import com.obtelin.software.network.BaseObjectType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.MD5;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.BaseActivity;
import com.obtelin.software.ui.PayTools;
import com.obtelin.software.ui.activity.WebViewActivity;
import com.obtelin.software.ui.activity.address.AddressActivity;
import com.obtelin.software.ui.activity.address.citypicker.model.addre;
import com.obtelin.software.ui.activity.product.utils.GlideUtils;
import com.obtelin.software.ui.widget.SelectableRoundedImageView;
import com.obtelin.software.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles its own clicks; onClick sends each registered view id to its branch.
 */
public class BaozhengPriceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Agreement toggle icon; its image swaps between the yxz and yxz_no drawables to match
     * isSelect.
     */
    private ImageView isSelectView;
    private SelectableRoundedImageView xcc_img_icon;
    private TextView title_tv, range_tv, range_tv2;
    private TextView address_name, address_details;
    /**
     * Address the bond order is created for. It is null until yimiAddress or AddressActivity
     * supplies one with a non-empty id, and the pay button refuses to continue while it is null.
     */
    private addre selectedAddress;
    /**
     * Good being bid on; its id and bidding_bond_price feed the order request and both price
     * dialogs.
     */
    private YiMiGoodDetailsVo yiMiGoodDetailsVo;
    /**
     * Agreement state; it starts unchecked, so the user must tap the toggle once before paying.
     */
    private boolean isSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baozhengjin_order_layout);

        // The extra may be absent. initView then leaves the title, price and image views unfilled.
        yiMiGoodDetailsVo = getIntent().getParcelableExtra("OBJECT_EXTRA");
        initView();
    }

    private void initView() {
        isSelectView = findViewById(R.id.isSelectView);
        xcc_img_icon = findViewById(R.id.xcc_img_icon);
        title_tv = findViewById(R.id.title_tv);
        range_tv = findViewById(R.id.range_tv);
        range_tv2 = findViewById(R.id.range_tv2);
        address_details = findViewById(R.id.address_details);
        address_name = findViewById(R.id.address_name);
        findViewById(R.id.address_lt).setOnClickListener(this);

        findViewById(R.id.xieyi_tv001).setOnClickListener(this);
        findViewById(R.id.xieyi_tv002).setOnClickListener(this);
        findViewById(R.id.selectPayTypeView).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);

        isSelectView.setOnClickListener(this);

        if(yiMiGoodDetailsVo != null){
            title_tv.setText(yiMiGoodDetailsVo.goods_name);
            // The same bond price fills both price labels, each prefixed with the yuan sign.
            range_tv.setText("¥" + yiMiGoodDetailsVo.bidding_bond_price);
            range_tv2.setText("¥" + yiMiGoodDetailsVo.bidding_bond_price);
            // Only the first image of the list is shown. An empty or null list leaves the icon as
            // laid out.
            if(yiMiGoodDetailsVo.goods_image != null && yiMiGoodDetailsVo.goods_image.size() > 0){
                GlideUtils.loadImage(this, yiMiGoodDetailsVo.goods_image.get(0), xcc_img_icon);
            }
        }
        // Loads the saved address at once, so the user can pay without opening the address picker.
        yimiAddress();
    }

    private void toWeb(String title, String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.address_lt:
                Intent intent = new Intent(BaozhengPriceActivity.this, AddressActivity.class);
                // Request code 200 is the one onActivityResult matches. The "001" string extra
                // goes to AddressActivity unchanged.
                intent.putExtra("STRING_EXTRA", "001");
                startActivityForResult(intent, 200);
                break;
            // Flips isSelect and swaps the icon so the two always agree.
            case R.id.isSelectView:
                if (isSelect) {
                    isSelect = false;
                    isSelectView.setImageResource(R.drawable.yxz_no);
                } else {
                    isSelect = true;
                    isSelectView.setImageResource(R.drawable.yxz);
                }
                break;
            case R.id.xieyi_tv001:
                toWeb("", "http://203.0.113.10:82/index.php?control=article_show&action=index&article_id=3");
                break;
            case R.id.xieyi_tv002:
                toWeb("", "http://203.0.113.10:82/index.php?control=article_show&action=index&article_id=5");
                break;
            // Agreement is checked before the address, so a user with neither sees only the
            // agreement toast. The server order is created only when both checks pass.
            case R.id.selectPayTypeView:
                if (isSelect) {
                    if (selectedAddress == null) {
                        ToastUtils.showToast("请填写收货地址");
                        return;
                    }
                    yimiBornBondOrder(yiMiGoodDetailsVo.id);
                } else {
                    ToastUtils.showToast("请阅读并同意相关协议");
                }
                break;
        }
    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }

    @Override
    protected boolean isUseBlackFontWithStatusBar() {
        return true;
    }

    /**
     * code "0" starts an alipay payment from resulData.alipay and "1" a wxpay payment from
     * resulData.wxpay, both tagged "yimi_baozhengjin". Any other code does nothing.
     */
    public void payAlipay(String code,   PayBornOrderVo resulData) {
        if (code.equals("0")) {
            new PayTools(BaozhengPriceActivity.this).doAlipay(resulData.alipay,   "yimi_baozhengjin");
        } else if (code.equals("1")) {
            new PayTools(BaozhengPriceActivity.this).doWXPay(resulData.wxpay,  "yimi_baozhengjin");
        }
    }

    /**
     * bond_id comes from the yimiBornBondOrder response and is kept by the listener for the pay
     * request. The dialog also shows the bond price.
     */
    public void showSelectPayTypeDialog(final String bond_id) {
        SelectPayTypeBZJDialog.Builder builder = new SelectPayTypeBZJDialog.Builder();
        builder.setOnSelectPictureListener(new SelectPayTypeBZJDialog.OnSelectPictureListener() {
            @Override
            public void onSelectPicture(PayType payType) {

                // Balance payments need the pay password first. Other pay types go to the server
                // straight away.
                if (payType.pay_type.equals("balance")) {
                    PayOrderPasswordDialog payOrderPasswordDialog = new PayOrderPasswordDialog(BaozhengPriceActivity.this, yiMiGoodDetailsVo.bidding_bond_price, title_tv);
                    payOrderPasswordDialog.setOnValidateSuccessListener(new PayOrderPasswordDialog.ValidateSuccessListener() {
                        @Override
                        public void validateSuccess(boolean success, String pwd) {
                            // The password is hashed with MD5.encode before it is sent as pay_pwd.
                            yimiBondToPay(payType.pay_type, bond_id, MD5.encode(pwd));
                        }
                    }, "shop");
                    payOrderPasswordDialog.show();
                } else {
                    // A null password makes yimiBondToPay leave pay_pwd out of the request.
                    yimiBondToPay(payType.pay_type, bond_id,   null);
                }
            }
        });
        SelectPayTypeBZJDialog dialog = builder.build();
        dialog.setPriceView(yiMiGoodDetailsVo.bidding_bond_price);
        dialog.show(getSupportFragmentManager(), "select_picture_dialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or another request code leaves the current address unchanged.
        if (resultCode == RESULT_OK && requestCode == 200) {
            selectedAddress = (addre) data.getSerializableExtra("OBJECT_EXTRA");
            // An address with an empty id counts as no address. selectedAddress is reset to null
            // and the prompt is shown, so payment stays blocked.
            if (selectedAddress != null && !TextUtils.isEmpty(selectedAddress.id)) {
                address_name.setText(selectedAddress.true_name + "\t\t\t\t" + selectedAddress.phone);
                address_details.setVisibility(View.VISIBLE);
                address_details.setText(selectedAddress.addr_info + selectedAddress.address);
            } else {
                selectedAddress = null;
                address_name.setText("请选择收货地址");
                address_name.setVisibility(View.VISIBLE);
                address_details.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Fetches the user's saved address. Code 200 with a result stores it in selectedAddress and
     * fills the address views. Code 200 without a result shows the "select address" prompt. Any
     * other code shows the server message, and a failed call changes nothing.
     */
    public void yimiAddress() {

        HashMap<String, Object> detailsReq = new HashMap<>();
        detailsReq.put("user_id", Constant.geUserInfoVo.user_id);
        try {
            // Adds the entries that ToolUtil.createLinkString returns for the map. If it throws,
            // the request is sent without them.
            detailsReq.putAll(ToolUtil.createLinkString(this, detailsReq));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(detailsReq);
        NetworkRequest.getInstance(this).yimiAddress(requestBody).enqueue(new ProgressRequestCallback<BaseObjectType<addre>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<addre>> call, Response<BaseObjectType<addre>> response) {
                // A missing body leaves the address views as they are.
                if (response.body() == null) {
                    return;
                }
                BaseObjectType<addre> _result = response.body();
                if (_result != null) {
                    if (_result.code == 200) {
                        addre result = _result.result;
                        if (result != null) {
                            selectedAddress = result;
                            address_name.setText(result.true_name + "\t\t\t\t" + result.phone);
                            address_details.setVisibility(View.VISIBLE);
                            address_details.setText(result.addr_info + result.address);
                        } else {
                            address_name.setText("请选择收货地址");
                            address_name.setVisibility(View.VISIBLE);
                            address_details.setVisibility(View.GONE);
                        }
                    } else {
                        com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils.showToast(BaozhengPriceActivity.this.mContext, _result.message);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<addre>> call, Throwable t) {
            }
        });
    }

    /**
     * Creates the bond order for goodId at selectedAddress. The caller must check that
     * selectedAddress is non-null, because its id is read here. A success with a result opens the
     * pay type dialog with the returned bond_id.
     */
    public void yimiBornBondOrder(String goodId) {

        HashMap<String, Object> detailsReq = new HashMap<>();
        detailsReq.put("user_id", Constant.geUserInfoVo.user_id);
        detailsReq.put("goods_id", goodId);
        detailsReq.put("address_id", selectedAddress.id);
        try {
            detailsReq.putAll(ToolUtil.createLinkString(this, detailsReq));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(detailsReq);
        NetworkRequest.getInstance(this).yimiBornBondOrder(requestBody).enqueue(new ProgressRequestCallback<BaseObjectType<PayBornOrderVo>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<PayBornOrderVo>> call, Response<BaseObjectType<PayBornOrderVo>> response) {
                if (response.body() == null) {
                    return;
                }
                BaseObjectType<PayBornOrderVo> _result = response.body();
                if (_result != null) {
                    if (_result.code == 200) {
                        // A success with no result data closes the screen instead of asking for a
                        // pay type.
                        if (_result.result == null) {
                            finish();
                        } else {
                            PayBornOrderVo resulData = _result.result;
                            showSelectPayTypeDialog(resulData.bond_id);
                        }
                    } else {
                        com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils.showToast(BaozhengPriceActivity.this.mContext, _result.message);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<PayBornOrderVo>> call, Throwable t) {
            }
        });
    }

    /**
     * pay_type balance： 余额 alipay: 支付宝 wxpay: 微信
     */
    public void yimiBondToPay(final String pay_type, String bond_id,  String pay_pwd) {

        // pay_type is "balance", "alipay" or "wxpay" as chosen in SelectPayTypeBZJDialog, and
        // bond_id comes from yimiBornBondOrder.
        HashMap<String, Object> detailsReq = new HashMap<>();
        detailsReq.put("user_id", Constant.geUserInfoVo.user_id);
        detailsReq.put("bond_id", bond_id);
        detailsReq.put("pay_type", pay_type);
        // pay_pwd is sent only for balance payments, where a hashed password was supplied.
        if (!TextUtils.isEmpty(pay_pwd)) {
            detailsReq.put("pay_pwd", pay_pwd);
        }
        try {
            detailsReq.putAll(ToolUtil.createLinkString(this, detailsReq));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RetrofitUtil.createJsonRequest(detailsReq);
        NetworkRequest.getInstance(this).yimiBondToPay(requestBody).enqueue(new ProgressRequestCallback<BaseObjectType<PayBornOrderVo>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<PayBornOrderVo>> call, Response<BaseObjectType<PayBornOrderVo>> response) {
                if (response.body() == null) {
                    return;
                }
                BaseObjectType<PayBornOrderVo> _result = response.body();
                if (_result != null) {
                    if (_result.code == 200) {
                        // A successful balance payment is already complete: show the server
                        // message and close, with no third-party step.
                        if (pay_type.equals("balance")) {
                            com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils.showToast(BaozhengPriceActivity.this.mContext, _result.message);
                            finish();
                            return;
                        }
                        // alipay maps to code "0" and wxpay to "1" in payAlipay. A successful
                        // response for any other pay type does nothing further.
                        if (pay_type.equals("alipay")) {
                            payAlipay("0",  _result.result);
                        } else if (pay_type.equals("wxpay")) {
                            payAlipay("1",  _result.result);
                        }
                    } else {
                        com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils.showToast(BaozhengPriceActivity.this.mContext, _result.message);
                    }
                }
            }

            // Network failures are ignored here, so the user stays on the page and can retry.
            @Override
            public void onFailureCallback(Call<BaseObjectType<PayBornOrderVo>> call, Throwable t) {
            }
        });
    }


}
