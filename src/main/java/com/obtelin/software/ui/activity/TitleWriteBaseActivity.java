/*
 * Gives subclasses a shared frame with a title bar above a content area. onCreate installs the
 * frame through the superclass setContentView. Both setContentView overloads are then redirected,
 * so a subclass's own content is added inside the ViewFlipper container instead of replacing the
 * frame. Subclasses must call setContentView only after super.onCreate, because the container is
 * looked up there.
 */
package com.obtelin.software.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;

import com.obtelin.software.R;
import com.obtelin.software.ui.BaseActivity;
import com.obtelin.software.ui.view.UchatTitleWriteBar;

//自定义标题

public abstract class TitleWriteBaseActivity extends BaseActivity {

    private UchatTitleWriteBar titleBar;
    private ViewFlipper contentContainer;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version on purpose, because the overridden one would try to add
        // into a container that has not been found yet.
        super.setContentView(R.layout.activity_write_base);
        titleBar = (UchatTitleWriteBar) findViewById(R.id.title_bar);
        contentContainer = (ViewFlipper) findViewById(R.id.layout_container);
        getTitleBar().setOnBtnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setContentView(final View contentView) {
        LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        // Each call adds another child. Weight 1 with match_parent lets the content take the room
        // left under the title bar.
        contentContainer.addView(contentView, contentParam);
    }

    @Override
    public void setContentView(int layoutResId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating with a null parent drops the layout root's own layout params, and the
        // match_parent params from the View overload take their place.
        View customContentView = inflater.inflate(layoutResId, null);
        setContentView(customContentView);
    }

    public UchatTitleWriteBar getTitleBar() {
        return titleBar;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so the left title button and every other finish path also hide
        // the soft keyboard.
        this.hideInputKeyboard();
    }
}
