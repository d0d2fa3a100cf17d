package com.talletia.woreader.net;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil2 {

    public static Date getCurrentDate() {

        Calendar cal = Calendar.getInstance();
        return cal.getTime();
    }

    public static String formatDate(Date date) {
        if (null != date) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            return sdf.format(date);
        }

        return null;
    }

    /**
     * Whether the first "yyyy-MM-dd HH:mm:ss" time is earlier than the second. A first time that
     * does not parse counts as earliest; a second one that does not parse gives false.
     */
    public static boolean isBefore(String first, String second) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date b;
        try {
            b = sdf.parse(second);
        } catch (Exception e) {
            return false;
        }
        try {
            return sdf.parse(first).before(b);
        } catch (Exception e) {
            return true;
        }
    }
}
