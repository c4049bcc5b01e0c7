package core.util;

import android.text.format.DateFormat;

import java.util.Date;

public class TimeUtil {

    /**
     * Converts the given 24-hour time to 12-hour time
     *
     * @param hours   in 24-hour format.
     * @param minutes minutes.
     * @return time in 12-hour format.
     */
    public static String to12Hours(int hours, int minutes) {
        // Only the hour and minute of this Date are used. For example, 13 and 5 give "01:05 PM",
        // and hour 0 gives "12". The replace calls uppercase a lowercase am or pm marker.
        return String.valueOf(DateFormat.format("hh:mm aa", new Date(0, 0, 0, hours, minutes))).replace("am", "AM").replace("pm", "PM");
    }


    public static String toDateFormat(long timeInMillis, String format) {
        // Formats epoch milliseconds in the device's default time zone.
        return String.valueOf(DateFormat.format(format, timeInMillis));
    }

}
