/*
 * Finds a word in the word table of a per-language database whose file name is the language's
 * database name followed by DB_NAME_LANGUAGE_SHORT_EN. checkExistsWord returns the id of the first
 * case-insensitive match, or -1 when there is none.
 */
package zalvalia.net.english.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import zalvalia.net.english.constants.Constants;

public class NationToEngDatabase extends SQLiteOpenHelper {
    private static String TB_NAME = "word";
    private static String COL_ID = "id";
    private static String COL_WORD = "word";

    private SQLiteDatabase database;

    public NationToEngDatabase(Context context, String dbLanguageName) {
        super(new DatabaseContextWrapper(context), dbLanguageName + Constants.DB_NAME_LANGUAGE_SHORT_EN, null, 1);
        this.database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    protected void finalize() throws Throwable {
        try {
            database.close();
        } catch (Exception e) { }
        super.finalize();
    }

    public int checkExistsWord(String word) {
        int idWord = -1;
        // sqlEscapeString quotes the word and doubles single quotes, so don't becomes 'don''t';
        // COLLATE NOCASE then lets Cat match cat for ASCII letters.
        word = DatabaseUtils.sqlEscapeString(word);
        String sql = "SELECT " + COL_ID + " FROM " + TB_NAME + " WHERE " + COL_WORD + " = " + word + " COLLATE NOCASE";
        Cursor cursor = database.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            // Only the first row is read; if several rows match, the one SQLite returns first
            // wins.
            idWord = cursor.getInt(cursor.getColumnIndex("id"));
        }
        cursor.close();

        return idWord;
    }
}
