/*
 * Lists the languages the app offers and records which ones have been downloaded, using the
 * language table of a prebuilt database. getAllLanguage maps each row to a Language object.
 * updateIsDownloaded and updateNotDownloaded set one row's downloaded flag to 1 or 0, which is the
 * value getAllLanguage reads back.
 */
package zalvalia.net.english.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import zalvalia.net.english.constants.Constants;
import zalvalia.net.english.obj.Language;

import java.util.ArrayList;
import java.util.List;

public class LanguageDatabase extends SQLiteOpenHelper {
    private static String TB_NAME = "language";
    private static String COL_ID = "id";
    private static String COL_DOWNLOADED = "downloaded";
    private static String COL_DB_NAME = "db_name";
    private static String COL_NAME_SHORT = "name_short";
    private static String COL_NAME_GLOBAL = "name_global";
    private static String COL_NAME_LOCAL = "name_local";
    private static String COL_NAME_INTERNATIONAL = "name_international";
    private static String COL_IMAGE = "image";

    private SQLiteDatabase database;

    public LanguageDatabase(Context context) {
        // Uses the plain context, so the file is found at the standard database location rather
        // than through DatabaseContextWrapper.
        super(context, Constants.DB_NAME_LANGUAGE, null, 1);
        this.database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public List<Language> getAllLanguage () {
        String sql = "SELECT * FROM " + TB_NAME;
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            List<Language> list = new ArrayList<Language>();
            while (!cursor.isAfterLast()) {
                Language language = new Language();
                language.setId(cursor.getInt(cursor.getColumnIndex(COL_ID)));
                // Only the value 1 counts as downloaded; any other number, such as 0 or 2, gives
                // false.
                if (cursor.getInt(cursor.getColumnIndex(COL_DOWNLOADED)) == 1) {
                    language.setDownloaded(true);
                } else {
                    language.setDownloaded(false);
                }
                language.setDbName(cursor.getString(cursor.getColumnIndex(COL_DB_NAME)));
                language.setNameShortcut(cursor.getString(cursor.getColumnIndex(COL_NAME_SHORT)));
                language.setName(cursor.getString(cursor.getColumnIndex(COL_NAME_GLOBAL)));
                language.setNameLocal(cursor.getString(cursor.getColumnIndex(COL_NAME_LOCAL)));
                language.setImage(cursor.getString(cursor.getColumnIndex(COL_IMAGE)));
                list.add(language);
                cursor.moveToNext();
            }

            cursor.close();
            return list;
        }
        cursor.close();

        // An empty table gives null rather than an empty list.
        return null;
    }

    public boolean updateIsDownloaded(int id) {
        ContentValues cv = new ContentValues();
        cv.put(COL_DOWNLOADED, 1);
        // update returns the count of matched rows, so the result is true only when a row with
        // this id exists; an unknown id gives 0 and false, while setting a flag that is already 1
        // still gives true.
        return database.update(TB_NAME, cv, COL_ID + " = '" + id + "'", null) > 0;
    }

    public boolean updateNotDownloaded(int id) {
        ContentValues cv = new ContentValues();
        cv.put(COL_DOWNLOADED, 0);
        // Same as updateIsDownloaded but clears the flag to 0, with the same
        // true-when-a-row-matched result.
        return database.update(TB_NAME, cv, COL_ID + " = '" + id + "'", null) > 0;
    }

}
