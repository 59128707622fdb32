/*
 * Formats money amounts and long numbers for display.
 */
package com.bm001.arena.util.string;

import java.util.Locale;

/**
 * 金额、数字的显示格式
 */
public class StringUtil {

    /**
     * 保留两位小数，如 19.9 得到 "19.90"
     */
    public static String formatMoney(float money) {
        // Locale.US fixes the decimal separator as a dot, whatever the device locale.
        return String.format(Locale.US, "%.2f", money);
    }

    /**
     * 整数部分加千分位逗号，如 "1234567.5" 得到 "1,234,567.5"
     */
    public static String strAddComma(String number) {
        int point = number.indexOf('.');
        String integer = point < 0 ? number : number.substring(0, point);
        // The lookahead places a comma after each digit that is followed by a multiple of three
        // digits up to the end. Example: in "1234567" it matches after 1 and after 4, giving
        // "1,234,567"; the fraction part is appended unchanged.
        return integer.replaceAll("(\\d)(?=(\\d{3})+$)", "$1,") + (point < 0 ? "" : number.substring(point));
    }
}
