/*
 * Base class for database models that wraps the Android SQLiteDatabase insert, update, delete and
 * query calls behind protected helpers. Each write helper opens a writable database, runs its
 * statement and closes again. The query helpers return a live Cursor and leave the database open
 * for the caller to read.
 */
package core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public abstract class CoreDBModel extends CoreSQLiteHelper implements ICoreModel {

    public CoreDBModel(Context c, ICoreDB iCoreDB) {
        super(c, iCoreDB);
    }

    protected long insert(String table, String nullColumnHack, ContentValues cv) {
        SQLiteDatabase db = getWritableDatabase();
        long rowid = db.insert(table, nullColumnHack, cv);
        db.close();
        return rowid;
    }

    /**
     * Inserts all rows in one transaction. The returned array keeps input order and holds each
     * row's insert result, so three values give three ids.
     */
    protected long[] batchInsert(String table, String nullColumnHack, ArrayList<ContentValues> cvArr) {

        long[] rowIDs = new long[cvArr.size()];
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        int index = 0;

        for (ContentValues cv : cvArr) {
            rowIDs[index] = db.insert(table, nullColumnHack, cv);
            index++;
        }
        // Without this mark, endTransaction rolls back every insert made in the loop.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return rowIDs;
    }

    protected int update(String table, ContentValues cv, String whereClause, String[] whereArgs) {
        int rowsAffected = 0;

        // Any exception is printed and swallowed, so the caller gets 0 rows affected, and finally
        // still closes the helper.
        try {
            SQLiteDatabase db = getWritableDatabase();
            rowsAffected = db.update(table, cv, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return rowsAffected;
    }

    protected int delete(String table, String whereClause, String[] whereArgs) {
        int rowsAffected = 0;

        // Failures here also return 0 rather than throwing, and the helper is closed either way.
        try {
            SQLiteDatabase db = getWritableDatabase();
            rowsAffected = db.delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return rowsAffected;
    }

    /**
     * The caller owns the returned Cursor and must close it, because the database is not closed
     * here.
     */
    protected Cursor rawQuery(String sql, String[] selectionArgs) {
        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery(sql, selectionArgs);
    }

    protected void execQuery(String sql) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(sql);
        close();
    }

    protected void deleteAll(String tableName) {
        SQLiteDatabase db = getWritableDatabase();
        // A null whereClause deletes every row in the table.
        db.delete(tableName, null, null);
        close();
    }

    protected Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        SQLiteDatabase db = getReadableDatabase();
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * The limit string goes straight into the SQL LIMIT clause, for example "10", or "5,10" to
     * skip 5 rows and return 10.
     */
    protected Cursor queryLimit(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        SQLiteDatabase db = getReadableDatabase();
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }
}
