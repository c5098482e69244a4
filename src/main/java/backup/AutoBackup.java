package backup;

import android.app.backup.BackupManager;
import android.app.backup.RestoreObserver;
import android.content.Context;

/**
 * Asks the platform's backup service to back up the app's data and to restore it.
 */
public class AutoBackup {

    public static void scheduleBackup(Context context) {
        new BackupManager(context).dataChanged();
    }

    public static void scheduleRestore(Context context) {
        new BackupManager(context).requestRestore(new RestoreObserver() {
        });
    }
}
