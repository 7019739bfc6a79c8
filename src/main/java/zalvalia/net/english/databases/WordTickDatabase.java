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

/**
 * Stores ticked words per language with their meaning, in a table this helper creates itself.
 */
public class WordTickDatabase extends SQLiteOpenHelper {
    private static String TB_NAME = "word_tick", COL_ID = "id", COL_WORD = "word_search",
            COL_LANGUAGE = "language", COL_MEAN = "word_mean", COL_WORD_ID = "word_id";
    // VARIANLE
    private SQLiteDatabase database;

    // CONS
    public WordTickDatabase(Context routingContext) {
        super(new DatabaseContextWrapper(routingContext), Constants.DB_NAME_WORD_TICK, null, 1);
        database = getWritableDatabase();
    }

    /**
     * word_id is declared without a type, so it keeps whatever type is inserted. addWord writes an
     * int.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String SQL = "CREATE TABLE " + TB_NAME + " ("
                + COL_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + COL_WORD_ID + ", "
                + COL_LANGUAGE + " TEXT, "
                + COL_MEAN + " TEXT, "
                + COL_WORD + " TEXT)";
        db.execSQL(SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
    }

    /**
     * Get all word in the word tick database.
     *
     * @return a {@link List} of {@link Word}, or {@code null} if there is none.
     */
    public List<Word> getAllWordTick() {
        // Ordered by descending autoincrement id, so the most recently added row comes first.
        String SQL = "SELECT " + COL_WORD + ", " + COL_WORD_ID + ", " + COL_MEAN + ", " + COL_LANGUAGE + " FROM " + TB_NAME + " ORDER BY " + COL_ID + " DESC";
        Cursor cursor = database.rawQuery(SQL, null);
        if (cursor.moveToFirst()) {
            List<Word> list = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                Word item = new Word();
                item.setWord(cursor.getString(cursor.getColumnIndex(COL_WORD)));
                item.setWordMean(cursor.getString(cursor.getColumnIndex(COL_MEAN)));
                item.setWordId(cursor.getInt(cursor.getColumnIndex(COL_WORD_ID)));
                item.setNameLangeShort(cursor.getString(cursor.getColumnIndex(COL_LANGUAGE)));
                list.add(item);
                cursor.moveToNext();
            }
            cursor.close();
            return list;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * True when a row has this exact word and language. Any failure also reports false. The word
     * is escaped into the SQL, while the language is bound as an argument.
     */
    public boolean checkExistsWordTick(String word, String language) {
        try {
            String mwords = DatabaseUtils.sqlEscapeString(word);
            String SQL = "SELECT " + COL_WORD + " FROM " + TB_NAME + " WHERE " + COL_WORD + " = " + mwords + " AND " + COL_LANGUAGE + " = ?";
            Cursor cursor = database.rawQuery(SQL, new String[]{language});
            int count = cursor.getCount();
            cursor.close();
            return count > 0;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Add new word to the word tick database.
     *
     * @param wordId      the id of the word.
     * @param word        the word for this word tick item.
     * @param wordMean    the mean of this word.
     * @param reMakeMean  if this param is {@code true} then only the content of the
     *                    first {@code <div class="m">} is saved, else the mean is saved as-is.
     * @param languageTag the tag of the language that this word belong to.
     */
    public void addWord(int wordId, String word, String wordMean, boolean reMakeMean, String languageTag) {
        try {
            ContentValues values = new ContentValues();
            String mean = wordMean;
            if (reMakeMean) {
                try {
                    // The opening tag <div class="m"> is 15 characters long, so the cut starts
                    // right after it. If the tag is missing, indexOf gives -1 and the cut starts
                    // at index 14. A mean shorter than that throws and becomes empty.
                    mean = mean.substring(mean.indexOf("<div class=\"m\">") + 15);
                } catch (Exception e) {
                    mean = "";
                }
                try {
                    // With no closing </div>, indexOf gives -1 and substring throws. The mean then
                    // stays as cut above.
                    mean = mean.substring(0, mean.indexOf("</div>"));
                } catch (Exception e) {

                }
            }
            // An empty mean is never stored. Duplicates are not checked here; checkExistsWordTick
            // is the separate test.
            if (!mean.equals("")) {
                values.put(COL_WORD, word);
                values.put(COL_WORD_ID, wordId);
                values.put(COL_LANGUAGE, languageTag);
                values.put(COL_MEAN, mean);
                database.insert(TB_NAME, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row with this word, whatever its language.
     */
    public void deleteWordByName(String WordName) {
        database.delete(TB_NAME, COL_WORD + " = ?", new String[]{String.valueOf(WordName)});
    }

    /**
     * Closes the shared database when collected. Close errors are ignored.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            database.close();
        } catch (Exception e) {
        }
        super.finalize();
    }
}
