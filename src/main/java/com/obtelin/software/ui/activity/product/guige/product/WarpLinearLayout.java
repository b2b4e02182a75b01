/*
 * A flow layout. onMeasure and onLayout use the same wrapping rule: a child starts a new line when
 * adding it after the spacing would pass the available width, and the first child on a line is
 * always placed. The same 10 dp gap separates items and lines, and GONE children are skipped.
 * initEvents must be called after the children are added; it gives the group single-selection
 * clicks that are reported to an optional listener.
 */
package com.obtelin.software.ui.activity.product.guige.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的标签容器：一行放不下时换到下一行；点击一个标签时它成为本组唯一选中的标签
 */
public class WarpLinearLayout extends ViewGroup {

    /**
     * 10 dp in pixels, e.g. 30 px at density 3.
     */
    private final int spacing;
    private OnConditionClickListener conditionClickListener;

    public interface OnConditionClickListener {
        /**
         * @param isExtend    容器是否完整展开（本容器从不折叠，总是 true）
         * @param labelHolder 被点击标签的 tag
         */
        void onConditionClick(boolean isExtend, Object labelHolder);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = Math.round(10 * context.getResources().getDisplayMetrics().density);
    }

    public void setConditionClickListener(OnConditionClickListener conditionClickListener) {
        this.conditionClickListener = conditionClickListener;
    }

    /**
     * 给已加入的每个标签设置点击：选中移到被点的标签上，再通知监听者
     */
    public void initEvents() {
        // Only children present now get a listener; children added later get none until this is
        // called again, and calling it again replaces the earlier listeners.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < getChildCount(); j++) {
                        // Runs over all children, so the clicked view ends up the only selected
                        // one.
                        getChildAt(j).setSelected(getChildAt(j) == v);
                    }
                    if (conditionClickListener != null) {
                        // Passes whatever tag the child was given when it was added; isExtend is
                        // always true.
                        conditionClickListener.onConditionClick(true, v.getTag());
                    }
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit everything fits on one line.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // measureChild takes this view's padding off the child's available size.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // lineWidth > 0 lets the first child on a line be placed even if it is wider than
            // maxWidth. Example: maxWidth 300, spacing 30, widths 120, 120, 120: 120, then 270,
            // then 420 > 300, so the third child wraps.
            if (lineWidth > 0 && lineWidth + spacing + w > maxWidth) {
                // The finished line's height plus one gap is added before starting the new line.
                height += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? spacing : 0) + w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            // The widest line decides the content width.
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last line is added without a trailing gap; with no visible children the height stays
        // 0.
        height += lineHeight;
        // resolveSize keeps the wanted size within the parent's AT_MOST or EXACTLY limit.
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Local right limit; when the final width equals the measured width, lines break at the
        // same children as in onMeasure.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // x > getPaddingLeft() matches lineWidth > 0 in onMeasure, and x already includes the
            // gap, so x + w > maxRight is the same test as there.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            // The gap is added after each child, so the next child on the line starts past it.
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
