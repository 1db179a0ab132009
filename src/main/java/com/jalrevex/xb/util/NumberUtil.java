/*
 * Formats server amounts given in fen as yuan strings, either with two fixed decimals or with
 * trailing zeros removed.
 */
package com.jalrevex.xb.util;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * 金额显示：服务器金额单位为分
 */
public class NumberUtil {

    /**
     * 分 → 元，固定两位小数，如 1230 → "12.30"
     */
    public static String formatNumber(double fen) {
        return String.format(Locale.CHINA, "%.2f", fen / 100);
    }

    /**
     * 分 → 元，去掉多余的0，如 50 → "0.5"，100 → "1"
     */
    public static String formatMoneyNumber(double fen) {
        // Rounds half-up to two decimals before stripping zeros, so 1234.5 fen gives 12.35.
        // toPlainString avoids exponent form: 1000 fen strips to 1E+1 but prints as "10".
        BigDecimal yuan = BigDecimal.valueOf(fen).divide(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
        return yuan.stripTrailingZeros().toPlainString();
    }
}
