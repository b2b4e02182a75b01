/*
 * Animates a TextView's text from zero up to a given number over half a second. Each frame is
 * formatted with two decimals and an optional unit suffix.
 */
package com.obtelin.software.utils;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * Description: 数字滚动工具类  属性动画，动态改变textview的text
 * TypeEvaluator：估值计算器，根据当前运行的百分比来得到一个值，与ValueAnimator配套使用。
 */
public class AnimationTextUtils {

    /**
     * Every running animation shares this field, so a later call changes the suffix of one still
     * in progress.
     */
    private static String danwei = ""; //单位

    public static void addTextViewAddAnim(TextView textView, double value, String danWei) {
        danwei = danWei;
        // The TextView is the animator's only value, so the evaluator receives it as endValue and
        // writes the text itself rather than returning a number.
        ValueAnimator va = ValueAnimator.ofObject(new TextViewEvaluator(value), textView);

        va.setDuration(500);
        va.start();
    }

    static class TextViewEvaluator implements TypeEvaluator {

        private double value = 0;

        TextViewEvaluator(double value) {
            this.value = value;
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) { // 改变值
            TextView textView = (TextView) endValue;
            DecimalFormat format = new DecimalFormat("#0.00");
            if (TextUtils.isEmpty(danwei)) {
                // E.g. value 12.5 at fraction 0.5 shows "6.25".
                textView.setText(format.format(value * fraction));
            } else {
                textView.setText(format.format(value * fraction) + danwei);
            }
            return startValue;
        }

    }
}
