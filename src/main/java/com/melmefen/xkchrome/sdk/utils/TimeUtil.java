/*
 * Converts between millisecond durations and clock-style strings for video lengths, and formats
 * timestamps as relative ages or English dates. It also compares two instants by local calendar
 * day. All methods are static and share static SimpleDateFormat instances. The duration formatter
 * is fixed to UTC so that parsing yields a pure duration.
 */
package com.melmefen.xkchrome.sdk.utils;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * One day in milliseconds (86,400,000), used as the bound for durations and as the divisor for
     * day numbers.
     */
    private static final long MILLIS_IN_DAY = 24L * 60 * 60 * 1000;
    private static final int SECONDS_IN_DAY = 24 * 60 * 60;
    private static final SimpleDateFormat VIDEO_DURATION_FORMAT = new SimpleDateFormat("HH:mm:ss");

    static {
        // UTC keeps the zone offset out of parsed durations, so "00:01:30" parses to 90,000 ms on
        // any device.
        VIDEO_DURATION_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Locale.ENGLISH keeps month names in English whatever the device locale.
     */
    private static final SimpleDateFormat ENGLISH_TIME_FORMAT = new SimpleDateFormat("MMM d", Locale.ENGLISH);
    private static final SimpleDateFormat ENGLISH_TIME_FORMAT_YEAR = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);

    /**
     * result ms
     */
    public static long transformation(String value) {
        // Input that cannot be parsed is printed and yields 0.
        try {
            Date date = VIDEO_DURATION_FORMAT.parse(value);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0L;
    }

    public static String stringForTime(int timeMs) {
        // Durations of zero or less, or of a full day or more, show as 00:00:00, so hours stay
        // within 0 to 23. E.g. 3,723,000 ms is 3,723 s, giving 01:02:03.
        if (timeMs <= 0 || timeMs >= MILLIS_IN_DAY) {
            return "00:00:00";
        }
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());

        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    public static String stringForTime2(long timeMs) {
        // MILLIS_IN_DAY / 24 is one hour, so only durations under an hour are shown, as minutes
        // and seconds. E.g. 83,000 ms gives 01:23, while an hour or more gives 00:00.
        if (timeMs <= 0 || timeMs >= MILLIS_IN_DAY / 24) {
            return "00:00";
        }
        int totalSeconds = (int) (timeMs / 1000);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;

        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());

        return mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Reads h:m:s or m:s and returns milliseconds, e.g. 1:02:03 gives 3,723,000. Any other count
     * of parts gives 0, and a non-numeric part throws NumberFormatException.
     */
    public static int timeForString(String timeStr) {
        String hms[] = timeStr.split(":");
        int h = 0;
        int m = 0;
        int s = 0;
        if (hms.length == 3) {
            h = Integer.parseInt(hms[0]);
            m = Integer.parseInt(hms[1]);
            s = Integer.parseInt(hms[2]);
        } else if (hms.length == 2) {
            m = Integer.parseInt(hms[0]);
            s = Integer.parseInt(hms[1]);
        }
        return (h * 3600 + m * 60 + s) * 1000;
    }

    public static String formatTime(long time) {
        // The age is measured against the device clock. A time in the future gives a negative
        // difference and lands in the one-second-ago case.
        long serviceTime = new Date().getTime();
        long timeDiff = serviceTime - time;

        String timeStr = "";
        // Each band uses truncating division, e.g. 90,000 ms counts as one minute and 7,199,999 ms
        // as one hour.
        if (timeDiff < 60 * 1000) {
            long secondDiff = timeDiff / 1000;
            if (secondDiff <= 1) {
                timeStr = TeamCircleSDK.getInstance().getContext().getString(R.string.time_one_second_ago);
            } else {
                timeStr = secondDiff + TeamCircleSDK.getInstance().getContext().getString(R.string.time_seconds_ago);
            }
        } else if (timeDiff < 60 * 60 * 1000) {
            long minuteDiff = timeDiff / (60 * 1000);
            if (minuteDiff == 1) {
                timeStr = TeamCircleSDK.getInstance().getContext().getString(R.string.minute_ago_one);
            } else {
                timeStr = minuteDiff + TeamCircleSDK.getInstance().getContext().getString(R.string.space_minutes_ago);
            }
        } else if (timeDiff < 24 * 60 * 60 * 1000) {
            long hourDiff = timeDiff / (60 * 60 * 1000);
            if (hourDiff == 1) {
                timeStr = TeamCircleSDK.getInstance().getContext().getString(R.string.hour_ago_one);
            } else {
                timeStr = hourDiff + TeamCircleSDK.getInstance().getContext().getString(R.string.space_hours_ago);
            }
        } else if (timeDiff < 24 * 60 * 60 * 1000 * 7) {
            long dayDiff = timeDiff / (24 * 60 * 60 * 1000);
            if (dayDiff == 1) {
                timeStr = TeamCircleSDK.getInstance().getContext().getString(R.string.day_ago_one);
            } else {
                timeStr = dayDiff + TeamCircleSDK.getInstance().getContext().getString(R.string.space_days_ago);
            }
        } else if ((int) (timeDiff / (24 * 60 * 60 * 1000)) == 7) {
            timeStr = TeamCircleSDK.getInstance().getContext().getString(R.string.week_ago_1);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            int year = calendar.get(Calendar.YEAR);
            Calendar calendar2 = Calendar.getInstance();
            int currentYear = calendar2.get(Calendar.YEAR);
            if (year == currentYear) {
                timeStr = ENGLISH_TIME_FORMAT.format(calendar.getTime());
            } else {
                timeStr = ENGLISH_TIME_FORMAT_YEAR.format(calendar.getTime());
            }
        }
        return timeStr;
    }

    /**
     * True only when the instants are less than a day apart and fall on the same local calendar
     * day.
     */
    public static boolean isSameDayOfMillis(long ms1, long ms2) {
        long interval = ms1 - ms2;
        return interval < MILLIS_IN_DAY
                && interval > -1L * MILLIS_IN_DAY
                && toDay(ms1) == toDay(ms2);
    }

    private static long toDay(long ms) {
        // Adding the default zone's offset before dividing makes day numbers change at local
        // midnight rather than at UTC midnight.
        return (ms + TimeZone.getDefault().getOffset(ms)) / MILLIS_IN_DAY;
    }
}
