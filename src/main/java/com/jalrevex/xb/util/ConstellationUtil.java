/*
 * Maps a birthday string to the Chinese name of its Western zodiac sign by month and day, and
 * returns an empty string for unusable input.
 */
package com.jalrevex.xb.util;

/**
 * 根据生日计算星座
 */
public class ConstellationUtil {

    /**
     * NAMES[m-1] is the sign before month m's change day and NAMES[m] the sign after, so Capricorn
     * appears at both ends.
     */
    private static final String[] NAMES = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /**
     * 每月中换星座的日期（1月20日起为水瓶座，依此类推）
     */
    private static final int[] START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * @param birthday 形如 1995/08/16 或 1995-08-16
     * @return 星座名，格式不对时返回空串
     */
    public static String getConstellation(String birthday) {
        if (birthday == null) {
            return "";
        }
        // Splits on runs of non-digits, so "1995/08/16" gives 1995, 08, 16.
        String[] parts = birthday.trim().split("[^0-9]+");
        if (parts.length < 3) {
            return "";
        }
        int month;
        int day;
        try {
            month = Integer.parseInt(parts[1]);
            day = Integer.parseInt(parts[2]);
        } catch (NumberFormatException e) {
            return "";
        }
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return "";
        }
        // Example: August 16 is before START_DAYS[7] = 23, which gives NAMES[7], Leo; December 25
        // is on or after 22, which gives NAMES[12], Capricorn.
        return day < START_DAYS[month - 1] ? NAMES[month - 1] : NAMES[month];
    }
}
