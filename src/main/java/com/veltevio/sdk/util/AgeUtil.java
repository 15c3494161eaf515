/*
 * Computes completed years of age from a birthday, using calendars in the default time zone.
 */
package com.veltevio.sdk.util;

import java.util.Calendar;
import java.util.Date;

public class AgeUtil {

    /**
     * @return 周岁, or -1 for a date after today
     */
    public static int getAgeByDate(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        if (birth.after(now)) {
            return -1;
        }
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // && binds before ||, so a year comes off when the birth month, or the birth day within
        // this month, is still ahead. Born on the 15th and checked on the 10th of that month 24
        // years on, the result is 23.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }
}
