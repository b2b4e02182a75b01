/*
 * Turns names into pinyin with pinyin4j and maps a pinyin string to its index letter. Passing
 * getPinYin's output to getFirstLetter gives a section key from the same A-Z and # set as
 * SideLetterBar, e.g. 北京 gives beijing, then B.
 */
package com.obtelin.software.ui.activity.address.citypicker.utils;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）
 */
public class PinyinUtils {

    /**
     * 名称的拼音：小写、无声调，多音字取第一个读音（“重庆”得 zhongqing）；非汉字原样保留。
     */
    public static String getPinYin(String text) {
        // Null and empty input both give "", which getFirstLetter maps to "#".
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 吕 becomes lv.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                // Returns null for characters that are not Han, which sends them to the else
                // branch.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // Thrown only for an invalid format combination; readings then stays null and the
                // character is kept as it is.
                e.printStackTrace();
            }
            if (readings != null && readings.length > 0) {
                // Characters are joined with no separator.
                sb.append(readings[0]);
            } else {
                // E.g. "A市" becomes "ashi"; digits and punctuation pass through unchanged.
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    /**
     * 拼音的首字母（大写 A-Z），其他开头的归到 "#"
     */
    public static String getFirstLetter(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        // Example: "chongqing" gives "C"; a pinyin starting with a digit or symbol gives "#".
        char c = Character.toUpperCase(pinyin.charAt(0));
        if (c >= 'A' && c <= 'Z') {
            return String.valueOf(c);
        }
        return "#";
    }
}
