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
}
