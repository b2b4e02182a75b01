/*
 * Static helpers that read the screen width and convert dp to px from the context's display
 * metrics, and that build a pull-to-refresh header as an IHeaderView for the refresh layout.
 */
package com.obtelin.software.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.obtelin.software.R;

public class ComUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel; e.g. 16 dp at density 2.75 is 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 下拉刷新的头部：刷新箭头加“加载中…”
     */
    public static IHeaderView refresh(Context context) {
        // The header is built once per call, and every getView call on the returned object gives
        // this same instance.
        final LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, dpToPx(context, 12), 0, dpToPx(context, 12));
        ImageView arrow = new ImageView(context);
        arrow.setImageResource(R.drawable.news_renovate);
        header.addView(arrow);
        TextView text = new TextView(context);
        text.setText(R.string.uchat_net_load);
        text.setTextColor(context.getResources().getColor(R.color.c_666666));
        header.addView(text);
        return new IHeaderView() {
            @Override
            public View getView() {
                return header;
            }
        };
    }
}
