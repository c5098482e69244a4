package backup;

import android.content.Context;

import java.util.ArrayList;

import model.BackupEntry;
import storage.BackupStore;

public class BackupCache {
	private ArrayList<BackupEntry> cachedEntries = null;
	private BackupStore storage;
	public static BackupCache instance = null;

	public static synchronized BackupCache getInstance() {
		if (instance == null) {
			instance = new BackupCache();
		}
		return instance;
	}

	public ArrayList<BackupEntry> getEntries(Context context) {
		storage = new BackupStore(context);
		if (cachedEntries == null) {
			cachedEntries = storage.loadEntries();
		}
		return cachedEntries;
	}

	public void save(BackupEntry entry, Context context) {
		storage = new BackupStore(context);
		storage.addEntry(entry);
		cachedEntries = null;
	}

	public void saveIds(ArrayList<String> ids, Context context) {
		storage = new BackupStore(context);
		for (String id : ids) {
			storage.addId(id);
		}
		cachedEntries = null;
	}
}
