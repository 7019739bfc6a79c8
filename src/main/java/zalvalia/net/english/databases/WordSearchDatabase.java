/*
 * Looks up entries in an existing word list table through one writable connection that the
 * constructor opens and keeps for the object's life. A prefix search returns up to 15 id and word
 * pairs. Three exact-match lookups map a trimmed, lowercased string to its id, or -1 when none
 * matches. A random lookup keeps picking ids until one exists, and the connection is closed only
 * in finalize.
 */
package zalvalia.net.english.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import zalvalia.net.english.constants.Constants;
import zalvalia.net.english.obj.Word;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WordSearchDatabase extends SQLiteOpenHelper {
    private SQLiteDatabase database;
    /**
     * Every query joins these table and column names into its SQL, and onCreate and onUpgrade do
     * nothing, so the opened file must already contain this table.
     */
    private String TB_NAME = "wordList", COL_ID = "_id", COL_WORD_SEARCH = "displayWord";

    // CONS
    public WordSearchDatabase(Context routingContext) {
        super(new DatabaseContextWrapper(routingContext), Constants.DB_NAME_WORD_SEARCH, null, 1);
        database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase arg0) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
    }

    public List<Word> getWordByStringSearch(String wordSearch) {
        try {
            // The wildcard is added before escaping, so the argument becomes one quoted literal;
            // for example "Ab" gives 'Ab%' and, after lowercasing, 'ab%', which matches words
            // starting with ab.
            String words = DatabaseUtils.sqlEscapeString(wordSearch + "%");
            words = words.toLowerCase();
            String SQL = "SELECT " + COL_WORD_SEARCH + ", " + COL_ID + " FROM " + TB_NAME + " WHERE " + COL_WORD_SEARCH + " LIKE " + words + " LIMIT 15";
            Cursor cur = database.rawQuery(SQL, null);
            List<Word> listWord = new ArrayList<>();
            // Returns null rather than an empty list when no row matches, and also when the query
            // throws.
            if (cur.moveToFirst()) {
                while (!cur.isAfterLast()) {
                    Word item = new Word();
                    item.setWordId(cur.getInt(cur.getColumnIndex(COL_ID)));
                    item.setWord(cur.getString(cur.getColumnIndex(COL_WORD_SEARCH)));
                    listWord.add(item);
                    cur.moveToNext();
                }
                cur.close();
                return listWord;
            } else {
                cur.close();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs the same lookup as getWordByWordSearch, but any exception, including a null argument,
     * is caught and gives -1 instead of reaching the caller.
     */
    public int getWordIdByWordSearch(String wordSearch) {
        try {
            String SQL = "SELECT " + COL_ID + " FROM " + TB_NAME + " WHERE " + COL_WORD_SEARCH + " = ?";
            Cursor cur = database.rawQuery(SQL, new String[]{wordSearch.toLowerCase().trim()});
            if (cur.moveToFirst()) {
                int result = cur.getInt(cur.getColumnIndex(COL_ID));
                cur.close();
                return result;
            } else {
                cur.close();
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * There is no try block here, so a null wordSearch throws NullPointerException to the caller;
     * -1 means no row matched.
     */
    public int getWordByWordSearch(String wordSearch) {
        String SQL = "SELECT " + COL_ID + " FROM " + TB_NAME + " WHERE " + COL_WORD_SEARCH + " = ?";
        Cursor cur = database.rawQuery(SQL, new String[]{wordSearch.toLowerCase().trim()});
        if (cur.moveToFirst()) {
            int result = cur.getInt(cur.getColumnIndex(COL_ID));
            cur.close();
            return result;
        } else {
            cur.close();
            return -1;
        }
    }

    public int checkExistsWord(String word) {
        word = word.trim();
        word = word.toLowerCase();
        String SQL = "SELECT " + COL_ID + ", " + COL_WORD_SEARCH + " FROM " + TB_NAME + " WHERE " + COL_WORD_SEARCH + " = ?";
        Cursor cur = database.rawQuery(SQL, new String[]{word});
        if (cur.moveToFirst()) {
            int result = cur.getInt(cur.getColumnIndex(COL_ID));
            cur.close();
            return result;
        } else {
            cur.close();
            return -1;
        }
    }

    public String getRandomWord() {
        try {
            Random random = new Random();
            // nextInt(140000) yields 0 to 139999, so the candidate id lies between 20000 and
            // 159999; a draw of 0, for example, gives 20000.
            int i = random.nextInt(140000) + 20000;
            String SQL = "SELECT " + COL_WORD_SEARCH + " FROM " + TB_NAME + " WHERE " + COL_ID + " = '" + i + "'";
            Cursor cur = database.rawQuery(SQL, null);
            if (cur.moveToNext()) {
                String mWord = cur.getString(cur.getColumnIndex(COL_WORD_SEARCH));
                cur.close();
                return mWord;
            } else {
                // no word with this id, try another one
                cur.close();
                // Each miss recurses with a fresh id, so the call returns only once an existing id
                // in the range is hit, or an exception ends it with an empty string.
                return getRandomWord();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            database.close();
        } catch (Exception e) {
        }
        super.finalize();
    }
}
