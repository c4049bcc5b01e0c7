/*
 * Builds a model over a one-table schema under Robolectric and runs CoreDBModel's insert, batch,
 * update, delete, query and raw SQL helpers against it. It then checks that a higher schema
 * version leaves the table empty. Notes adds only save, delete by id and a bodies reader on top of
 * the protected helpers.
 */
package core.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class CoreDBModelTest {

    /**
     * A caller's schema: one table of notes.
     */
    static class Schema implements ICoreDB {
        private final int version;

        Schema(int version) {
            this.version = version;
        }

        @Override public String getDBName() { return "notes.db"; }
        @Override public int getDBVersion() { return version; }
        @Override public void dropTables(SQLiteDatabase db) { db.execSQL("DROP TABLE IF EXISTS note"); }
        @Override public void createTables(SQLiteDatabase db) {
            // The UNIQUE body makes a repeated body fail to insert, which the batch case relies
            // on.
            db.execSQL("CREATE TABLE note (_id INTEGER PRIMARY KEY, body TEXT UNIQUE)");
        }
    }

    /**
     * A caller's model of the notes table.
     */
    static class Notes extends CoreDBModel {
        Notes(int version) {
            super(RuntimeEnvironment.getApplication(), new Schema(version));
        }

        @Override public LinkedHashMap<Integer, ICoreBean> getAll() { return null; }
        @Override public ICoreBean get(int id) { return null; }
        /**
         * Returns the new row id, so the first note in an empty table gives 1.
         */
        @Override public long save(ContentValues bean) { return insert("note", null, bean); }
        @Override public int update(ICoreBean bean) { return 0; }
        @Override public int delete(int id) { return delete("note", "_id = ?", new String[] {String.valueOf(id)}); }

        String[] bodies() {
            Cursor cursor = query("note", new String[] {"body"}, null, null, null, null, "_id");
            String[] bodies = new String[cursor.getCount()];
            // The cursor follows _id order and each row is stored at its cursor position, so the
            // array lists bodies in insertion order.
            while (cursor.moveToNext()) {
                bodies[cursor.getPosition()] = cursor.getString(0);
            }
            cursor.close();
            return bodies;
        }
    }

    private static ContentValues note(String body) {
        ContentValues values = new ContentValues();
        values.put("body", body);
        return values;
    }

    @Test
    public void operationsActOnTheSchemasTables() {
        Notes notes = new Notes(1);
        assertEquals(1, notes.save(note("one")));
        ArrayList<ContentValues> batch = new ArrayList<>();
        batch.add(note("two"));
        batch.add(note("one"));
        batch.add(note("three"));
        // Each row gets its own result: the duplicate "one" gives -1 without stopping the batch,
        // and "three" still gets id 3.
        assertArrayEquals(new long[] {2, -1, 3}, notes.batchInsert("note", null, batch));

        assertEquals(1, notes.update("note", note("TWO"), "body = ?", new String[] {"two"}));
        assertEquals(1, notes.delete(3));
        assertArrayEquals(new String[] {"one", "TWO"}, notes.bodies());

        // Sorted by _id descending and limited to one row, this returns the newest remaining note,
        // "TWO".
        Cursor limited = notes.queryLimit("note", new String[] {"body"}, "_id > ?", new String[] {"0"}, null, null, "_id DESC", "1");
        limited.moveToFirst();
        assertEquals("TWO", limited.getString(0));
        limited.close();

        // execQuery runs a statement with no result rows; the raw count then finds the lowered
        // body "two".
        notes.execQuery("UPDATE note SET body = lower(body)");
        Cursor raw = notes.rawQuery("SELECT count(*) FROM note WHERE body = ?", new String[] {"two"});
        raw.moveToFirst();
        assertEquals(1, raw.getInt(0));
        raw.close();

        notes.deleteAll("note");
        assertEquals(0, notes.bodies().length);
    }

    @Test
    public void raisedVersionRecreatesTheTables() {
        new Notes(1).save(note("old"));
        // The same file opened with version 2 goes through the upgrade path, so the old note is
        // gone and ids restart at 1.
        Notes upgraded = new Notes(2);
        assertEquals(0, upgraded.bodies().length);
        assertEquals(1, upgraded.save(note("new")));
    }
}
