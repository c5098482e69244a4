/*
 * Keeps VCF file records in the VCFFiles table and mirrors them in an in-memory list. getAll fills
 * that list from the table once and afterwards returns it without querying. insertFile and
 * deleteFile write to the table and then update the list, so the list stays in step only while all
 * changes go through one instance. Each public method opens a writable database and closes it in
 * its finally block.
 */
package app.vcf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import pairs.StringQuad;

public class VcfStore {

	private String logTag = "SecureVoiceRecords";
    private SQLiteDatabase database = null;
    private VcfDbHelper helper;
    /**
     * Cache of records that stays null until the first getAll; callers receive this same list
     * object, so they see later inserts and deletes.
     */
    private ArrayList<StringQuad> files = null;

    public VcfStore(Context context) {
        helper = new VcfDbHelper(context);
    }

    private void openDatabase() {
        try {
            database = helper.getWritableDatabase();
        } catch (Exception ex) {
            Log.d(logTag, "open Exception :" + ex);
        }
    }

    public long insertFile(StringQuad fp) {

        // Loads the cache first, so the list exists and already holds the stored rows before the
        // new record is appended.
        if (files == null) {
            getAll();
        }

        // Stays 0 if any step throws, while insert itself returns -1 when the row is rejected.
        long rowID = 0;
        try {
            openDatabase();
            database.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("vdf_id", fp.getFirst());
            values.put("vcf_name", fp.getSecond());
            values.put("vcf_time", fp.getThird());
            values.put("vcf_contacts", fp.getFourth());

            rowID = database.insert("VCFFiles", null, values);
            database.setTransactionSuccessful();
            database.endTransaction();

            files.add(fp);
        } catch (Exception ex) {
            Log.d(logTag, "store Exception :" + ex);
        } finally {
            database.close();
        }
        Log.d(logTag, "insert :" + rowID);
        return rowID;
    }

    public ArrayList<StringQuad> getAll() {
        // Only the first call reads the table; later calls skip the query and return the cached
        // list even if the table was changed through another VcfStore.
        if (files == null) {
            files = new ArrayList<StringQuad>();
            try {
                openDatabase();
                database.beginTransaction();
                Cursor cursor = database.query("VCFFiles", null, null, null,null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();

                    while (cursor.isAfterLast() == false) {
                        String id, name, time, contacts;

                        // Columns are looked up by name, so their position in the table does not
                        // matter.
                        id = cursor.getString(cursor.getColumnIndex("vdf_id"));
                        name = cursor.getString(cursor.getColumnIndex("vcf_name"));
                        time = cursor.getString(cursor.getColumnIndex("vcf_time"));
                        contacts = cursor.getString(cursor.getColumnIndex("vcf_contacts"));

                        StringQuad fp = new StringQuad(id,name,time,contacts);
                        files.add(fp);
                        cursor.moveToNext();
                    }
                    cursor.close();

                    database.setTransactionSuccessful();
                    database.endTransaction();
                }
            } catch (Exception ex) {
                Log.d(logTag, "getAll Exception : " + ex);
            } finally {
                database.close();
            }
        }
        return files;
    }

    public void deleteFile(String vcf_id) {

        try {
            openDatabase();

            String where = "vdf_id= ?";

            database.delete("VCFFiles", where, new String[]{vcf_id});

            if(files!=null)
            {
                // Stops at the first cached record whose first string matches, and breaking right
                // after remove keeps the for-each from advancing over the modified list.
                for(StringQuad record: files)
                {
                    if(record.getFirst().equals(vcf_id))
                    {
                        files.remove(record);
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            // deletion failures are ignored
        } finally {
            database.close();
        }
    }

}
