package core.db;

import android.content.ContentValues;

/**
 * An item stored as a row; its content values feed inserts and updates.
 */
public interface ICoreBean {

    /**
     * @return core object
     */
    ICoreBean getCore();

    /**
     * @return item id
     */
    int getId();

    /**
     * @return contentvalues for data operations.
     */
    ContentValues getContentValues();

}
