/*
 * Hosts the app's two-tab main screen, where a bottom tab bar and a pager that does not swipe keep
 * each other's selection in step. On creation it builds the tabs and pages, publishes itself
 * through a static field and resets the launcher badge on one vendor's devices. It then asks the
 * server for system config to decide on an update prompt, sets a push alias and requests runtime
 * permissions. Each resume fetches the current user's info by user id. The back key must be
 * pressed twice within two seconds to end the process.
 */
package com.obtelin.software.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.obtelin.software.R;
import com.obtelin.software.common.Constant;
import com.obtelin.software.jmmodel.JmSystemConfigVo;
import com.obtelin.software.model.GeUserMeVo;
import com.obtelin.software.network.BaseSequenceType;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.network.ProgressRequestCallback;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.ui.BaseActivity;
import com.obtelin.software.ui.activity.my.MineBalanceActivity;
import com.obtelin.software.ui.dialog.DownloadAppDialog;
import com.obtelin.software.ui.fragment.MainGcFragment;
import com.obtelin.software.ui.fragment.MainMeFragment;
import com.obtelin.software.ui.view.MainBottomTabGroupView;
import com.obtelin.software.ui.widget.NoScrollViewPager;
import com.obtelin.software.ui.widget.TabGroupView;
import com.obtelin.software.ui.widget.TabItem;
import com.obtelin.software.updateapkutils.UpdateFragment;
import com.obtelin.software.utils.ToastUtils;

