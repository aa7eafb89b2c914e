/*
 * Formats dates as short Chinese display strings relative to the current day. formatRelative
 * compares against today's midnight and adds a morning or afternoon marker. formatDate counts
 * calendar days in the local time zone to label today, yesterday or the day before. All calls
 * share the same static SimpleDateFormat objects.
 */
package com.obnolio.xiaoxuntong.cq.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatter {
    private static DateFormat yearMonthDayFormat = new SimpleDateFormat("yyyy年MM月dd日");
    private static DateFormat monthDayFormat = new SimpleDateFormat("MM月dd日");
    private static DateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private static DateFormat yearMonthDayTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    private static DateFormat monthDayTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm");

    public static String formatRelative(Date now) {
        // Today's midnight, built by zeroing the hour, minute and second of the current time.
        Date mid = new Date(System.currentTimeMillis());
        mid.setHours(0);
        mid.setMinutes(0);
        mid.setSeconds((0));
        String leftTimeString = "";
        if (now.getTime() > mid.getTime()) {
            // today
            leftTimeString = timeFormat.format(now.getTime());
        } else if (mid.getYear() - now.getYear() > 0) {
            // last years
            leftTimeString = yearMonthDayFormat.format(now.getTime());
        } else if (now.getTime() < mid.getTime()) {
            // other days in this year
            leftTimeString = monthDayFormat.format(now.getTime());
        }

        StringBuilder sb = new StringBuilder();
        // Hour 14 gives 下午 followed by 14:30, so a 14:30 time today returns 下午14:30. A date in an
        // earlier year returns the full date followed by that same text.
        if (now.getHours() > 12) {
            sb.append("下午");
        } else {
            sb.append("上午");
        }
        sb.append(timeFormat.format(now.getTime()));
        String timeString = leftTimeString;

        if (now.getTime() > mid.getTime()) {
            // today
            timeString = sb.toString();
        } else if (mid.getYear() - now.getYear() > 0) {
            // last years
            timeString = yearMonthDayFormat.format(now.getTime()) + sb.toString();
        } else if (now.getTime() < mid.getTime()) {
            // other days in this year
            timeString = monthDayFormat.format(now.getTime()) + sb.toString();
        }

        return timeString;
    }

    public static Date addDays(Date base, int numDays) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(base);

        int addDay = numDays;

        // Calendar is lenient by default, so overflowing days roll into the next month: day 30
        // plus 5 in a 31-day month becomes day 4 of the next month. A negative numDays moves back.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + addDay);

        return calendar.getTime();
    }


    public static String formatDate(Date searchDate) {

        if (searchDate == null) {
            return "Unknown";
        }

        Calendar calendar = Calendar.getInstance();
        // Adding the zone offset before dividing by 86,400,000 ms gives a local day number, so
        // times on the same local calendar day share one number.
        long daysSince1970 = (searchDate.getTime() + calendar.getTimeZone().getOffset(searchDate.getTime())) / 1000 / 60 / 60 / 24;
        long daysNow = (calendar.getTimeInMillis() + calendar.getTimeZone().getOffset(calendar.getTimeInMillis())) / 1000 / 60 / 60 / 24;
        int daysDiff = (int) (daysNow - daysSince1970);

        // Differences of 0, 1 and 2 get 今天, 昨天 or 前天 plus HH:mm. Anything else, including future
        // dates, falls through to the year test.
        if (daysDiff == 0) {
            // today
            return "今天" + timeFormat.format(searchDate);
        } else if (daysDiff == 1) {
            //yestoday
            return "昨天" + timeFormat.format(searchDate);
        } else if (daysDiff == 2) {
            //前天
            return "前天" + timeFormat.format(searchDate);
        } else if (calendar.get(Calendar.YEAR) - 1900 - searchDate.getYear() > 0) {
            // earlier years show the year too
            return yearMonthDayTimeFormat.format(searchDate);
        }

        // The same or a later year shows month, day and time without the year.
        return monthDayTimeFormat.format(searchDate);
    }

}
