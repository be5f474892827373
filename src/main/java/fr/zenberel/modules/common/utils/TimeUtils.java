/*
 * Formats a millisecond duration as zero-padded text in four layouts: hours, minutes and seconds;
 * that plus hundredths of a second; hours and minutes; and seconds with hundredths. Each method
 * splits the total the same way. It takes whole hours first, then subtracts the larger units to
 * get the minutes and seconds left over. Hours do not wrap at 24, so 90,000,000 ms reads
 * "25:00:00".
 */
package fr.zenberel.modules.common.utils;

import java.util.concurrent.TimeUnit;

public class TimeUtils {
    /**
     * A single "0" is added only below ten, so each field shows at least two digits. For 3,723,456
     * ms the hours are 1, the minutes 62 minus 60 = 2, and the seconds 3,723 minus 3,600 minus 120
     * = 3, giving "01:02:03". The 456 ms left over are dropped.
     */
    public static String formatTime(long millisTime){
        long hour = TimeUnit.MILLISECONDS.toHours(millisTime);
        long minute = TimeUnit.MILLISECONDS.toMinutes(millisTime) - TimeUnit.HOURS.toMinutes(hour);
        long second = TimeUnit.MILLISECONDS.toSeconds(millisTime) - TimeUnit.HOURS.toSeconds(hour) - TimeUnit.MINUTES.toSeconds(minute);
        String hourString = hour < 10 ? "0" + hour : "" + hour;
        String minuteString = minute < 10 ? "0" + minute : "" + minute;
        String secondString = second < 10 ? "0" + second : "" + second;
        return hourString + ":" + minuteString + ":" + secondString;
    }

    public static String formatTimeWithMillis(long millisTime){
        long hour = TimeUnit.MILLISECONDS.toHours(millisTime);
        long minute = TimeUnit.MILLISECONDS.toMinutes(millisTime) - TimeUnit.HOURS.toMinutes(hour);
        long second = TimeUnit.MILLISECONDS.toSeconds(millisTime) - TimeUnit.HOURS.toSeconds(hour) - TimeUnit.MINUTES.toSeconds(minute);
        // Dividing the leftover milliseconds by 10 keeps hundredths from 0 to 99, so 3,723,456 ms
        // leaves 456 and prints "01 : 02 : 03 . 45".
        long millisecond = (TimeUnit.MILLISECONDS.toMillis(millisTime) - TimeUnit.HOURS.toMillis(hour) - TimeUnit.MINUTES.toMillis(minute) - TimeUnit.SECONDS.toMillis(second)) / 10;
        StringBuilder time = new StringBuilder();
        if (hour < 10) {
            time.append("0");
        }
        time.append(hour);
        time.append(" : ");
        if (minute < 10) {
            time.append("0");
        }
        time.append(minute);
        time.append(" : ");
        if (second < 10) {
            time.append("0");
        }
        time.append(second);
        time.append(" . ");
        if (millisecond < 10) {
            time.append("0");
        }
        time.append(millisecond);
        return time.toString();
    }

    /**
     * Seconds are dropped, not rounded, so 3,599,999 ms gives "00 : 59".
     */
    public static String formatTimeHourMinutes(long millisTime){
        long hour = TimeUnit.MILLISECONDS.toHours(millisTime);
        long minute = TimeUnit.MILLISECONDS.toMinutes(millisTime) - TimeUnit.HOURS.toMinutes(hour);
        String hourString = hour < 10 ? "0" + hour : "" + hour;
        String minuteString = minute < 10 ? "0" + minute : "" + minute;
        return hourString + " : " + minuteString;
    }

    /**
     * Hours and minutes are computed only to be subtracted, so 3,723,456 ms gives "03 . 45" and
     * the seconds stay below 60.
     */
    public static String formatTimeSecondesMillis(long millisTime){
        long hour = TimeUnit.MILLISECONDS.toHours(millisTime);
        long minute = TimeUnit.MILLISECONDS.toMinutes(millisTime) - TimeUnit.HOURS.toMinutes(hour);
        long second = TimeUnit.MILLISECONDS.toSeconds(millisTime) - TimeUnit.HOURS.toSeconds(hour) - TimeUnit.MINUTES.toSeconds(minute);
        long millisecond = (TimeUnit.MILLISECONDS.toMillis(millisTime) - TimeUnit.HOURS.toMillis(hour) - TimeUnit.MINUTES.toMillis(minute) - TimeUnit.SECONDS.toMillis(second)) / 10;
        String secondString = second < 10 ? "0" + second : "" + second;
        String MilliString = millisecond < 10 ? "0" + millisecond : "" + millisecond;
        return secondString + " . " + MilliString;
    }
}
