/*
 * Base for every screen. onCreate stores the activity in mContext and initializes the toast and
 * shared-preference utilities before super.onCreate. It drops fragments restored from saved state
 * and then sets status-bar flags chosen by three overridable hooks that default to false.
 * Subclasses override the hooks instead of touching the window themselves; hideInputKeyboard and
 * isObserveLogout are shared helpers.
 */
package com.obtelin.software.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obtelin.software.utils.SharedPreferenceUtil;
import com.obtelin.software.utils.ToastUtils;

/**
 * 所有页面的基类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate.
     */
    protected Activity mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mContext = this;
        // Both utilities are initialized before super.onCreate, so they are ready before the
        // framework restores any fragments.
        ToastUtils.init(this);
        SharedPreferenceUtil.init(this);
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated, and the fragments restored from
        // it are removed.
        if (savedInstanceState != null) {
            clearAllFragmentExistBeforeCreate();
        }
        // Either hook turns on the translucent status bar.
        if (isUseFullScreenMode() || isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (isUseBlackFontWithStatusBar()) {
            // A light status bar draws dark icons; this sets the whole system UI visibility value
            // to only this flag.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 内容是否延伸到状态栏下
     */
    protected boolean isUseFullScreenMode() {
        // Default false; subclasses return true to lay content under the status bar.
        return false;
    }

    /**
     * Same effect as isUseFullScreenMode in onCreate; default false.
     */
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * 状态栏是否使用黑色字体
     */
    protected boolean isUseBlackFontWithStatusBar() {
        // Default false.
        return false;
    }

    /**
     * 页面被系统回收后重建时，移除恢复出来的旧 Fragment
     */
    public void clearAllFragmentExistBeforeCreate() {
        FragmentManager manager = getSupportFragmentManager();
        for (Fragment fragment : manager.getFragments()) {
            // commitNow removes each fragment at once instead of queueing the transactions.
            manager.beginTransaction().remove(fragment).commitNow();
        }
    }

    /**
     * 退出登录时是否关闭本页面
     */
    public boolean isObserveLogout() {
        // Default true.
        return true;
    }

    public void hideInputKeyboard() {
        // The window token of the focused view is needed; with no focused view nothing is hidden.
        View view = getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
