package core.pojo;

/**
 * Holds day, month and year as plain ints. Setters store values as given, with no range checks.
 * The default constructor leaves all three at 0.
 */
public class DateInfo {

    private int _Date;
    private int _Month;
    private int _Year;

    public DateInfo() {

    }

    public DateInfo(int date, int month, int year) {
        setDate(date);
        setMonth(month);
        setYear(year);
    }

    /**
     * @return the year
     */
    public int getYear() {
        return _Year;
    }

    /**
     * @param year the year to set
     */
    public void setYear(int year) {
        _Year = year;
    }

    /**
     * @return the month
     */
    public int getMonth() {
        return _Month;
    }

    /**
     * @param month the month to set
     */
    public void setMonth(int month) {
        _Month = month;
    }

    /**
     * @return the date
     */
    public int getDate() {
        return _Date;
    }

    /**
     * @param date the date to set
     */
    public void setDate(int date) {
        _Date = date;
    }
}
