/*
 * Formats a date as year/month/day and turns a seconds timestamp into a relative label. It also
 * formats an elapsed span as mm:ss or hh:mm:ss. getLastLoginTime falls back to formatDate once the
 * timestamp is thirty days or more in the past.
 */
package com.xgr.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 日期和时长的显示格式。
 */
public class DateUtils {

    /**
     * 日期，如 1995/03/08（生日等按此格式保存和解析）
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(date);
    }

    /**
     * 秒级时间戳距现在多久：刚刚、N分钟前、N小时前、N天前，30 天以上显示日期
     */
    public static String getLastLoginTime(long timestamp) {
        // The timestamp is in seconds, so the current millis are divided by 1000. A future
        // timestamp gives a negative value and shows 刚刚. For example, 10800 seconds ago fails the
        // minute check, passes the hour check and gives 3小时前.
        long seconds = System.currentTimeMillis() / 1000 - timestamp;
        if (seconds < 60) {
            return "刚刚";
        }
        if (seconds < 60 * 60) {
            return seconds / 60 + "分钟前";
        }
        if (seconds < 24 * 60 * 60) {
            return seconds / (60 * 60) + "小时前";
        }
        if (seconds < 30 * 24 * 60 * 60) {
            return seconds / (24 * 60 * 60) + "天前";
        }
        // The timestamp is multiplied back to milliseconds for Date.
        return formatDate(new Date(timestamp * 1000));
    }

    /**
     * 从 start 到 now 的时长，如 05:09，满一小时为 01:05:09
     */
    public static String getTimeofChat(long now, long start, TimeUnit unit) {
        // A negative span is clamped to zero and shows 00:00. For example, 3909 s gives 1 h, 5 min
        // and 9 s, printed as 01:05:09.
        long total = Math.max(0, unit.toSeconds(now - start));
        long hours = total / 3600;
        long minutes = total % 3600 / 60;
        long seconds = total % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }
}
