/*
 * Shows the new_view_layout screen in full-screen mode without the base class's black status-bar
 * font, and closes it when the back view is tapped.
 */
package com.obtelin.software.ui.activity.my;

import android.os.Bundle;
import android.view.View;

import com.obtelin.software.R;
import com.obtelin.software.ui.BaseActivity;

public class NewViewActivity extends BaseActivity {
    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }

    @Override
    protected boolean isUseBlackFontWithStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_view_layout);
        // initView must follow setContentView, since it looks up backView in that layout; the back
        // view simply finishes the activity.
        initView();
    }

    public void initView() {
        findViewById(R.id.backView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
