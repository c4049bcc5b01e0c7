package core.util;

public class CoreUtil {

    /**
     * True for null or blank text.
     */
    public static boolean isEmptyString(String str) {
        return str == null || str.trim().length() == 0;
    }
}
