/*
 * Image view that keeps its own Matrix and the current zoom factor, and turns pinch, double-tap
 * and drag gestures into matrix changes. Every zoom goes through zoomTo, which clamps the factor
 * to 1–4. Reaching 1 throws the matrix away and rebuilds the centered fit, and a new drawable or a
 * size change does the same.
 */
package com.obtelin.software.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可缩放的图片：图片居中完整显示，双指缩放（1~4 倍），双击在原大小与 2 倍之间切换，放大后可拖动。
 * 长按仍交给 setOnLongClickListener。
 */
public class ZoomImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    /**
     * Takes effect only because the scale type is MATRIX; scale mirrors the zoom applied on top of
     * the fit.
     */
    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Pinch factors multiply: at 2x, a factor of 1.5 asks for 3x.
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 returns to the fit; otherwise it zooms to 2x around the tap
                // point.
                zoomTo(scale > 1f ? 1f : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    // dx and dy are the distance scrolled since the previous event, opposite to
                    // the finger's motion, so they are negated to move the image with the finger.
                    matrix.postTranslate(-dx, -dy);
                    setImageMatrix(matrix);
                }
                return scale > 1f;
            }
        });
    }

    /** 缩放到 target 倍（以 (fx, fy) 为中心），回到 1 倍时恢复居中 */
    private void zoomTo(float target, float fx, float fy) {
        target = Math.max(1f, Math.min(MAX_SCALE, target));
        if (target == 1f) {
            scale = 1f;
            fitCenter();
            return;
        }
        // Applies only the ratio to the current zoom, about the focus point; e.g. at 3.5x a
        // request for 5.25x is clamped to 4, and the matrix gets a scale of 4/3.5.
        matrix.postScale(target / scale, target / scale, fx, fy);
        scale = target;
        setImageMatrix(matrix);
    }

    /** 图片按比例缩放到控件内并居中 */
    private void fitCenter() {
        Drawable d = getDrawable();
        matrix.reset();
        int vw = getWidth(), vh = getHeight();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // The smaller ratio fits both sides; e.g. a 2000×1000 image in a 1080×1920 view gives
            // s 0.54, so the image becomes 1080×540 and is shifted down 690 px.
            float s = Math.min((float) vw / d.getIntrinsicWidth(), (float) vh / d.getIntrinsicHeight());
            matrix.postScale(s, s);
            matrix.postTranslate((vw - d.getIntrinsicWidth() * s) / 2, (vh - d.getIntrinsicHeight() * s) / 2);
        }
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (matrix == null) {
            return; // 父类构造方法中调用时，本类字段尚未初始化
        }
        scale = 1f;
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scale = 1f;
        fitCenter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // 交给 ImageView 处理点击、长按
        super.onTouchEvent(event);
        // Returning true keeps the rest of the gesture's events coming to this view, which both
        // detectors need.
        return true;
    }
}
