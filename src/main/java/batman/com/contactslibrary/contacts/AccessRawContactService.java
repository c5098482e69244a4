/*
 * Queries the RawContacts table for each raw contact's id, contact id, account name and type,
 * version and dirty flag. Rows with a contact id become ContactExtra objects, and the service
 * records the set of account names per contact and one account name per contact. The list is
 * cached in RawContactStore, the account count and both maps are saved in ContactRepository, and a
 * GET_RAW_CONTACTS broadcast carries the contact ids under CONTACTS_IDS_LIST, the extra
 * AccessContactsService reads.
 */
package batman.com.contactslibrary.contacts;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.content.LocalBroadcastManager;

import batman.com.contactslibrary.cache.ContactRepository;
import batman.com.contactslibrary.cache.RawContactStore;
import batman.com.contactslibrary.utils.Logger;
import batman.com.contactslibrary.model.ContactExtra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AccessRawContactService extends IntentService {
    private static String TAG = AccessRawContactService.class.getSimpleName();
    /**
     * Both maps are recreated in onHandleIntent before each query; this one collects every account
     * name a contact's raw contacts belong to.
     */
    private HashMap<String, Set<String>> accountsByContactId = null;
    /**
     * A contact spread over several accounts keeps only the account name of its last raw contact
     * row.
     */
    private HashMap<String, String> accountNameByContactId = null;
    private Intent broadcastIntent;

    public AccessRawContactService() {
        super(TAG);
    }

    public RawContactResult queryRawContacts(Context context) {
        Logger.debug(TAG, "RAW Query start");
        ContentResolver contentResolver = context.getContentResolver();
        new ArrayList<>();
        ArrayList<ContactExtra> rawList = new ArrayList<>();
        ArrayList<String> contactIds = new ArrayList<>();
        // The projection order fixes the column indexes 0 to 5 read below.
        String[] projection = {RawContacts._ID, RawContacts.CONTACT_ID, RawContacts
                .ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE, RawContacts.VERSION, RawContacts.DIRTY};
        Cursor cursor = contentResolver.query(RawContacts.CONTENT_URI, projection, null, null,
                null);
        while (cursor.moveToNext()) {
            ContactExtra contactExtra = new ContactExtra(cursor.getString(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor
                    .getString(5));
            String contactId = cursor.getString(1);
            // Raw contacts with no contact id are skipped, so they appear in none of the results.
            if (contactId != null) {
                Set<String> accountSet = this.accountsByContactId.get(contactId);
                if (accountSet == null) {
                    accountSet = new HashSet<>();
                }
                accountSet.add(cursor.getString(2));
                this.accountsByContactId.put(contactId, accountSet);
                this.accountNameByContactId.put(contactId, contactExtra.getAccountName());
                String contactId2 = contactExtra.getContactId();
                // One id is added per raw contact, so a contact with several raw contacts appears
                // several times.
                contactIds.add(contactId2);
                rawList.add(contactExtra);
            }
        }
        cursor.close();
        RawContactStore rawContactStore = RawContactStore.getInstance();
        rawContactStore.setRawContacts(rawList);
        // Counts distinct account names; for example, raw contacts in accounts a, a and b save an
        // ACCOUNTS_COUNT of 2.
        Set<String> accountNames = new HashSet<>();
        for (ContactExtra contact : rawList) {
            String accountName = contact.getAccountName();
            if (!accountNames.contains(accountName)) {
                accountNames.add(accountName);
            }
        }
        ContactRepository prefs = ContactRepository.getInstance();
        prefs.saveInt("ACCOUNTS_COUNT", accountNames.size(), context);
        prefs.setAccountsByContactId(this.accountsByContactId);
        prefs.setIdAccountMap(this.accountNameByContactId);
        RawContactResult result = new RawContactResult(rawList, contactIds);
        Logger.debug(TAG, "RAW Query end");
        return result;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.debug(TAG, "onHandleIntent");
        this.broadcastIntent = new Intent("GET_RAW_CONTACTS");
        this.accountsByContactId = new HashMap<>();
        this.accountNameByContactId = new HashMap<>();
        ArrayList<String> contactIds = queryRawContacts(getApplicationContext()).getContactIds();
        if (contactIds != null) {
            // The empty array only gives toArray its element type, and toArray returns a new array
            // of the right size.
            String[] dataArray = new String[]{};
            this.broadcastIntent.putExtra("CONTACTS_IDS_LIST", (String[])
                    contactIds.toArray(dataArray));
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(this.broadcastIntent);
    }

    private class RawContactResult {
        ArrayList<ContactExtra> rawContacts;
        ArrayList<String> contactIds;

        public RawContactResult(ArrayList<ContactExtra> rawContacts, ArrayList<String> contactIds) {
            this.rawContacts = rawContacts;
            this.contactIds = contactIds;
        }

        public ArrayList<String> getContactIds() {
            return contactIds;
        }

    }
}
