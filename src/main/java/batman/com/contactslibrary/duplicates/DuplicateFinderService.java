/*
 * Runs duplicate detection on the IntentService worker thread. For each intent it reloads the
 * stored IGNORED_DUPLICATE_IDS set, has the shared ContactStatusStore search for duplicates, and
 * then sends a local FIND_DUPLICATES broadcast.
 */
package batman.com.contactslibrary.duplicates;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import batman.com.contactslibrary.cache.ContactRepository;
import batman.com.contactslibrary.contacts2.ContactStatusStore;
import batman.com.contactslibrary.utils.Logger;

import java.util.Set;

public class DuplicateFinderService extends IntentService {
    private static String TAG="DuplicateFinderService";
    private Context context;
    private Intent findIntent;
    private ContactRepository settings;
    private Set<String> ignoredIds;

    public DuplicateFinderService() {
        // The name passed to IntentService labels its worker thread; queued intents run there one
        // at a time.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.debug(TAG, "Inside onHandleIntent:");
        context=getApplicationContext();
        settings = ContactRepository.getInstance();
        ignoredIds = settings.getStringSet("IGNORED_DUPLICATE_IDS", context);

        /* send a broadcast to indicate that the duplicates has been found */
        findIntent = new Intent("FIND_DUPLICATES");
        ContactStatusStore.getInstance().findDuplicates(context);
        // Sent only after findDuplicates returns, and delivered only inside this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(findIntent);

    }

}
