/*
 * Looks up a word's specialized meaning in the prebuilt specialized table, opened through
 * DatabaseContextWrapper. getWordMeanByName queries only for a non-empty word and only when
 * getFileSize reports more than 12 KB. In every other case it returns null, including when no row
 * matches or an exception occurs.
 */
package zalvalia.net.english.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import zalvalia.net.english.MainActivity;
import zalvalia.net.english.constants.Constants;

import java.io.File;

public class SpecializedDatabase extends SQLiteOpenHelper {
    private String TB_NAME = "specialized";
    private String COL_ID = "id";
    private String COL_SPECIALIZED = "specialized";
    private String COL_WORD_SEARCH = "word";

    private SQLiteDatabase database;

    public SpecializedDatabase(Context context) {
        super(new DatabaseContextWrapper(context), Constants.DB_NAME_SPECIALIZED, null, 1);
        this.database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public String getWordMeanByName(String word) {
        String query;
        Cursor cursor;

        try {
            if (word != null && !word.equals("") && getFileSize() > 12) {
                word = DatabaseUtils.sqlEscapeString(word);
                // The escaped word already carries its own quotes, so it is appended bare and the
                // match is on the exact stored text.
                query = "SELECT " + COL_SPECIALIZED + " FROM " + TB_NAME + " WHERE " + COL_WORD_SEARCH + " = " + word;

                cursor = database.rawQuery(query, null);

                if (cursor.moveToFirst()) {
                    // Only the first matching row's meaning is returned, and the cursor is closed
                    // before returning.
                    String strMean = cursor.getString(cursor.getColumnIndex(COL_SPECIALIZED));
                    cursor.close();

                    return strMean;
                }
                cursor.close();
            }
        } catch (Exception e) {
            // Failures are logged and end in the null return below.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same kilobyte size check as in ExampleDatabase, here for DB_NAME_SPECIALIZED under the
     * current MainActivity.languageShortcut; a file that does not exist gives 0.
     */
    public long getFileSize() {
        long size = 0;
        File file = new File(Constants.PATH_DB + MainActivity.languageShortcut + "/" + Constants.DB_NAME_SPECIALIZED);
        long fileSizeInKB = file.length() / 1024;
        size = Integer.parseInt(String.valueOf(fileSizeInKB));

        return size;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            database.close();
        } catch (Exception e) { }
        super.finalize();
    }
}
