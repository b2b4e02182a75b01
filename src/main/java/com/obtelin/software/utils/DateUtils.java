/*
 * Turns durations and timestamps into display strings. Several methods split a count of seconds
 * into days, hours, minutes and seconds, each with different padding and separators. Two methods
 * convert between millisecond times and SimpleDateFormat patterns. No method keeps state.
 */
package com.obtelin.software.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /**
     * Milliseconds to whole seconds.
     */
    public static int Dmillisec(long nowDate) {
        // Integer division drops the sub-second part, e.g. 1999 ms gives 1.
        int Day = (int) (nowDate / 1000);

        return Day;
    }

    /**
     * Takes milliseconds and leaves out leading zero units. For example, 90061000 gives
     * "1天01:01:01", 61000 gives "01:01" and 5000 gives "05". Anything under one second gives an
     * empty string.
     */
    public static String FormatMissDay(long nowDate) {
        int mu;
        int hour;
        int day;
        int sec;
        String DSec = "";
        String Dmu = "";
        String Dhour = "";
        String Dday = "";
        int Day = (int) (nowDate / 1000);
        if (Day > 0) {
            mu = Day / 60;   //分钟
            sec = Day % 60;	 //秒
            DSec = ((sec < 10) ? "0" + sec : "" + sec);
            Dmu = DSec;
            if (mu > 0) {
                hour = mu / 60; 	//小时
                Dmu = ((mu % 60 < 10) ? "0" + mu % 60 : "" + mu % 60) + ":" + DSec;
                if (hour > 0) {
                    day = hour / 24;	//天
                    Dhour = ((hour % 24 < 10) ? "0" + hour % 24 : "" + hour % 24) + ":" + Dmu;
                    if (day > 0) {
                        Dday = day + "天" + Dhour;
                    } else {
                        Dday = Dday + "" + Dhour;
                    }
                } else {
                    Dday = Dday + "" + Dmu;
                }
            } else {
                Dday = Dday + "" + DSec;
            }
        }

        return Dday;
    }

    public static String FormatMissDayHome(long nowDate) {
        int mu;
        int hour;
        int day;
        int sec;
        String DSec = "";
        String Dmu = "";
        String Dhour = "";
        String Dday = "";
        // Input here is already in seconds, and every result has four colon-separated fields,
        // though padding differs by branch.
        int Day = (int) nowDate;
        if (Day > 0) {
            mu = Day / 60;   //分钟
            sec = Day % 60;	 //秒
            DSec = ((sec < 10) ? "0" + sec : "" + sec);
            Dmu = DSec;
            if (mu > 0) {
                hour = mu / 60; 	//小时
                Dmu = ((mu % 60 < 10) ? "0" + mu % 60 : "" + mu % 60) + ":" + DSec;
                if (hour > 0) {
                    day = hour / 24;	//天
                    Dhour = ((hour % 24 < 10) ? "0" + hour % 24 : "" + hour % 24) + ":" + Dmu;
                    Dday = day + ":" + Dhour;
                } else {
                    // E.g. 3661 gives "0:01:01:01" in the branch above, 125 gives "0:0:02:05" here
                    // and 7 gives "0:0:0:07" below.
                    Dday = "0" + ":" + hour + ":" + Dmu;
                }
            } else {
                Dday = Dday + "" + "0" + ":" + "0" + ":" + mu + ":" + DSec;
            }
        } else {
            // Zero or negative seconds give "00:00:00:00".
            Dday = Dday + "" + "0" + 0 + ":" + "0" + 0 + ":" + "0" + 0 + ":" + "00";
        }

        return Dday;
    }

    public static String FormatMissDayHome2(long nowDate) {
        // Takes seconds, drops the leftover seconds and pads nothing, so 90061 gives "1天1时1分".
        long day = nowDate / (60 * 60 * 24);//天
        long hour = (nowDate - day * (60 * 60 * 24)) / (60 * 60);//小时数
        long mins = (nowDate - day * (60 * 60 * 24) - hour * (60 * 60)) / (60 * 1);//分钟数
        return day + "天" + hour + "时" + mins + "分";
    }

    /*
     * 秒数转化如：00:00:00
     * */
    public static String formatLongToTimeStr(int l) {
        int hour = 0;
        int minute = 0;
        int second = 0;
        String strtime = "";
        second = l;

        // Hours are not wrapped at 24, so 3725 gives "01:02:05" and 90000 gives "25:00:00".
        if (l >= 60) {
            minute = l / 60;
            if (minute >= 60) {
                hour = minute / 60;
            }
            minute = minute % 60;
            second = l % 60;
        }

        strtime = (hour < 10 ? "0" + hour : "" + hour) + ":" + (minute < 10 ? "0" + minute : "" + minute)
                + ":" + (second < 10 ? "0" + second : "" + second);

        return strtime;
    }

    /*
     * 13位毫秒值转化如：yyyy-MM-dd HH:mm:ss
     * */
    public static String getDateToString(long time, String pattern) {
        Date d = new Date(time);
        // Formats with the device's default locale and time zone.
        SimpleDateFormat sf = new SimpleDateFormat(pattern);
        return sf.format(d);
    }

    /**
     * Reads the string as yyyy-MM-dd HH:mm:ss (the couriers' format) and formats it through the
     * pattern; if parsing fails, the current time is formatted instead.
     */
    public static String getStringToDate(String dataStr, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // Set before parsing, so a ParseException leaves the call time to be formatted.
        Date date = new Date();
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dataStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdf.format(date);
    }
}
