/*
 * Formats epoch milliseconds as date and minute in the default time zone, using a new formatter on
 * each call.
 */
package com.example.baoli.yibeis.utils.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Milliseconds as date and time, e.g. "2016-05-04 13:07".
     */
    public static String forMatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
