package core.pojo;

/**
 * Holds hour and minute as plain ints, as DateInfo holds a date.
 */
public class TimeInfo {

    private int _Hour;
    private int _Minute;

    public TimeInfo(int hour, int minute) {
        _Hour = hour;
        _Minute = minute;
    }

    public int getHour() {
        return _Hour;
    }

    public int getMinute() {
        return _Minute;
    }
}
