/*
 * Shared date formats and a same-day check.
 */
package com.bm001.arena.util.time;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式与比较
 */
public class DateUtil {
    /**
     * 如 2024-03-05
     */
    public static final DateFormat DATE_FORMATER_DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * 如 03月05日
     */
    public static final DateFormat DATE_MONTH_DAY_CN = new SimpleDateFormat("MM月dd日", Locale.CHINA);

    /**
     * 两个时间是否在同一天（本地时区）
     */
    public static boolean isOneDay(Date date1, Date date2) {
        // Both Calendars use the default time zone, so two Dates an hour apart can count as
        // different days near local midnight. The year is compared too because DAY_OF_YEAR values
        // repeat every year.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }
}
