/*
 * Reads irregular verb forms (verb, v2, v3) from tb_irregular in a prebuilt database whose schema
 * this helper never creates. getAllIrregular returns every row and getIrregularByName runs a
 * prefix search. Both return null instead of an empty list when nothing matches.
 */
package zalvalia.net.english.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import zalvalia.net.english.constants.Constants;
import zalvalia.net.english.obj.Irregular;

import java.util.ArrayList;
import java.util.List;

public class IrregularDatabase extends SQLiteOpenHelper {
    private static String TB_NAME = "tb_irregular";
    private static String COL_VERB = "verb";
    private static String COL_V2 = "v2";
    private static String COL_V3 = "v3";

    private SQLiteDatabase database;

    public IrregularDatabase(Context context) {
        // Takes the plain context rather than DatabaseContextWrapper, so the file is resolved at
        // SQLiteOpenHelper's standard database location.
        super(context, Constants.DB_NAME_IRREGULAR, null, 1);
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

    public List<Irregular> getAllIrregular () {
        // No ORDER BY, so rows come back in SQLite's storage order.
        String sql = "SELECT * FROM " + TB_NAME;
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            List<Irregular> list = new ArrayList<Irregular>();
            while (!cursor.isAfterLast()) {
                Irregular irregular = new Irregular();
                irregular.setVerb(cursor.getString(cursor.getColumnIndex(COL_VERB)));
                irregular.setV2(cursor.getString(cursor.getColumnIndex(COL_V2)));
                irregular.setV3(cursor.getString(cursor.getColumnIndex(COL_V3)));
                list.add(irregular);
                cursor.moveToNext();
            }
            cursor.close();

            return list;
        }
        cursor.close();
        return null;
    }

    public List<Irregular> getIrregularByName (String verb) {
        String sql = "SELECT * FROM " + TB_NAME + " WHERE " + COL_VERB + " LIKE ? ORDER BY " + COL_VERB + " ASC LIMIT 20";
        // The input is trimmed, lowercased and given a trailing %, so " Be" matches "be", "bear"
        // and "beat"; rows are sorted ascending and cut at 20. A null verb throws
        // NullPointerException before the query.
        Cursor cursor = database.rawQuery(sql, new String[]{verb.trim().toLowerCase() + "%"});
        List<Irregular> list = new ArrayList<Irregular>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Irregular irregular = new Irregular();
                irregular.setVerb(cursor.getString(cursor.getColumnIndex(COL_VERB)));
                irregular.setV2(cursor.getString(cursor.getColumnIndex(COL_V2)));
                irregular.setV3(cursor.getString(cursor.getColumnIndex(COL_V3)));
                list.add(irregular);
                cursor.moveToNext();
            }

            cursor.close();
            return list;
        }
        cursor.close();

        // The list built above is returned only when rows exist; no match gives null.
        return null;
    }

}
