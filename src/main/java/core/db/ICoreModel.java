package core.db;

import android.content.ContentValues;

import java.util.LinkedHashMap;

/**
 * Per-table data operations. getAll keys beans by id and keeps the order in which they were added;
 * save returns the new row id.
 */
public interface ICoreModel {

    /**
     * @return all core objects
     */
    LinkedHashMap<Integer, ICoreBean> getAll();

    /**
     * @param arg id of the bean
     * @return core bean from the database
     */
    ICoreBean get(int arg);

    /**
     * saves bean to database
     *
     * @param bean content values of the bean
     * @return id
     */
    long save(ContentValues bean);

    /**
     * updates bean to database
     * @param bean ICoreBean
     * @return number of affected rows.
     */
    int update(ICoreBean bean);

    /**
     * @param id id of the bean
     * @return number of affected rows.
     */
    int delete(int id);
}
