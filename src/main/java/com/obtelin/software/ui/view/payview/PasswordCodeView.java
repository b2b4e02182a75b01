/*
 * EditText that limits input to six digits and hides its own text and cursor; in their place it
 * draws six bordered cells with one dot per typed character. A text watcher passes the code to the
 * registered callback each time an edit leaves the text at exactly six characters.
 */
package com.obtelin.software.ui.view.payview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 六位数字密码输入框：画成六个格子，每输入一位在格子里显示一个圆点；输满六位时把密码交给
 * OnInputNumberCodeCallback.onResult。
 */
public class PasswordCodeView extends EditText {
    private static final int LENGTH = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnInputNumberCodeCallback numberCodeCallback;

    public PasswordCodeView(Context context) {
        this(context, null);
    }

    public PasswordCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter blocks a seventh character, so six is the most that the watcher and
        // onDraw ever see.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.rgb(0x99, 0x99, 0x99));
        dotPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires again on any later edit that ends at six characters; with no callback set,
                // a full code is ignored.
                if (s.length() == LENGTH && numberCodeCallback != null) {
                    numberCodeCallback.onResult(s.toString());
                }
            }
        });
    }

    public void setNumberCodeCallback(OnInputNumberCodeCallback callback) {
        this.numberCodeCallback = callback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so the digits themselves are not drawn, only the cells and
        // dots; e.g. a 600 px wide, 80 px tall view gives 100 px cells and dots of radius 10.
        float cell = getWidth() / (float) LENGTH;
        float height = getHeight();
        int typed = getText() == null ? 0 : getText().length();
        for (int i = 0; i < LENGTH; i++) {
            // The 1 px inset keeps each 2 px border inside its own cell and inside the view's
            // edges.
            canvas.drawRect(cell * i + 1, 1, cell * (i + 1) - 1, height - 1, borderPaint);
            if (i < typed) {
                canvas.drawCircle(cell * i + cell / 2, height / 2, Math.min(cell, height) / 8, dotPaint);
            }
        }
    }

    public interface OnInputNumberCodeCallback {
        void onResult(String code);
    }
}
