/*
 * Keeps each app database in a folder for the currently chosen language. This context wrapper
 * resolves a database name to Constants.PATH_DB plus the language code stored in the default
 * shared preferences. It adds a .db suffix when the name lacks one and creates the folder. Both
 * openOrCreateDatabase overloads open the file at that resolved path, so the language preference
 * is read again on every open.
 */
package zalvalia.net.english.databases;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import zalvalia.net.english.MainActivity;
import zalvalia.net.english.constants.Constants;

import java.io.File;

class DatabaseContextWrapper extends ContextWrapper {

    private static final String DEBUG_CONTEXT = "DatabaseContext";

    public DatabaseContextWrapper(Context base) {
        super(base);
    }

    /**
     * Resolves the database file inside the folder of the currently selected language,
     * creating that folder if needed.
     *
     * @param name
     * @return
     */
    @Override
    public File getDatabasePath(String name) {
        // The preference is read on every call and also stored in the static
        // MainActivity.languageShortcut. With no stored value, the empty default leaves the folder
        // as Constants.PATH_DB itself.
        MainActivity.languageShortcut = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(Constants.SHARED_NAME_LANGUAGE_SHORT, "");
        String dbFile = new File(Constants.PATH_DB + MainActivity.languageShortcut).getAbsolutePath();
        dbFile = dbFile + File.separator + name;

        // For example, the name en_en resolves to <folder>/en_en.db, while a name already ending
        // in .db is left as is.
        if (!dbFile.endsWith(".db")) {
            dbFile += ".db";
        }

        File result = new File(dbFile);

        if (!result.getParentFile().exists()) {
            result.getParentFile().mkdirs();
        }

        return result;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return openOrCreateDatabase(name, mode, factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // The mode and factory arguments are not used, and the overload above drops the error
        // handler, so every open passes a null cursor factory.
        SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);

        if (Log.isLoggable(DEBUG_CONTEXT, Log.WARN)) {
            Log.w(DEBUG_CONTEXT, "openOrCreateDatabase(" + name + ",,) = " + result.getPath());
        }

        return result;
    }

}
