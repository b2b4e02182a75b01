/*
 * Edits the title and password of a picture record. initView reads the JmEnpicVo from the
 * "OBJECT_EXTRA" extra and fills both fields from it. The commit button requires both fields to be
 * non-empty, then sends the record id with the new title and password to jmPicUpdate. jmPicUpdate
 * closes the screen when the server returns code 200 and otherwise shows the server's message.
 */
package com.obtelin.software.ui.activity.my;

import android.text.TextUtils;
import android.view.View;

import com.obtelin.software.R;
import com.obtelin.software.jmmodel.JmEnpicVo;
import com.obtelin.software.network.BaseHeader;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.network.RetrofitUtil;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.obtelin.software.ui.widget.ClearWriteEditText;
import com.obtelin.software.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 描述: 图像修改
 */
public class PicEditActivity extends TextHeaderActivity {
    private ClearWriteEditText pwd_ct,title_ct;
    private JmEnpicVo jmEnpicVo = null;
    public void setContentLayout() {
        setContentView(R.layout.pic_edit_layout);
    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "图像基础信息修改");
    }


    @Override
    public void initView() {
        // When the extra is missing, the fields are left empty; the record is used again at submit
        // time for its id.
        jmEnpicVo = (JmEnpicVo) getIntent().getSerializableExtra("OBJECT_EXTRA");
         pwd_ct = (ClearWriteEditText) findViewById(R.id.pwd_ct);
         title_ct = (ClearWriteEditText) findViewById(R.id.title_ct);
        // Only the commit button is routed to onClick.
        findViewById(R.id.commit_tv).setOnClickListener(this);
        if (jmEnpicVo!=null){
            title_ct.setText(jmEnpicVo.getEnpicTitle());
            pwd_ct.setText(jmEnpicVo.getEnpicPwd());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.commit_tv:
                String title = title_ct.getText().toString();
                String pwd = pwd_ct.getText().toString();
                // Either field empty stops the submit with a toast, and no request is sent.
                if (TextUtils.isEmpty(title)||TextUtils.isEmpty(pwd)){
                    ToastUtils.showToast("标题和密码不能为空");
                    return;
                }
                HashMap<String, Object> param = new HashMap<>();
                // The id comes from the record passed in, so submitting relies on jmEnpicVo having
                // been supplied by the caller.
                param.put("id",jmEnpicVo.getId());
                param.put("enpicTitle",title);
                param.put("enpicPwd",pwd);
                jmPicUpdate(param);

                break;
        }
    }

    // 修改
    public void jmPicUpdate(HashMap<String,Object> parameters){
        //构建网络请求RequestBody
        RequestBody requestBody = RetrofitUtil.createJsonRequest(parameters);
        // Sent asynchronously with a loading text. On code 200 a "modified" toast is shown and the
        // screen closes; any other code only shows the server's message, so the user can edit and
        // retry.
        NetworkRequest.getInstance(this).jmPicUpdate(requestBody).enqueue(new ProgressRequestCallback<BaseHeader>(this,getString(R.string.uchat_net_load)) {
            @Override
            public void onResponseCallback(Call<BaseHeader> call, Response<BaseHeader> response) {
                if(response.body()==null){
                    return;
                }
                BaseHeader obj = response.body();
                if(obj.code==200){
                    ToastUtils.showToast("修改成功");
                    finish();
                }else {
                    ToastUtils.showToast(obj.message);
                }
            }

            @Override
            public void onFailureCallback(Call<BaseHeader> call, Throwable t) {

            }
        });
    }
}
