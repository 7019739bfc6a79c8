/*
 * Looks up a word's meanings in the word table of a database file named by the caller, placed in
 * the current language folder by DatabaseContextWrapper. The connection is opened while the object
 * is constructed, shared by every lookup and closed in finalize. The empty onCreate and onUpgrade
 * mean the file must already hold the table. The name is kept so that failures are logged with the
 * database they came from.
 */
package zalvalia.net.english.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class EnToNationDatabase extends SQLiteOpenHelper {

    /**
     * Attributes
     */
	private String TB_NAME = "word";
	private String COL_ID = "id";
	private String COL_WORD_MEAN = "word_mean";
	private String COL_WORD_SEARCH = "word";
	private SQLiteDatabase database = this.getWritableDatabase();
	String dbName;

	/**
	 * dbName is both the helper's database name and the base of the file path; the wrapper appends
	 * .db when it is missing.
	 */
	public EnToNationDatabase(Context context, String dbName) {
		super(new DatabaseContextWrapper(context), dbName, null, 1);
		this.dbName = dbName;
	}

	public String getWordMeanByName(String wordSearch) {
		// Trimmed, quoted and lower-cased, so the match is exact against lower-case entries.
		String name = DatabaseUtils.sqlEscapeString(wordSearch.trim()).toLowerCase();

		String sql = "SELECT " + COL_WORD_MEAN + " FROM " + TB_NAME
				+ " WHERE " + COL_WORD_SEARCH + " = " + name;
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, null);
		
			// Meanings from all matching rows are joined with "<br>" after each, so rows A and B
			// give "A<br>B<br>". No match returns null.
			if (cursor.moveToFirst()) {
                String result = "";
                while (!cursor.isAfterLast()) {
                    result += cursor.getString(cursor.getColumnIndex(COL_WORD_MEAN)) + "<br>";
                    cursor.moveToNext();
                }
                cursor.close();
                return result;
			}
			cursor.close();
		} catch (Exception e) {
			// On any failure the cursor is closed, the database name and error are logged, and the
			// method falls through to return null.
			if (cursor != null) cursor.close();
			Log.e("Tên db" , dbName);
			Log.e("Tên db" , e.toString());
		}
		
		return null;
	}

	/**
	 * KILL DATABASE
	 */
	@Override
    protected void finalize() throws Throwable
    {
		try {
			database.close(); 
		} catch (Exception e) { }
		
        super.finalize();
    }	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
