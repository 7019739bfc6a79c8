/*
 * Returns the English definitions stored for a word in the en_en table of a prebuilt database,
 * whose file sits in the language folder chosen by DatabaseContextWrapper. A writable connection
 * is opened as the object is constructed, kept for every lookup and closed only in finalize.
 * onCreate and onUpgrade do nothing, so the table must already exist in the file.
 */
package zalvalia.net.english.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import zalvalia.net.english.constants.Constants;

public class EnEnDatabase extends SQLiteOpenHelper {

    /**
     * Attributes
     */
	private String TB_NAME = "en_en";
	private String COL_WORD_MEAN = "word_mean";
	private String COL_WORD = "word";

    /**
     * Attributes
     */
	private SQLiteDatabase database = this.getWritableDatabase();

	/**
	 * Field initializers, including the getWritableDatabase call, run right after this super call,
	 * so the wrapper and file name are set before the database is opened.
	 */
	public EnEnDatabase(Context context) {
		super(new DatabaseContextWrapper(context), Constants.DB_NAME_EN_EN, null, 1);
	}

	public String getWordMeanEnEnByName (String name) {
		try {
			// The name is trimmed before escaping quotes it: " Cat" becomes "'cat'".
			String nameConvert = DatabaseUtils.sqlEscapeString(name.trim()).toLowerCase();
			String sql = "SELECT " + COL_WORD_MEAN + " FROM " + TB_NAME + " WHERE " + COL_WORD + " = " + nameConvert.trim().toLowerCase();
			Cursor cursor = database.rawQuery(sql, null);

			// Each matching row's meaning is followed by "<br> <br>", so two rows A and B give
			// "A<br> <br>B<br> <br>". No rows, or any exception, gives null.
			if (cursor.moveToFirst()) {
				String result = "";
		        while (!cursor.isAfterLast()) {
		        	result += cursor.getString(cursor.getColumnIndex(COL_WORD_MEAN)) + "<br> <br>";
		            cursor.moveToNext();
		        }
		        cursor.close();
		        return result;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * KILL DATABASE
	 */
	@Override
    protected void finalize() throws Throwable
    {
		// A close failure is ignored so that super.finalize still runs.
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
