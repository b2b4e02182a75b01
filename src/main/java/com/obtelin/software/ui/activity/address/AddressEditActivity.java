/*
 * Edits one delivery address: receiver name, phone, region text with its province, city, county
 * and town ids, and street detail. In EDIT mode (TYPE extra) it prefills the fields and ids from a
 * serialized addre. Otherwise the ids start null until the region picker, opened with request code
 * 100, returns them. Saving validates the fields, builds a map with the user id, and posts it
 * through yimiAddressAdd. On server code 200 it finishes with RESULT_OK so the caller can reload
 * its list.
 */
package com.obtelin.software.ui.activity.address;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.network.BaseHeader;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.activity.address.citypicker.ProvincePickerActivity;
import com.obtelin.software.ui.activity.address.citypicker.model.addre;
import com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Creates a new address, or edits one when type is EDIT and an address object is passed in
 * "OBJECT_EXTRA".
 */
public class AddressEditActivity extends TextHeaderActivity {
    private TextView areaView;
    private int type;
    private EditText nameView;
    private EditText phoneView;
    private EditText addressView;
    /**
     * Region text last returned by the picker. It is only copied into areaView when non-empty.
     */
    private String area;
    /**
     * The four region ids are filled either from the edited object or from the picker result. Any
     * that stay null are sent as empty strings.
     */
    private String areaID;
    private String cityID;
    private String provinceID;  //省id
    private String townID;
    /**
     * Set only in EDIT mode. It is added to the request as address_id.
     */
    private String addressId;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.address_edit);
    }



    @Override
    public void initTitleBar() {
        // Falls back to ADD's ordinal when TYPE is absent. initView reads the same field to decide
        // whether to prefill.
        type=getIntent().getIntExtra("TYPE", Constant.AddressType.ADD.ordinal());
        initHeaderStyle(HeaderStyle.BOTH, type==Constant.AddressType.EDIT.ordinal()?getString(R.string.title_address_edit):getString(R.string.title_address_create), "保存");
        right.setTextColor(ContextCompat.getColor(this, R.color.colorTheme2));
        right.setTextSize(14);
    }

    @Override
    public void initView() {
        areaView= (TextView) findViewById(R.id.area_tv);
        areaView.setOnClickListener(this);
        nameView= (EditText) findViewById(R.id.name_tv);
        phoneView= (EditText) findViewById(R.id.phone_tv);
        addressView= (EditText) findViewById(R.id.address_tv);
            // Only EDIT reads "OBJECT_EXTRA". The object's ids are kept so that saving unchanged
            // fields sends them back as they were.
            if(type==Constant.AddressType.EDIT.ordinal()) {
                addre addressInfo = (addre) getIntent().getSerializableExtra("OBJECT_EXTRA");
                provinceID = addressInfo.prov_id;
                cityID = addressInfo.city_id;
                areaID = addressInfo.coun_id;
                townID = addressInfo.town_id;
                addressId = addressInfo.id;
                nameView.setText(addressInfo.true_name);
                phoneView.setText(addressInfo.phone);
                areaView.setText(addressInfo.addr_info);
                addressView.setText(addressInfo.address);
            }


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.area_tv) {
                // Request code 100 matches the check in onActivityResult that reads the picked
                // region.
                startActivityForResult(new Intent(this, ProvincePickerActivity.class), 100);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (requestCode == 100) {
                // Every id is overwritten by the result, so an extra the picker does not send
                // becomes null. For example, a result without "townID" clears a town id that was
                // loaded from the edited address.
                area = data.getStringExtra("area");
                provinceID = data.getStringExtra("provinceID");
                cityID = data.getStringExtra("cityID");
                areaID = data.getStringExtra("areaID");
                townID=data.getStringExtra("townID");
                // Unlike the ids, the visible region text keeps its old value when the result
                // carries an empty or missing "area".
                if (!TextUtils.isEmpty(area)) {
                    areaView.setText(area);
                }

            }
        }
    }
    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        addAddress();
    }

    private void addAddress(){
        // The checks run in order: name, phone, region text, detail, then detail length. The first
        // one that fails shows its toast and returns, so nothing is sent.
        String nameString=nameView.getText().toString();
        if(TextUtils.isEmpty(nameString)){
            ToastUtils.showToast(this, getString(R.string.tips_address_empty_name));
            return;
        }
        String phoneString=phoneView.getText().toString();
        if(TextUtils.isEmpty(phoneString)){
            ToastUtils.showToast(this, getString(R.string.tips_address_empty_phone));
            return;
        }
        String addressName=areaView.getText().toString();
        if(TextUtils.isEmpty(addressName)){
            ToastUtils.showToast(this, getString(R.string.tips_address_empty_area_name));
            return;
        }
        String addressNameE=addressView.getText().toString();
        if(TextUtils.isEmpty(addressNameE)){
            ToastUtils.showToast(this, getString(R.string.tips_address_empty_address_name));
            return;
        }
        // Only the lower bound is enforced here. A 5-character detail is rejected, and a
        // 6-character one passes.
        if(addressNameE.length() < 6 ){
            ToastUtils.showToast(AddressEditActivity.this, "收货人地址最少6个字，最多不能超过60个字");
            return;
        }


        HashMap<String,Object> map=new HashMap<>();
        map.put("user_id", Constant.geUserInfoVo.user_id);
        map.put("true_name",nameString);
        map.put("phone",phoneString);
        // Null ids are replaced with "" so every region key is always present in the request body.
        map.put("prov_id",provinceID==null?"":provinceID);
        map.put("city_id",cityID==null?"":cityID);
        map.put("coun_id",areaID==null?"":areaID);
        map.put("town_id",townID==null?"":townID);
        map.put("address",addressNameE);
        map.put("addr_info",addressName);

        // Both branches call the same endpoint. Only EDIT adds address_id, which tells an update
        // apart from a new address.
        if (type==Constant.AddressType.EDIT.ordinal()){
            map.put("address_id",addressId);

            yimiAddressAdd(map);
        }else {
            yimiAddressAdd(map);
        }


    }

    private void yimiAddressAdd(HashMap<String,Object> map){
        try {
            // Whatever ToolUtil.createLinkString returns is merged into the same map before it is
            // serialized. If it throws, the stack trace is printed and the request is still sent
            // without those entries.
            map.putAll(ToolUtil.createLinkString(this,map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody jsonRequest= RetrofitUtil.createJsonRequest(map);
        Call<BaseHeader> call= NetworkRequest.getInstance(this).yimiAddressAdd(jsonRequest);
        call.enqueue(new ProgressRequestCallback<BaseHeader>(this) {
            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                // A missing body returns silently: no toast appears and the form stays open.
                if (response.body() == null) {
                    return;
                }
                BaseHeader baseHeader=response.body();
                if(baseHeader!=null){
                    // Only code 200 closes the screen with RESULT_OK. Any other code shows the
                    // server's message and leaves the form open for correction.
                    if(baseHeader.code==200){

                        ToastUtils.showToast(AddressEditActivity.this,baseHeader.message);
                        Intent data=new Intent();
                        setResult(RESULT_OK,data);
                        finish();
                    }else {

                        ToastUtils.showToast(AddressEditActivity.this,baseHeader.message);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

            }
        });
    }
}
