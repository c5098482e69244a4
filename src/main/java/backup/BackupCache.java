/*
 * Keeps one process-wide copy of the stored backup entries, read lazily from VcfStore and dropped
 * whenever an entry is saved or deleted, so the next read reloads it.
 */
package backup;

import android.content.Context;

import java.util.ArrayList;

import pairs.StringQuad;
import app.vcf.VcfStore;

public class BackupCache {
	private ArrayList<StringQuad> cachedEntries = null;
	private VcfStore storage;
	public static BackupCache instance = null;

	public static synchronized BackupCache getInstance() {
		if (instance == null) {
			instance = new BackupCache();
		}
		return instance;
	}

	public ArrayList<StringQuad> getEntries(Context context) {
		storage = new VcfStore(context);
		// Later calls return this same list object until save or deleteIds clears it.
		if (cachedEntries == null) {
			cachedEntries = storage.getAll();
		}
		return cachedEntries;
	}

	public void save(StringQuad entry, Context context) {
		storage = new VcfStore(context);
		storage.insertFile(entry);
		cachedEntries = null;
	}

	public void deleteIds(ArrayList<String> ids, Context context) {
		storage = new VcfStore(context);
		for (String id : ids) {
			storage.deleteFile(id);
		}
		cachedEntries = null;
	}
}
