package com.obtelin.software.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;

public class ComUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 下拉刷新时显示的头部：一行“正在刷新…”
     */
    public static IHeaderView refresh(Context context) {
        final TextView header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, dpToPx(context, 12), 0, dpToPx(context, 12));
        header.setText("正在刷新…");
        header.setTextColor(0xFF999999);
        return new IHeaderView() {
            @Override
            public View getView() {
                return header;
            }
        };
    }
}
