/*
 * Two static text helpers: one cuts the last character off a place name, and the other builds a
 * price string whose amount is drawn larger than its currency sign.
 */
package com.obtelin.software.ui.activity.address.citypicker.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

public class StringUtils {

	/**
	 * 处理组件相关文本转换
	 */
	public static String extractLocation(String province, String city) {

		// If the city contains 县, it loses its last character; otherwise the province does, so 广东省
		// gives 广东. An empty chosen string throws, since substring(0, -1) is invalid.
		if ((city.contains("县"))) {
			return city.substring(0, city.length() - 1);
		}

		return province.substring(0, province.length() - 1);
	}
	public static SpannableString homegetPriceSpannableString(String price) {
		String yuan = "￥";
		price = yuan + price;
		SpannableString spannableString;
		spannableString = new SpannableString(price);
		int index = price.length();
		// The span starts at 1 so ￥ keeps its normal size: "9.9" becomes "￥9.9", and characters 1
		// to 4 are scaled by 1.5.
		spannableString.setSpan(new RelativeSizeSpan(1.5f), 1, index,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		return spannableString;
	}
}
