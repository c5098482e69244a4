/*
 * Merges contacts in the Android contacts provider by writing keep-together aggregation
 * exceptions. mergeContacts maps the main contact and each duplicate to one raw contact id each
 * through ContactRepository, and passes every pair to mergeRawContacts, which does the provider
 * update. A pair counts as merged only when its update reports a single row.
 */
package batman.com.contactslibrary.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import batman.com.contactslibrary.cache.ContactRepository;
import batman.com.contactslibrary.utils.Logger;
import batman.com.contactslibrary.model.ContactRecord;

public class ContactMerger {
    private static String tag = "MergeContacts";

    /**
     * Returns the ids of the main contact and of each duplicate whose pairing worked, as an
     * unordered array without repeats. The main id appears once if at least one pair merged, and
     * the array is empty if none did. Any exception, such as a null record for the main id, makes
     * it return null.
     */
    public static String[] mergeContacts(String main, Set<String> duplicatedIds, Context context) {
        String[] ids = null;
        try {
            ContactRepository repository = ContactRepository.getInstance();
            Set<String> mergedIds = new HashSet<String>();
            String mainMergeRawId = repository.getContact(main,context).getRawContactId();
            ArrayList<ContactRecord> contacts = repository.getContacts(duplicatedIds.toArray(new String[duplicatedIds.size()]),context);
            if (contacts != null && contacts.size() > 0) {
                for (ContactRecord contact : contacts) {
                    // The main contact may be in the set, so pairing it with itself is skipped.
                    if (contact.getContactId().equals(main))
                        continue;

                    String[] localids = {main, contact.getContactId()};
                    boolean merge = mergeRawContacts(context,mainMergeRawId, contact.getRawContactId());
                    Logger.debug(tag, "mainMergeRawId: "+mainMergeRawId);
                    if (merge) {
                        mergedIds.add(contact.getContactId());
                        mergedIds.add(main);
                    }
                }
            }
            ids = mergedIds.toArray(new String[mergedIds.size()]);
        } catch (Exception e) {
            ids = null;
            Logger.error(tag, "startMerge Exception: " + e);
        }
        return ids;
    }


    /**
     * Writes one keep-together AggregationExceptions row for the two raw contacts and returns true
     * only when the update reports exactly one row. The 40 ms sleep runs on the caller's thread
     * for every pair, so merging five duplicates blocks for at least 200 ms. An interrupt during
     * the sleep is caught and reported as false, even though the row was already written.
     */
    private static boolean mergeRawContacts(Context context,String raw_id1, String raw_id2) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(ContactsContract.AggregationExceptions.TYPE, ContactsContract.AggregationExceptions.TYPE_KEEP_TOGETHER);
            cv.put(ContactsContract.AggregationExceptions.RAW_CONTACT_ID2, raw_id1);
            cv.put(ContactsContract.AggregationExceptions.RAW_CONTACT_ID1, raw_id2);
            int i = context.getContentResolver().update(
                    ContactsContract.AggregationExceptions.CONTENT_URI, cv, null, null);

            Thread.sleep(40);

            // Exactly one updated row means the exception was stored
            if (i == 1) {
                return true;
            }
        } catch (Exception e) {
            Logger.error(tag, "merge Exception: " + e);
        }
        return false;
    }
}
