/*
 * Startup screen that gates SDK setup and routing on a one-time consent dialog. On a first run,
 * when the jm_first preference is unset, it shows FirstCommitDialog. Declining opens
 * TwoCommitDialog, which either finishes the activity or shows the first dialog again; accepting
 * saves the flag. Once consent is stored or given, setInit runs before toLogin, which loads the
 * saved token and user into static Constant fields that other screens read, then opens login or
 * the main screen and finishes.
 */
package com.obtelin.software.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.jpush.android.api.JPushInterface;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.customizedialog.FirstCommitDialog;
import com.obtelin.software.customizedialog.TwoCommitDialog;
import com.obtelin.software.model.GeUserInfoVo;
import com.obtelin.software.ui.BaseActivity;
import com.obtelin.software.utils.ScreenUtil;
import com.obtelin.software.utils.SharedPreferenceUtil;

public class SplashActivity extends BaseActivity {
    //第一次启动的隐私政策弹窗
    FirstCommitDialog firstCommitDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app is already running and the launcher sends MAIN again, this instance is not
        // the task root, so it closes at once and leaves the existing task as it is.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_splash);
        //隐私政策弹窗
        boolean isFirst= SharedPreferenceUtil.getBoolean("jm_first",false);
        if(isFirst){
            setInit();
            toLogin();
        }else {
            firstCommitDialog=new FirstCommitDialog(this, new FirstCommitDialog.OnDialogClickListener() {
                @Override
                public void onDialogClick(boolean isConfirm) {
                    if(!isConfirm){
                        //不同意
                        TwoCommitDialog twoCommitDialog=new TwoCommitDialog(SplashActivity.this, new TwoCommitDialog.OnDialogClickListener() {
                            @Override
                            public void onDialogClick(boolean isConfirm) {
                                //不同意再进入一个确认弹窗，进行同意不同意操作
                                if(!isConfirm){
                                    SplashActivity.this.finish();
                                }else {
                                    firstCommitDialog.showDialog();
                                }
                            }
                        });
                        twoCommitDialog.setCancelable(false);
                        twoCommitDialog.showDialog();
                    }else {
                        // setInit runs before the flag is saved and before routing, so screen and
                        // push setup happen only after consent.
                        setInit();
                        //同意
                        SharedPreferenceUtil.saveBoolean("jm_first",true);
                        toLogin();
                    }
                }
            });
            firstCommitDialog.setCancelable(false);
            firstCommitDialog.showDialog();
        }


    }

    /**
     * 初始化
     */
    private void setInit(){
        //获取屏幕尺寸
        ScreenUtil.init(this);
        // Push debug mode is switched on before initialisation; both steps run on every launch
        // once consent exists.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    private void toLogin() {
        // 读取登陆信息
        Constant.tokenId=SharedPreferenceUtil.getString("jm_user_info");
        Constant.geUserInfoVo=SharedPreferenceUtil.getObject("jm_user", GeUserInfoVo.class);
        if (TextUtils.isEmpty( Constant.tokenId)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code is logged; the grant results are not acted on here.
        Log.d("xuechacha", "requestCode = " + requestCode);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}
