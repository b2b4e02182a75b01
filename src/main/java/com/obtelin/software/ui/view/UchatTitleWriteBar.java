/*
 * Title bar that inflates its layout into itself and exposes the left button's click listener and
 * the title text. Both views come from that layout, so its ids must match the ones looked up here.
 */
package com.obtelin.software.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtelin.software.R;

/**
 * 白底标题栏：左侧返回，中间标题
 */
public class UchatTitleWriteBar extends RelativeLayout {

    private final TextView btnLeft;
    private final TextView tvTitle;

    public UchatTitleWriteBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the layout's views directly inside this RelativeLayout, so the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.uchat_title_write_bar, this, true);
        btnLeft = findViewById(R.id.title_bar_left);
        tvTitle = findViewById(R.id.title_bar_title);
    }

    public void setOnBtnLeftClickListener(View.OnClickListener listener) {
        btnLeft.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
