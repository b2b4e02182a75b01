/*
 * Draws a bar under one of tabCount equal slots across the view width. tabCount comes from the
 * indicatorTabCount XML attribute (default 1), and scroll stores the slot index and redraws.
 */
package com.obtelin.software.ui.activity.order;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obtelin.software.R;

/**
 * 分段标签下方的指示条：宽度分成 tabCount 份，scroll(position) 把红色横条移到第 position 份下面。
 */
public class Indicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int tabCount;
    private int position;

    public Indicator(Context context) {
        this(context, null);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Indicator);
        // Missing attribute gives 1, so the whole width is one slot.
        tabCount = a.getInt(R.styleable.Indicator_indicatorTabCount, 1);
        a.recycle();
        paint.setColor(ContextCompat.getColor(context, R.color.c_E9381A));
    }

    public void scroll(int position) {
        this.position = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Math.max keeps a zero or negative count from the XML from dividing by zero.
        float cell = getWidth() / (float) Math.max(tabCount, 1);
        // A quarter slot is cut from each side, so the bar is half a slot wide: 900 px and 3 tabs
        // give 300 px slots, and position 1 draws from 375 to 525.
        float inset = cell / 4;
        canvas.drawRect(cell * position + inset, 0, cell * (position + 1) - inset, getHeight(), paint);
    }
}
