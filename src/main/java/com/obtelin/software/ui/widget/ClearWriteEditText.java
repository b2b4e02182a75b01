/*
 * EditText that shows a clear icon in the right compound-drawable slot while it is enabled and has
 * text, and empties itself when a touch ends over that icon. It watches its own text, so every
 * edit, including the clearing, re-checks whether the icon should show.
 */
package com.obtelin.software.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * 输入框：有内容时右侧显示清除按钮，点击清空
 */
public class ClearWriteEditText extends AppCompatEditText implements TextWatcher {

    private final Drawable clearDrawable;

    public ClearWriteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        // setCompoundDrawables uses the drawable's own bounds, so they are set here to a square
        // one line tall.
        clearDrawable.setBounds(0, 0, getLineHeight(), getLineHeight());
        addTextChangedListener(this);
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        Drawable right = isEnabled() && length() > 0 ? clearDrawable : null;
        // The other three slots are passed back unchanged, so only the right one is replaced.
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateClearIcon();
    }
}
