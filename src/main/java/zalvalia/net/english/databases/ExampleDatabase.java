/*
 * Reads example sentences and their translations from a prebuilt example database opened through
 * DatabaseContextWrapper, and never creates the tables itself. Lookup takes two steps:
 * getExampleIdByWordId maps a word id to example ids through the ref_exampleList table, and
 * getExampleById turns those ids into Example objects. checkExampleVietNamese searches the
 * translation column instead. Each query first checks getFileSize, and each lookup returns null
 * rather than an empty list when the file is 12 KB or smaller or when no row matches.
 */
package zalvalia.net.english.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import zalvalia.net.english.MainActivity;
import zalvalia.net.english.constants.Constants;
import zalvalia.net.english.obj.Example;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExampleDatabase extends SQLiteOpenHelper {
    public static String COL_ID = "_id";
    public static String COL_WORD_ID = "wordList_id";
    public static String COL_EXAMPLELIST_ID = "exampleList_id";
    public static String COL_EXAMPLE = "examples";
    public static String COL_TRANSLATION = "translations";
    public static String TB_NAME_EXAMPLELIST = "exampleList";
    public static String TB_NAME_REF = "ref_exampleList";

    /**
     * Opened writable once in the constructor and kept for the helper's lifetime; every query in
     * this class runs on it.
     */
    private SQLiteDatabase database;

    public ExampleDatabase(Context context) {
        // Version 1 with an empty onCreate and onUpgrade means the file named DB_NAME_EXAM is used
        // exactly as found where the wrapper context resolves it.
        super(new DatabaseContextWrapper(context), Constants.DB_NAME_EXAM, null, 1);
        this.database = getWritableDatabase();
    }

    /**
     * Lay id vi du theo id tu
     */
    public List<Integer> getExampleIdByWordId(int id) {
        String query;
        // Size gate in whole kilobytes: a file of 12,288 bytes gives 12 and is skipped, while
        // 13,312 bytes gives 13 and is queried.
        if (getFileSize() > 12) {
            query = "SELECT " + COL_EXAMPLELIST_ID + " FROM " + TB_NAME_REF + " WHERE " + COL_WORD_ID + " = '" + id + "'";
            List<Integer> list = new ArrayList<Integer>();
            Cursor cursor = database.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    list.add(cursor.getInt(cursor.getColumnIndex(COL_EXAMPLELIST_ID)));
                    cursor.moveToNext();
                }
                // Only a non-empty list is returned from here; a query with no rows falls through
                // to the null below.
                cursor.close();
                return list;
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Lay vi du theo id vi du
     */
    public List<Example> getExampleById(int[] examples_id) {
        String query = "";
        if (getFileSize() > 12) {
            // Builds one WHERE clause with an OR per id, so ids {3, 7} give _id = '3' OR _id =
            // '7'; rows come back in SQLite's order, not the array's.
            if (examples_id.length == 1) {
                query = "SELECT " + COL_EXAMPLE + ", " + COL_TRANSLATION + " FROM " + TB_NAME_EXAMPLELIST + " WHERE " + COL_ID + " = '" + examples_id[0] + "'";
            } else if (examples_id.length > 1) {
                query = "SELECT " + COL_EXAMPLE + ", " + COL_TRANSLATION + " FROM " + TB_NAME_EXAMPLELIST + " WHERE " + COL_ID + " = '" + examples_id[0] + "'";
                for (int i = 1; i < examples_id.length; i++) {
                    query += " OR " + COL_ID + " = '" + examples_id[i] + "'";
                }
            }
            Cursor cursor = database.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                List<Example> list = new ArrayList<Example>();
                while (!cursor.isAfterLast()) {
                    Example example = new Example();
                    example.setExam(cursor.getString(cursor.getColumnIndex(COL_EXAMPLE)));
                    example.setTranslation(cursor.getString(cursor.getColumnIndex(COL_TRANSLATION)));
                    list.add(example);
                    cursor.moveToNext();
                }
                cursor.close();
                return list;
            }
            cursor.close();
        }
        return null;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            database.close();
        } catch (Exception e) {
        }
        super.finalize();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Lay vi du theo tu vietnamese
     */
    public List<Example> checkExampleVietNamese(String stringExam) {
        Cursor cursor = null;
        String query = "";
        try {
            if (getFileSize() > 12) {
                // The parameter is wrapped in spaces, so "an" matches "... an ..." but not a
                // translation that starts or ends with it or holds it inside a longer word; LIMIT
                // 10 caps the list.
                query = "SELECT " + COL_EXAMPLE + ", " + COL_TRANSLATION + " FROM " + TB_NAME_EXAMPLELIST + " WHERE " + COL_TRANSLATION + " LIKE ? LIMIT 10";
                cursor = database.rawQuery(query, new String[]{"% " + stringExam + " %"});
                if (cursor.moveToFirst()) {
                    List<Example> list = new ArrayList<Example>();
                    while (!cursor.isAfterLast()) {
                        Example example = new Example();
                        example.setExam(cursor.getString(cursor.getColumnIndex(COL_EXAMPLE)));
                        example.setTranslation(cursor.getString(cursor.getColumnIndex(COL_TRANSLATION)));
                        cursor.moveToNext();
                        list.add(example);
                    }
                    cursor.close();
                    return list;
                }
                cursor.close();
            }
        } catch (Exception e) {
            // Any failure is logged and the cursor closed, and the method then returns null as in
            // the no-match case.
            e.printStackTrace();
            if (cursor != null) cursor.close();
        }
        return null;
    }


    /**
     * Size in whole KB of the file at PATH_DB + languageShortcut + "/" + DB_NAME_EXAM, a path
     * built here rather than taken from the helper; a missing file has length 0 and gives 0.
     */
    public long getFileSize() {
        long size = 0;
        File file = new File(Constants.PATH_DB + MainActivity.languageShortcut + "/" + Constants.DB_NAME_EXAM);
        long fileSizeInKB = file.length() / 1024;
        // The round trip through a String and Integer.parseInt throws NumberFormatException for a
        // size above Integer.MAX_VALUE kilobytes.
        size = Integer.parseInt(String.valueOf(fileSizeInKB));

        return size;
    }
}
