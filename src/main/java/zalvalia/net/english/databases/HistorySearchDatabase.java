/*
 * Keeps the user's search history in its own table, which onCreate builds when the database file
 * is new. addWord stores a search only after cutting the meaning down to the text inside the first
 * div with class m. getAllWord returns rows newest first, and the two delete methods remove rows
 * by history id or by searched word. All calls share the one writable connection opened in the
 * constructor.
 */
package zalvalia.net.english.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import zalvalia.net.english.constants.Constants;
import zalvalia.net.english.obj.Word;

import java.util.ArrayList;
import java.util.List;

public class HistorySearchDatabase extends SQLiteOpenHelper {
    private static String TB_NAME = "history_search";
    private static String COL_ID = "id";
    private static String COL_WORD = "word_search";
    private static String COL_WORD_ID = "word_id";
    private static String COL_MEAN = "word_mean";
    private static String COL_LANGUAGE = "language";

    private SQLiteDatabase database;

    public HistorySearchDatabase(Context context) {
        super(new DatabaseContextWrapper(context), Constants.DB_NAME_HISTORY_SEARCH, null, 1);
        this.database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id autoincrements, so ids only grow and sorting by it follows insertion order.
        String sqlTable =  " CREATE TABLE " + TB_NAME + " (" +
                COL_ID                  + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                COL_WORD_ID             + " INTEGER, " +
                COL_LANGUAGE            + " TEXT, " +
                COL_MEAN                + " TEXT, " +
                COL_WORD                + " TEXT" +
                ")";
        db.execSQL(sqlTable);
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

    public List<Word> getAllWord () {
        // DESC on the autoincrement id lists the latest search first.
        String sql = "SELECT " + COL_WORD_ID + ", " + COL_WORD + ", " + COL_MEAN + ", " + COL_LANGUAGE + ", " + COL_ID + " FROM " + TB_NAME + " ORDER BY " + COL_ID + " DESC";
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            List<Word> list = new ArrayList<Word>();
            while (!cursor.isAfterLast()) {
                Word word = new Word();
                word.setWord(cursor.getString(cursor.getColumnIndex(COL_WORD)));
                // The history row id is kept apart from the dictionary word id; it is the value
                // deleteWord expects.
                word.setWordIdHistory(cursor.getInt(cursor.getColumnIndex(COL_ID)));
                word.setWordId(cursor.getInt(cursor.getColumnIndex(COL_WORD_ID)));
                word.setWordMean(cursor.getString(cursor.getColumnIndex(COL_MEAN)));
                word.setNameLangeShort(cursor.getString(cursor.getColumnIndex(COL_LANGUAGE)));
                list.add(word);
                cursor.moveToNext();
            }
            cursor.close();

            return list;
        }
        cursor.close();
        // An empty history gives null, not an empty list.
        return null;
    }

    public void addWord (int wordId, String word, String mean, String language) {
        try {
            ContentValues values = new ContentValues();
            String con = "";
            try {
                // The offset 15 is the length of the tag <div class="m">, so 'x<div
                // class="m">cat</div>' yields "cat". A null mean throws here and leaves con empty.
                // If no closing div follows, the next line throws and con keeps the text taken
                // here.
                con = mean.substring(mean.indexOf("<div class=\"m\">") + 15);
                con = con.substring(0, con.indexOf("</div>"));
            } catch (Exception e) { }

            // A search is stored only when some meaning text was extracted; an empty result skips
            // the insert.
            if (!con.equals("")) {
                values.put(COL_WORD, word);
                values.put(COL_WORD_ID, wordId);
                values.put(COL_LANGUAGE, language);
                values.put(COL_MEAN, con);
                database.insert(TB_NAME, null, values);
            }
        } catch (Exception e) {

        }
    }

    public void deleteWord (int id) {
        database.delete(TB_NAME, COL_ID + " = '" + id + "'", null);
    }

    public void deleteWordByName (String word) {
        if (word != null && !word.equals("")) {
            word = DatabaseUtils.sqlEscapeString(word);
            // sqlEscapeString has already wrapped the word in quotes and doubled inner quotes, so
            // trim only touches the outside and " cat " still matches " cat " exactly; every row
            // with that word is deleted.
            database.delete(TB_NAME, COL_WORD + " = " + word.trim(), null);
        }
    }
}
