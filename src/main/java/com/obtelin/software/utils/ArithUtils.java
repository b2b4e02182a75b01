package com.obtelin.software.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 金额，java计算精确计算  BigDecimal就是java中提供的专门用于解决浮点数运算时的精度丢失的类
 */
public class ArithUtils {
    //默认除法运算精度
    private static final int DEF_DIV_SCALE = 2;

    /**
     * 提供（相对）精确的加法运算。
     *
     * @param v1 被加数
     * @param v2 加数
     * @return 两个参数的和
     */
    public static BigDecimal add(BigDecimal v1, BigDecimal v2) {

        // Sum is rounded half up to 2 places, e.g. 1.005 + 0 gives 1.01.
        return add(v1, v2, 2);
    }


    /**
     * A null scale returns the exact sum, keeping the larger scale of the two operands.
     */
    public static BigDecimal add(BigDecimal v1, BigDecimal v2, Integer scale) {
        if (scale != null) {
            return v1.add(v2).setScale(scale, BigDecimal.ROUND_HALF_UP);
        } else {
            return v1.add(v2);
        }

    }

    /**
     * 提供（相对）精确的减法运算
     *
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static BigDecimal sub(BigDecimal v1, BigDecimal v2) {
        // No rounding here, unlike add and mul; the result keeps the larger operand scale.
        return v1.subtract(v2);
    }

    //setScale 里面的参数代表的是小数保留的位数，也可以理解为保留的精度。
    // 参数2  RoundingMode.HALF_UP   
    //RoundingMode.HALF_UP  最为普遍的保留策略
    //比如 setScale(2,RoundingMode.HALF_UP) 代表保留2位 看看第三位是不是大于4 大于4 第二位 就加1 

    /**
     * 提供（相对）精确的乘法运算。
     *
     * @param v1
     * @param v2
     * @return 两个参数的积
     */
    public static BigDecimal mul(BigDecimal v1, BigDecimal v2) {
        // Product rounded half up to 2 places, e.g. 1.25 × 1.1 = 1.375 gives 1.38.
        return v1.multiply(v2).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，精确到
     * 小数点以后2位，以后的数字四舍五入。
     *
     * @param v1
     * @param v2
     * @return 两个参数的商
     */
    public static BigDecimal div(BigDecimal v1, BigDecimal v2) {
        return div(v1, v2, DEF_DIV_SCALE);
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static BigDecimal div(BigDecimal v1, BigDecimal v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // A zero divisor throws ArithmeticException; 10 / 3 at scale 2 gives 3.33.
        return v1.divide(v2, scale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 提供精确的小数位四舍五入处理。
     *
     * @param v     需要四舍五入的数字
     * @param scale 小数点后保留几位
     * @return 四舍五入后的结果
     */
    public static double round(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Going through Double.toString uses the shortest decimal form, so 2.675 rounds to 2.68
        // rather than by its binary value.
        BigDecimal b = new BigDecimal(Double.toString(v));
        BigDecimal one = new BigDecimal("1");
        // Dividing by one only applies the scale and rounding.
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 保留2位小数点
     *
     * @param value
     * @return
     */
    public static String doubleTwo(double value) {
        // At least one integer digit and exactly two decimals, with DecimalFormat's default
        // HALF_EVEN, e.g. 0.125 gives "0.12".
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        return decimalFormat.format(value);
    }


    /**
     * 保留2位小数点
     *
     * @param value
     * @return
     */
    public static String getStringValue(String value) {
        //new BigDecimal(String)转换后是真实值,包括科学记数法
        BigDecimal bg = new BigDecimal(value);
        //舍去多余位数，保留2位小数
        value = bg.setScale(2, BigDecimal.ROUND_DOWN).toString();
        // ROUND_DOWN truncates, e.g. "1.999" gives "1.99"; a non-numeric string throws
        // NumberFormatException.
        return value;
    }

}
