/*
 * Base Retrofit callback that can show a loading dialog while a request runs, closes it when
 * onResponse or onFailure arrives, and then passes control to the subclass's onResponseCallback or
 * onFailureCallback. Any status other than 200 shows a toast with the server's error message. A
 * body whose code is 300 clears saved preferences and opens the login screen before the subclass
 * runs.
 */
package com.obtelin.software.network;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.obtelin.software.ui.activity.LoginActivity;
import com.obtelin.software.utils.SharedPreferenceUtil;
import com.obtelin.software.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ProgressRequestCallback<T> implements Callback<T> {

    /**
     * Must be an Activity because onResponse starts LoginActivity from it and then finishes it.
     */
    private Activity mContext;

    private LoadingDialog dialog;

    public ProgressRequestCallback(Activity context){
        mContext = context;
    }

    /**
     * Shows a loading dialog with the message at once. The one-argument constructor shows none.
     */
    public ProgressRequestCallback(Activity context, String message){
        mContext = context;
        dialog=new LoadingDialog(context);
        dialog.setLoadingInformation(message);
        dialog.show();
    }

    /**
     * 响应数据
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        hideProgress();

        // Any status other than 200, including other 2xx codes, shows a toast here, and the
        // subclass callback still runs afterward.
        if(response.code()!=200 ){
            String message= "";
            try {
                // If the error body can't be parsed, message stays empty, so a parse failure can
                // show two toasts: one in its catch block and one below.
                BaseHeader baseHeader=  new Gson().fromJson(response.errorBody().string(),BaseHeader.class);
                if(baseHeader!=null){
                    message=   baseHeader.message;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JsonSyntaxException e1){
                e1.printStackTrace();
                ToastUtils.showToast("服务器异常");
            }catch (IllegalStateException e2){
                e2.printStackTrace();
                ToastUtils.showToast("请求失败");
            }
            if(TextUtils.isEmpty(message)){
                ToastUtils.showToast("请求失败");
            }else {
                ToastUtils.showToast(message);
            }
        }

        // The cast only works when T is BaseHeader or a subtype. A code of 300 finishes this
        // Activity, but onResponseCallback is still called after it.
        BaseHeader baseHeader= (BaseHeader) response.body();
        if(baseHeader!=null&&baseHeader.code==300){
            SharedPreferenceUtil.cleanSharedPreference(mContext);
            Intent intent=new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            mContext.finish();
        }
        onResponseCallback(call, response);
    }

    private void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
            // Set to null so a second call does nothing.
            dialog = null;
        }
    }

    /**
     * 请求失败
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.e("progressRequestCallback","t->"+t);
        hideProgress();
        onFailureCallback(call, t);
    }

    public abstract void onResponseCallback(Call<T> call, Response<T> response);

    public abstract void onFailureCallback(Call<T> call, Throwable t);
}
