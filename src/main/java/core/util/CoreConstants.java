/*
 * Shared integer codes: dialog identifiers numbered 104 through 111, and a negative code named for
 * unique-constraint errors.
 */
package core.util;

public class CoreConstants {
    public static final int DIALOG_WARN = 104;
    public static final int DIALOG_NO_NETWORK = 105;
    public static final int DIALOG_PROGRESS = 106;
    public static final int DIALOG_CONFIRM = 107;
    public static final int DIALOG_DATE = 108;
    public static final int DIALOG_TIME = 109;
    public static final int DIALOG_DOWNLOAD_FAILED = 110;
    public static final int DIALOG_SINGLE_ITEM = 111;

    public static final int EX_UNIQUE_CONSTRAINT = -1001;

}
