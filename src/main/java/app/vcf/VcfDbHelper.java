/*
 * Creates and versions the SQLite database that holds the VCF file records. It has a single table
 * whose four text columns match the four strings of a record. Android calls onCreate on first open
 * and onUpgrade when the stored version is lower than DatabaseConfig.version.
 */
package app.vcf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class VcfDbHelper extends SQLiteOpenHelper {

    private String logTag = "VCFDbHelper";

    /**
     * Opens the database that stores the VCF file records.
     */
    public VcfDbHelper(Context context) {
        super(context, "DeleteContacts.db", null, DatabaseConfig.version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    	String createQuery = "CREATE TABLE VCFFiles(_id INTEGER PRIMARY KEY autoincrement,"+
    						"vdf_id text ,vcf_name text ,vcf_time text ,vcf_contacts text )";
		
    	Log.d(logTag,"SQL Create Query : "+createQuery);
    	db.execSQL(createQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // With oldVersion 1 and newVersion 2, the table is dropped and rebuilt empty, so every
        // stored row is lost.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS VCFFiles");
            onCreate(db);
            db.setVersion(newVersion);
        }
    }

}
