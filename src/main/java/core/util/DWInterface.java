package core.util;

/**
 * Called when the user cancels a download.
 */
public interface DWInterface {

    /**
     * callback requested when download cancelled by the user.
     */
    void downloadCancelled();

}
