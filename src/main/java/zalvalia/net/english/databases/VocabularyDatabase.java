/*
 * Opens a lesson vocabulary database that ships as an asset and copies it into the app's database
 * directory the first time. The constructor runs createDataBase and then openDataBase. Any
 * exception there is swallowed and leaves db null, so getAllLesson and getAllWordByLesson then
 * return empty lists. Reads go through db, a connection opened directly on the copied file rather
 * than through getWritableDatabase, and close releases both.
 */
package zalvalia.net.english.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import zalvalia.net.english.obj.Word;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class VocabularyDatabase extends SQLiteOpenHelper{
	/**
	 * Null until openDataBase succeeds; both read methods test it before querying.
	 */
	private SQLiteDatabase db;
	private Context context;
	private String dbName = "";
	private String dbFile = "";

	public VocabularyDatabase(Context context, String dbName, String dbFile) {
		// dbFile is both the asset name and the database file name.
		super(context, dbFile, null, 1);

		this.dbName = dbName;
		this.dbFile = dbFile;
		this.context = context;
		try {
			createDataBase();
			openDataBase();
		} catch (Exception e) {}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public ArrayList<Lesson> getAllLesson() {
		ArrayList<Lesson> list = new ArrayList<Lesson>();
		if (db != null) {
			Cursor cursor = db.rawQuery("SELECT * FROM tb_lesson", null);
			while (cursor.moveToNext()) {
				// Columns are read by position, with 1 as the lesson id and 2 as its name, so this
				// code depends on the column order of tb_lesson.
				list.add(new Lesson(dbName, dbFile, cursor.getString(1), cursor.getString(2)));
			}
			cursor.close();
		}
		
		return list;
	}

	public ArrayList<Word> getAllWordByLesson(String index) {
		ArrayList<Word> arrListWord = new ArrayList<Word>();
		if (db != null) {
			Cursor cur = db.rawQuery("SELECT * FROM tb_word WHERE lesson = ?", new String[]{String.valueOf(index)});
			while (cur.moveToNext()) {
				Word word = new Word();
				// Positions 2, 5 and 4 fill word, meaning and specialized, so a different tb_word
				// column order would shift these fields.
				word.setWord(cur.getString(2));
				word.setWordMean(cur.getString(5));
				word.setSpecialized(cur.getString(4));
				arrListWord.add(word);
			}
			cur.close();
		}
		
		return arrListWord;
	}

	public void createDataBase() throws IOException
	{
		boolean dbExist = checkDataBase();

		if (!dbExist) {
			try {
				copyDataBase();

			} catch (IOException e) {
				e.printStackTrace();
				// An Error is not an Exception, so the constructor's catch does not stop it.
				throw new Error("Error copying database");
			} finally {
				// This close also runs releaseMemory and closes db, which is still null on this
				// first-copy path.
				this.close();
			}
		}
	}

	// The database counts as present once its file exists in the app's database directory
	private boolean checkDataBase()
	{
		try {
			return context.getDatabasePath(dbFile).exists();
		} catch(SQLiteException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void copyDataBase() throws IOException {
		InputStream myInput = null;
		OutputStream myOutput = null;
		try {
			myInput = context.getAssets().open(dbFile);
			String outFileName = context.getDatabasePath(dbFile).getPath();
			myOutput = new FileOutputStream(outFileName);
			byte[] buffer = new byte[1024];
			int length;
			// Copies in 1 KB chunks until read reports the end of the stream.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			myOutput.close();
			myInput.close();
		} catch (Exception e) {
			e.printStackTrace();
			// A partial file would count as present, so it is deleted and the next start copies
			// again.
			context.getDatabasePath(dbFile).delete();
			if (myOutput != null) myOutput.close();
			if (myInput != null) myInput.close();
		}
	}

	public boolean openDataBase() throws SQLException {
		String path = context.getDatabasePath(dbFile).getPath();
        // Opens the copied file read-write; an absent or unreadable file throws here, and the
        // constructor swallows it.
        db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		return db.isOpen();
	}

	@Override
	public synchronized void close() {
		// Frees SQLite cache memory, then closes db and the helper's own connection.
		SQLiteDatabase.releaseMemory();
		if (db != null) db.close();
		super.close();
	}

}
