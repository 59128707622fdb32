/*
 * Checks strings for null or blank, and checks mainland mobile numbers with a regular expression.
 */
package com.bm001.arena.util;

import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public class StrUtils {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * null、空串或只有空白时为 true
     */
    public static boolean isNull(String str) {
        // trim removes characters up to U+0020, so a string such as " \t" counts as null.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotNull(String str) {
        return !isNull(str);
    }

    /**
     * 大陆手机号：1 开头、第二位 3-9、共 11 位数字
     */
    public static boolean checkPhone(String phone) {
        // matches needs the whole string to fit the pattern, so "+8613812345678", or a number with
        // spaces, fails.
        return phone != null && PHONE.matcher(phone).matches();
    }
}
