/*
 * Opens the database under the name and version supplied by ICoreDB and hands schema work to it.
 * On creation it builds the tables.
 */
package core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CoreSQLiteHelper extends SQLiteOpenHelper {

    private ICoreDB _iCoreDB;

    public CoreSQLiteHelper(Context c, ICoreDB iCoreDB) {
        super(c, iCoreDB.getDBName(), null, iCoreDB.getDBVersion());
        _iCoreDB = iCoreDB;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        getICoreDB().createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops and then recreates all tables, so the existing rows are lost.
        getICoreDB().dropTables(db);
        getICoreDB().createTables(db);
    }

    public ICoreDB getICoreDB() {
        return _iCoreDB;
    }

}