import io.rong.pushperm.ResultCallback;
import io.rong.pushperm.RongPushPremissionsCheckHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * tab-主界面{@link TabGroupView}
 * 内含以下两个：
 * 1. {@link MainGcFragment}
 * 2. {@link MainMeFragment}
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    /**
     * 跳转到界面参数：跳转到某tab下标
     */
    public static final String PARAMS_TAB_INDEX = "tab_index";

    private static final int REQUEST_START_CHAT = 0;
    private static final int REQUEST_START_GROUP = 1;

    private GeUserMeVo geUserMeVo;
    /**
     * Built in onCreate; its listener only logs once every requested permission is granted.
     */
    private PermissionHelper mPermissionHelper;
    /**
     * 公开activity接口
     */
    public static MainActivity mainActivity;

    /**
     * tab图片资源
     */
    private int[] tabImageRes = new int[]{
            R.drawable.seal_tab_chat_selector,
            R.drawable.seal_tab_find_selector
    };

    private MainBottomTabGroupView tabGroupView;
    private NoScrollViewPager vpFragmentContainer;
    /**
     * Page order must match Tab values: index 0 holds MainGcFragment and index 1 holds
     * MainMeFragment, and the pager adapter reads this list directly.
     */
    private List<Fragment> fragments = new ArrayList<>();

    //退出程序起始时间
    private long firstTime = 0;

    /**
     * Each value's number serves as the tab item id, the index into tab_names and tabImageRes, and
     * the pager page, so the numbers must run 0 to n-1 in the order of those arrays.
     */
    public enum Tab {
        CHAT(0),
        CONTACTS(1);

        private int value;

        Tab(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search over all values; returns null when no tab has the given number, for
         * example getType(2).
         */
        public static Tab getType(int value) {
            for (Tab tab : Tab.values()) {
                if (value == tab.getValue()) {
                    return tab;
                }
            }
            return null;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity_main);
        // Runs before the static field is set, so the tabs and pages already exist when other code
        // reaches this instance.
        initView();
        //公开activity接口
        mainActivity = this;
        clearBadgeStatu();
        checkVersions();//是否更新版本

        // Registers the global token id as the push alias, with sequence number 0.
        JPushInterface.setAlias(this, 0, Constant.tokenId);//极光推送设置别名
        // Every callback does nothing, and onBeforeShowDialog returns false for every permission.
        RongPushPremissionsCheckHelper.checkPermissionsAndShowDialog(this, new ResultCallback() {
            @Override
            public boolean onBeforeShowDialog(String permission) {
                return false;
            }

            @Override
            public void onFailed(String permission, FailedType type) {
            }

            @Override
            public void onGoToSetting(String permission) {
            }

            @Override
            public void onAreadlyOpened(String permission) {
            }
        });
        mPermissionHelper = new PermissionHelper(this);
        mPermissionHelper
                .setOnApplyPermissionListener(new PermissionHelper.OnApplyPermissionListener() {
                    @Override
                    public void onAfterApplyAllPermission() {
                        Log.e(TAG, "All of requested permissions has been granted, so run app logic.");
                    }
                });

        // Below API 23 permissions are granted at install time, so no runtime request is made;
        // above it, applyPermissions runs only if some requested permission is still missing.
        if (Build.VERSION.SDK_INT < 23) {
            Log.d(TAG, "The api level of system is lower than 23, so run app logic directly.");
        } else {
            if (mPermissionHelper.isAllRequestedPermissionGranted()) {
                Log.d(TAG, "All of requested permissions has been granted, so run app logic directly.");
            } else {
                Log.e(TAG, "Some of requested permissions hasn't been granted, so apply permissions first.");
                mPermissionHelper.applyPermissions();
            }
        }
    }

    /**
     * Sets the launcher icon's badge count to 0 by calling the launcher's badge content provider
     * with this package and its launch activity class name. It runs only when the manufacturer
     * string matches, and any exception, such as a null launch intent or an absent provider, is
     * printed and swallowed.
     */
    private void clearBadgeStatu() {
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            try {
                String packageName = getPackageName();
                String launcherClassName = getPackageManager().getLaunchIntentForPackage(packageName).getComponent().getClassName();
                Bundle localBundle = new Bundle();
                localBundle.putString("package", packageName);
                localBundle.putString("class", launcherClassName);
                localBundle.putInt("badgenumber", 0);
                getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, localBundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the user info is fetched again each time;
        // Constant.geUserInfoVo must be set beforehand, or reading user_id throws a
        // NullPointerException.
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("user_id", Constant.geUserInfoVo.user_id);
        MineBalanceActivity.userInfo(this, hashMap, null);
    }

    private void initView() {
        // Defaults to CHAT (0) when the launching intent carries no index; any other value goes to
        // setSelected unchecked.
        int index = this.getIntent().getIntExtra(PARAMS_TAB_INDEX, Tab.CHAT.getValue());
        tabGroupView = (MainBottomTabGroupView) findViewById(R.id.tg_bottom_tabs);
        vpFragmentContainer = (NoScrollViewPager) findViewById(R.id.vp_main_container);

        initTabs();
        initFragmentViewPager();
        // Selection comes last, after both the tab items and the pager pages exist.
        tabGroupView.setSelected(index);
    }

    @Override
    public void onClick(View v) {
    }

    private void toWeb(String title, String url) {
        Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void initTabs() {
        List<TabItem> tabItems = new ArrayList<>();
        String[] tabNames = getResources().getStringArray(R.array.tab_names);

        // For CHAT, value 0 picks tabNames[0] and tabImageRes[0], so the tab_names string array
        // needs at least as many entries as there are Tab values.
        for (Tab e : Tab.values()) {
            TabItem tabItem = new TabItem();
            tabItem.id = e.getValue();
            tabItem.text = tabNames[e.getValue()];
            tabItem.drawable = tabImageRes[e.getValue()];
            tabItems.add(tabItem);
        }
        tabGroupView.initView(tabItems, new TabGroupView.OnTabSelectedListener() {
            @Override
            public void onSelected(View view, TabItem item) {
                // Checking the current item first means a tab selection that already matches the
                // shown page does not set the page again.
                if (vpFragmentContainer.getCurrentItem() != item.id) {
                    vpFragmentContainer.setCurrentItem(item.id);
                }
            }
        });
    }

    /**
     * Switches pages directly; the tab bar follows through the onPageSelected listener registered
     * in initFragmentViewPager.
     */
    public void setCurrentItems(int index, boolean smoothScroll) {
        vpFragmentContainer.setCurrentItem(index, smoothScroll);
    }

    private void initFragmentViewPager() {
        fragments.add(new MainGcFragment());
        /** 个人设置  */
        fragments.add(new MainMeFragment());

        // Returns the fragments built beforehand instead of creating new ones, and with this
        // behavior only the page on screen is moved to the resumed state.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };

        vpFragmentContainer.setAdapter(adapter);
        // The limit equals the page count, so with two pages both stay created while switching
        // between them.
        vpFragmentContainer.setOffscreenPageLimit(fragments.size());
        vpFragmentContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                // Keeps the tab highlight in step when the page changes through setCurrentItems or
                // the tab listener.
                tabGroupView.setSelected(index);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /* *
         * 判断是否返回键，并且当两次点击返回的时间差是否大于2
         */
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a first press at 10000 ms shows the toast and stores 10000; a second press
            // at 11500 ms is only 1500 ms later, not over 2000, so the process exits.
            long secondTime = System.currentTimeMillis();
            /* *
             * 判断两次点击返回键的时间间隔是否大于2秒
             */
            if (secondTime - firstTime > 2000) {
                ToastUtils.showToast("再按一次退出");
                firstTime = secondTime;
                return true;
            } else {
                // Ends the whole process rather than just finishing this activity; keys other than
                // back fall through to the superclass.
                System.exit(0);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 检测版本号
     */
    public void checkVersions() {
        // If the version name cannot be read, versions stays empty and the request is still sent.
        String versions = "";
        try {
            versions = ToolUtil.getVersionName(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copied into a final local so the anonymous callback can read it.
        final String finalVersions = versions;
        NetworkRequest.getInstance(this)
                .jmSystemConfig()
                .enqueue(new ProgressRequestCallback<BaseSequenceType<JmSystemConfigVo>>(MainActivity.this, getString(R.string.uchat_net_load)) {

                    @Override
                    public void onResponseCallback(Call<BaseSequenceType<JmSystemConfigVo>> call, Response<BaseSequenceType<JmSystemConfigVo>> response) {

                        // A missing body ends without any message, while a body with a code other
                        // than 200 shows the server's message as a toast.
                        if (response.body() == null) {
                            return;
                        }

                        BaseSequenceType<JmSystemConfigVo> base = response.body();

                        if (base.code == 200) {
                            // Stores the list in Constant before any parsing, even when it is null
                            // or empty.
                            Constant.jmSystemConfigVos = base.getList();
                            String up_state = "", must_update = "", up_content = "", version = "", app_url = "", android_package = "";
                            if (Constant.jmSystemConfigVos != null && Constant.jmSystemConfigVos.size() > 0) {
                                // Each entry is matched by its code; if a code repeats, the last
                                // value wins, and a code that never appears keeps its empty
                                // initial value, so an absent up_state blocks the prompt.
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
                            // Only a server version newer than the local one prompts. For example,
                            // local "1.2.0", server "1.3.0", up_state "1" and must_update "0" shows
                            // an optional update. If the version name could not be read,
                            // finalVersions is "" and any server version above 0 prompts.
                            if (ToolUtil.isNewerVersion(version, finalVersions) && up_state.equals("1")){
                                // must_update "1" passes true as UpdateFragment's boolean argument
                                // and any other value passes false; the download url, app name,
                                // content text and package are the same in both calls.
                                if (must_update.equals("1")){
                                    UpdateFragment.showFragment(MainActivity.this,true,app_url,getString(R.string.app_name),up_content,android_package,null);
                                }else {
                                    UpdateFragment.showFragment(MainActivity.this,false,app_url,getString(R.string.app_name),up_content,android_package,null);
                                }
                            }
                        } else {
                            ToastUtils.showToast(base.message);
                        }
                    }

                    // A network failure is dropped, so no prompt and no message appear.
                    @Override
                    public void onFailureCallback(Call<BaseSequenceType<JmSystemConfigVo>> call, Throwable t) {
                    }
                });
    }

    /**
     * 展示升级弹出框
     */
    private void showDownloadDialog(String downloadUrl, String msg, boolean select) {
        // Packs the url, the message and the select flag into the dialog's arguments before
        // showing it under the tag "download_dialog".
        DownloadAppDialog dialog = new DownloadAppDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", downloadUrl);
        bundle.putString("message", msg);
        bundle.putBoolean("is_select", select);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "download_dialog");
        // When select is true, the dialog cannot be dismissed with back or an outside touch.
        if (select) {
            //不能取消
            dialog.setCancelable(false);
        } else {
            dialog.setCancelable(true);
        }
    }

    @Override
    protected boolean isUseFullScreenMode() {
        // Answers true to BaseActivity's full-screen hook.
        return true;
    }
}
