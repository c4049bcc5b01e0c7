package core.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Supplies the name, version and schema. Raising the version rebuilds every table.
 */
public interface ICoreDB {

    /**
     * @return database name
     */
    String getDBName();

    /**
     * @return database version used for database upgrade
     */
    int getDBVersion();

    /**
     * drops the tables
     */
    void dropTables(SQLiteDatabase sqLiteDatabase);

    /**
     * creates the tables
     */
    void createTables(SQLiteDatabase sqLiteDatabase);

}
