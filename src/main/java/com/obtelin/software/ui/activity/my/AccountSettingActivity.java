/*
 * Settings screen that builds its layout through the TextHeaderActivity hooks, with a left-only
 * header and a fixed title, and routes four row taps through onClick. Logging out clears stored
 * preferences, opens the login screen and closes both the main activity and this one. The other
 * rows open feedback, the about page, or a web page for the privacy policy.
 */
package com.obtelin.software.ui.activity.my;

import android.content.Intent;
import android.view.View;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.ui.activity.LoginActivity;
import com.obtelin.software.ui.activity.MainActivity;
import com.obtelin.software.ui.activity.WebViewActivity;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.obtelin.software.utils.SharedPreferenceUtil;

public class AccountSettingActivity extends TextHeaderActivity {

    @Override
    public void setContentLayout() {
        setContentView(R.layout.account_setting_layout);
    }

    @Override
    protected boolean isUseFullScreenMode() {
        // Opts this screen into the base class's full-screen mode.
        return true;
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT,
                "设置");
    }

    @Override
    public void initView() {
        // Each row registers this activity as its listener, so every tap lands in onClick below,
        // which first hands it to the base class.
        findViewById(R.id.commit_tv).setOnClickListener(this);
        findViewById(R.id.yijian_fankui_ll).setOnClickListener(this);
        findViewById(R.id.about_us_ll).setOnClickListener(this);
        findViewById(R.id.agreement_ys_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.commit_tv:
                // Stored preferences are cleared before the login screen is opened.
                SharedPreferenceUtil.cleanSharedPreference(this);
                startActivity(new Intent(AccountSettingActivity.this, LoginActivity.class));
                // Finishes the main activity through its static MainActivity.mainActivity
                // reference and then this one, so neither stays behind the login screen; this
                // expects the main activity to have set that field.
                MainActivity.mainActivity.finish();
                finish();
                break;
            case R.id.yijian_fankui_ll:
                startActivity(new Intent(AccountSettingActivity.this, MineFeedKActivity.class));
                break;
            case R.id.about_us_ll:
                startActivity(new Intent(AccountSettingActivity.this, AboutUsActivity.class));
                break;
            case R.id.agreement_ys_ll:
                // Opens the shared web view with a fixed title and the address held in
                // Constant.yszc.
                toWeb("隐私政策", Constant.yszc);
                break;
        }
    }

    /**
     * Packs the title and url extras that WebViewActivity is started with here;
     * MineBalanceActivity has the same helper.
     */
    private void toWeb(String title,String url){
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

}
