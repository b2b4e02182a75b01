/*
 * Shows app information: the installed version name, an email taken from the shared config list,
 * and three rows that open the privacy page, open the website, or run a version check. The email
 * and website both come from Constant.jmSystemConfigVos, a list of code/value pairs. initView
 * reads that list as it stands, while checkVersions refetches it from the server, replaces the
 * shared list, then compares the server version with the installed one to decide whether to show
 * UpdateFragment. Both web rows go through toWeb to reach WebViewActivity.
 */
package com.obtelin.software.ui.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.jmmodel.JmSystemConfigVo;
import com.obtelin.software.network.BaseSequenceType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.activity.WebViewActivity;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.obtelin.software.updateapkutils.UpdateFragment;
import com.obtelin.software.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Response;

public class AboutUsActivity extends TextHeaderActivity {
    private TextView version_tv;
    private TextView email_tv;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.about_us_layout);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(TextHeaderActivity.HeaderStyle.LEFT, "关于我们");
    }

    @Override
    public void initView() {
        version_tv = findViewById(R.id.version_tv);
        email_tv = findViewById(R.id.email_tv);
        // getVersionName can throw; the trace is printed and the version line keeps its layout
        // text.
        try {
            version_tv.setText("当前版本：" + ToolUtil.getVersionName(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.agreement_ys_ll).setOnClickListener(this);
        findViewById(R.id.website_ll).setOnClickListener(this);
        findViewById(R.id.version_url_ll).setOnClickListener(this);

        // Reads the cached config list without fetching, so if nothing has filled it yet the email
        // keeps its layout text; with a duplicate "email" code, the last match wins.
        if (Constant.jmSystemConfigVos != null && Constant.jmSystemConfigVos.size() > 0) {
            for (JmSystemConfigVo jmSystemConfigVo : Constant.jmSystemConfigVos) {
                if (jmSystemConfigVo.getCode().equals("email")) {
                    email_tv.setText(jmSystemConfigVo.getValue());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        // Separate ifs rather than else-if, but the ids are distinct, so at most one branch runs
        // per click.
        if (R.id.agreement_ys_ll == vId) {
            toWeb("隐私政策", Constant.yszc);
        }
        if (R.id.version_url_ll == vId) {
            checkVersions();
        }
        if (R.id.website_ll == vId) {

            // Every entry coded "website" opens a page, so duplicate codes would launch several
            // web screens; an empty title is passed.
            if (Constant.jmSystemConfigVos != null && Constant.jmSystemConfigVos.size() > 0) {
                for (JmSystemConfigVo jmSystemConfigVo : Constant.jmSystemConfigVos) {
                    if (jmSystemConfigVo.getCode().equals("website")) {

                        toWeb("", jmSystemConfigVo.getValue());
                    }
                }
            }
        }
    }


    /**
     * Hands title and url to WebViewActivity under the "title" and "url" extra keys.
     */
    private void toWeb(String title, String url) {
        Intent webIntent = new Intent(this, WebViewActivity.class);
        webIntent.putExtra("title", title);
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    public void checkVersions() {

        // Starts as an empty string so a failed lookup still leaves a value to compare. It is
        // copied to a final local below because the anonymous callback cannot capture a reassigned
        // variable.
        String versions = "";
        try {
            versions = ToolUtil.getVersionName(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String finalVersions = versions;
        NetworkRequest.getInstance(this).jmSystemConfig().enqueue(new ProgressRequestCallback<BaseSequenceType<JmSystemConfigVo>>(this, getString(R.string.uchat_net_load)) {


            @Override
            public void onResponseCallback(Call<BaseSequenceType<JmSystemConfigVo>> call, Response<BaseSequenceType<JmSystemConfigVo>> response) {
                if (response.body() == null) {
                    return;
                }
                BaseSequenceType<JmSystemConfigVo> configResponse = response.body();
                if (configResponse.code == 200) {
                    // Replaces the shared list, so later reads in initView or the website click
                    // see these fresh values.
                    Constant.jmSystemConfigVos = configResponse.getList();
                    // Each field stays an empty string when its code is absent from the list; a
                    // later duplicate code overwrites an earlier one.
                    String up_state = "";
                    String must_update = "";
                    String up_content = "";
                    String version = "";
                    String app_url = "";
                    String android_package = "";
                    if (Constant.jmSystemConfigVos != null && Constant.jmSystemConfigVos.size() > 0) {
                        for (JmSystemConfigVo jmSystemConfigVo : Constant.jmSystemConfigVos) {
                            if (jmSystemConfigVo.getCode().equals("up_state")) {
                                up_state = jmSystemConfigVo.getValue();
                            }
                            if (jmSystemConfigVo.getCode().equals("must_update")) {
                                must_update = jmSystemConfigVo.getValue();
                            }
                            if (jmSystemConfigVo.getCode().equals("up_content")) {
                                up_content = jmSystemConfigVo.getValue();
                            }
                            if (jmSystemConfigVo.getCode().equals("version")) {
                                version = jmSystemConfigVo.getValue();
                            }
                            if (jmSystemConfigVo.getCode().equals("app_url")) {
                                app_url = jmSystemConfigVo.getValue();
                            }
                            if (jmSystemConfigVo.getCode().equals("android_package")) {
                                android_package = jmSystemConfigVo.getValue();
                            }

                        }
                    }

                    // When isNewerVersion returns true for the server and installed versions,
                    // up_state "1" shows UpdateFragment, and must_update "1" switches the second
                    // argument from false to true. A newer version with any other up_state shows
                    // nothing at all. Otherwise the up-to-date toast appears.
                    if (ToolUtil.isNewerVersion(version, finalVersions)) {
                        if (up_state.equals("1")) {
                            if (must_update.equals("1")) {
                                UpdateFragment.showFragment(AboutUsActivity.this, true, app_url, getString(R.string.app_name), up_content, android_package, null);
                            } else {
                                UpdateFragment.showFragment(AboutUsActivity.this, false, app_url, getString(R.string.app_name), up_content, android_package, null);
                            }

                        }
                    } else {
                        ToastUtils.showToast("当前是最新版本");
                    }
                } else {
                    ToastUtils.showToast(configResponse.message);
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<JmSystemConfigVo>> call, Throwable throwable) {

            }
        });
    }

    /**
     * Returns true to turn on the base activity's full-screen mode.
     */
    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }
}
