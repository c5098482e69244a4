/*
 * Reads every contact from the Android Contacts provider into a map of ContactRecord keyed by
 * contact id, then adds each contact's phone numbers, emails and postal addresses from the data
 * tables. While reading, it groups contact ids by name, phone number and email, and sorts ids into
 * sets of nameless, phoneless, never-contacted and phone-and-email-less contacts.
 * readDirectoryContacts must fill the contact map first, because the phone, email and address
 * readers skip any row whose contact id is not already a key there. Everything is then saved to
 * the singleton stores, a main account is chosen from the raw contacts cached in RawContactStore,
 * and a broadcast announces the end of the run. Two static helpers delete contacts through their
 * lookup URIs.
 */
package batman.com.contactslibrary.contacts;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import batman.com.contactslibrary.ResourceIds;
import batman.com.contactslibrary.cache.ContactRepository;
import batman.com.contactslibrary.cache.ContactsActions;
import batman.com.contactslibrary.cache.RawContactStore;
import batman.com.contactslibrary.contacts2.ContactStatusStore;
import batman.com.contactslibrary.contacts2.EmailIndexStore;
import batman.com.contactslibrary.contacts2.NameIndexStore;
import batman.com.contactslibrary.contacts2.NeverContactedStore;
import batman.com.contactslibrary.contacts2.NoNameStore;
import batman.com.contactslibrary.contacts2.NoPhoneNoEmailStore;
import batman.com.contactslibrary.contacts2.NoPhoneStore;
import batman.com.contactslibrary.contacts2.PhoneIndex;
import batman.com.contactslibrary.contacts2.PhoneStore;
import batman.com.contactslibrary.utils.ContactIdentifiers;
import batman.com.contactslibrary.utils.Logger;
import batman.com.contactslibrary.model.ContactExtra;
import batman.com.contactslibrary.model.ContactRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessContactsService extends IntentService {
    /**
     * Used both as the log tag and as the worker thread name passed to IntentService.
     */
    private static String TAG = AccessContactsService.class.getSimpleName();
    /**
     * Set to true only after readDirectoryContacts finishes without an exception; nothing in this
     * class sets it back to false.
     */
    public static boolean syncComplete = false;
    /**
     * Keyed by the Contacts _ID string; the phone, email and address readers change these records
     * in place and ignore rows for ids not present here.
     */
    private HashMap<String, ContactRecord> contactsById = null;
    /**
     * This and the next three sets are recreated at the start of every run, so each run classifies
     * contacts from scratch.
     */
    private Set<String> noDataContactIds = null;
    private Set<String> neverContactedIds = null;
    private Set<String> noNameIds = null;
    private Set<String> noPhoneIds = null;
    /**
     * Each index maps a value to the set of contact ids that share it, so contacts with the same
     * email, number or name fall into one group.
     */
    private HashMap<String, Set<String>> emailIndex;
    private HashMap<String, Set<String>> phoneNumberIndex;
    private HashMap<String, Set<String>> nameIndex;
    /**
     * Assigned in onHandleIntent before readDirectoryContacts runs, which uses it to merge the
     * PHONE_CONTACTS set.
     */
    private ContactRepository prefs;

    public AccessContactsService() {
        super(TAG);
    }

    /**
     * Stores the current row's LOOKUP_KEY as the note {"lookupKey": key} labelled "LookupKey"; a
     * JSONException is swallowed and the record is returned without the note, and the same
     * instance is always returned.
     */
    private ContactRecord attachLookupKey(Cursor cursor, ContactRecord c) {
        try {
            int columnIndex = cursor.getColumnIndex(ContactsContract.Data.LOOKUP_KEY);
            String lookupKey = cursor.getString(columnIndex);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lookupKey", lookupKey);
            c.addNote(jsonObject, "LookupKey");
        } catch (JSONException e) {
        }
        return c;
    }

    /**
     * Linear scan that returns the first stored key equal to test ignoring case, or null; a null
     * test only logs, because equalsIgnoreCase(null) is false and the result stays null. Calling
     * it once per contact makes name grouping quadratic in the number of contacts.
     */
    private String findIgnoreCase(String test, Set<String> set) {
        if (test == null) {
            Logger.debug(TAG, "here");
        }
        String match = null;
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (next.equalsIgnoreCase(test)) {
                match = next;
                break;
            }
        }
        return match;
    }

    // Among accounts whose type has an installed app, picks the one holding the most phone contacts.
    private String findPrimaryAccount(HashMap<String, List<String>> accountNamesByType,
                                      HashMap<String, List<String>> phoneContactsByAccountName) {
        String primary = null;
        // Starting at -1 lets an account with zero phone contacts still be chosen; a later account
        // replaces the current pick only when its count is strictly larger, so ties keep the one
        // seen first. Example: a@x with 3 ids and b with 5 ids gives b.
        int count = -1;
        try {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            PackageManager pm = getPackageManager();
            List<PackageInfo> flags = pm.getInstalledPackages(0);
            Set<String> accountTypeSet = accountNamesByType.keySet();
            for (PackageInfo packageInfo : flags) {
                if (packageInfo != null) {
                    String accountType = findAccountForPackage(packageInfo.packageName,
                            accountTypeSet);
                    if (accountType != null) {
                        List<String> accountNames = accountNamesByType.get(accountType);
                        // The type comes from this map's own key set, so the list is present;
                        // updateMainAccount adds an entry for every account name to both maps, so
                        // the lookup on the next line also finds a list.
                        for (String accountName : accountNames) {
                            List<String> phoneContacts =
                                    phoneContactsByAccountName.get(accountName);
                            if (phoneContacts.size() > count) {
                                count = phoneContacts.size();
                                primary = accountName;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On any exception, the best account found so far is still returned.
            Logger.error(TAG, "getInstalledApps Exception: " + e);
        }
        return primary;
    }

    /**
     * Copies the values in HashMap iteration order, so the list has no defined order; a null map
     * gives null rather than an empty list.
     */
    private ArrayList<ContactRecord> contactMapToList(HashMap<String, ContactRecord> map) {
        ArrayList<ContactRecord> list;
        if (map == null) {
            list = null;
        } else {
            list = new ArrayList<>();
            try {
                Set<String> keys = map.keySet();
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    list.add(map.get(iterator.next()));
                }
            } catch (Exception e) {
                Logger.error(TAG, "maptoList Exception: " + e);
            }
        }
        return list;
    }

    /**
     * For each Email row of a known contact, the TYPE is parsed (1 when null) to build a localized
     * label. Non-empty addresses that ContactDuplicates does not report as duplicates are added to
     * the record and indexed under the exact address string, so the email index is case-sensitive,
     * unlike the name index. A TYPE that is not a number throws into the outer catch, which ends
     * the loop before the index is saved.
     */
    private void readEmails(ContentResolver contentResolver, Context context) {
        try {
            Cursor cursor = contentResolver.query(Email.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String contactId = cursor.getString(cursor.getColumnIndex
                            (Email.CONTACT_ID));
                    ContactRecord contactRecord = this.contactsById.get(contactId);
                    if (contactRecord != null) {
                        String data = cursor.getString(cursor.getColumnIndex(Email.DATA));
                        String type = cursor.getString(cursor.getColumnIndex(Email.TYPE));
                        String label = cursor.getString(cursor.getColumnIndex(Email.LABEL));
                        String typeLabel = (String) Email.getTypeLabel(context.getResources(),
                                type == null ? 1 : Integer.parseInt(type), label);
                        if (data != null && data.length() > 0) {
                            if (ContactDuplicates.isNotDuplicateEmail(data, contactRecord)) {
                                contactRecord.addEmail(data, typeLabel, type);
                                this.contactsById.put(contactId, contactRecord);
                                Set emailSet = this.emailIndex.get(data);
                                if (emailSet == null) {
                                    emailSet = new HashSet();
                                }
                                emailSet.add(contactId);
                                this.emailIndex.put(data, emailSet);
                            }
                        }
                    }
                }
                // Saved once after the whole cursor is read, so the store gets the complete index.
                EmailIndexStore.getInstance().saveGroups(this.emailIndex, context);
                cursor.close();
            }
        } catch (Exception e) {
            Logger.error(TAG, "readEmail exception: " + e);
        }
    }

    /**
     * Builds a lookup URI from the numeric contact id and the lookup key; the null check skips the
     * delete when no URI could be built, and an id that is not a number throws
     * NumberFormatException, which is logged.
     */
    public static void deleteContact(ContentResolver contentResolver, String contactId,
                                     String contactLookupKey) {
        try {
            Uri contactUri = Contacts.getLookupUri(Long.valueOf(contactId).longValue(), contactLookupKey);
            if (contactUri != null) {
                int rowsDeleted = contentResolver.delete(contactUri, null, null);
                Log.d(TAG, "rowsDeleted: " + rowsDeleted);
            }
        } catch (Exception e) {
            Logger.error(TAG, "deleteContact Exception: " + e);
        }
    }

    /**
     * Deletes the records one at a time; deleteContact catches its own errors, so the outer catch
     * only sees failures of the iteration itself, such as a null list.
     */
    public static void deleteContacts(ContentResolver contentResolver, ArrayList<ContactRecord>
            contacts) {
        try {
            Iterator<ContactRecord> it = contacts.iterator();
            while (it.hasNext()) {
                ContactRecord c = it.next();
                String lookupKey = ContactIdentifiers.getLookupKey(c);
                deleteContact(contentResolver, c.getContactId(), lookupKey);
            }
        } catch (Exception e) {
            Logger.error(TAG, "deleteContacts Exception: " + e);
        }
    }

    /**
     * Groups the cached raw contacts into account type → distinct account names, and account name
     * → distinct contact ids that are also in PHONE_CONTACTS. Example: raw contacts (com.google,
     * a@x, 1), (com.google, a@x, 2) and (com.foo, b, 3) with PHONE_CONTACTS {1, 3} give
     * {com.google: [a@x], com.foo: [b]} and {a@x: [1], b: [3]}. The chosen account, possibly null,
     * is saved with setMainAccount.
     */
    private void updateMainAccount(Context context) {
        try {
            ArrayList<ContactExtra> contactRaw = RawContactStore.getInstance().getRawContacts();
            HashMap<String, List<String>> accountNamesByType = new HashMap<>();
            HashMap<String, List<String>> phoneContactsByAccountName = new HashMap<>();
            ContactRepository prefs1 = ContactRepository.getInstance();
            // Read after readDirectoryContacts has merged this run's contact ids into
            // PHONE_CONTACTS, so the counts include the current contacts.
            Set<String> phoneIds = prefs1.getStringSet("PHONE_CONTACTS",
                    context);
            for (ContactExtra contact : contactRaw) {
                String accountType = contact.getAccountType();
                String accountName = contact.getAccountName();
                List<String> accountNameList = accountNamesByType.get(accountType);
                if (accountNameList == null) {
                    accountNameList = new ArrayList<>();
                }
                if (!accountNameList.contains(accountName)) {
                    accountNameList.add(accountName);
                }
                accountNamesByType.put(accountType, accountNameList);
                List<String> phoneContacts = phoneContactsByAccountName.get(accountName);
                if (phoneContacts == null) {
                    phoneContacts = new ArrayList<>();
                }
                String contactId = contact.getContactId();
                if (!phoneContacts.contains(contactId)) {
                    if (phoneIds.contains(contactId)) {
                        phoneContacts.add(contactId);
                    }
                }
                phoneContactsByAccountName.put(accountName, phoneContacts);
            }
            String mainacc = findPrimaryAccount(accountNamesByType, phoneContactsByAccountName);
            prefs1.setMainAccount(mainacc);
        } catch (Exception e) {
            Logger.error(TAG, "mainAccount: " + e);
        }
    }

    /**
     * Resets every field, then queries all contacts and builds one ContactRecord per row. It also
     * fills the name index and the no-phone, never-contacted and no-name sets. It then runs the
     * phone, email and address readers and classifies contacts without phone or email. Finally it
     * saves every set and index to its store, refreshes the main account and ContactStatusStore,
     * and sets syncComplete.
     */
    private void readDirectoryContacts(Context context, String[] phoneContactIds) {
        ContentResolver contentResolver;
        Cursor cursor;
        ArrayList<ContactRecord> list = new ArrayList();
        Set<String> contactIds = new HashSet();
        this.noDataContactIds = new HashSet();
        this.neverContactedIds = new HashSet();
        this.noNameIds = new HashSet();
        this.noPhoneIds = new HashSet();
        this.contactsById = new HashMap();
        this.emailIndex = new HashMap();
        this.phoneNumberIndex = new HashMap();
        this.nameIndex = new HashMap();
        contentResolver = context.getContentResolver();
        Logger.debug(TAG, "QUERY before");
        try {
            cursor = contentResolver.query(Contacts.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String data = cursor.getString(cursor.getColumnIndex
                                (Contacts.DISPLAY_NAME));
                        if (data == null) {
                            // A missing display name becomes the localized no_name string, so the
                            // contact is later classed as nameless by the placeholder check below.
                            data = context.getString(ResourceIds.StringResourceIds.no_name);
                        }
                        String contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));
                        String rawId = cursor.getString(cursor.getColumnIndex
                                (Phone.NAME_RAW_CONTACT_ID));
                        int hasPhone = Integer.parseInt(cursor.getString(cursor.getColumnIndex
                                (Phone.HAS_PHONE_NUMBER)));
                        String update = cursor.getString(cursor.getColumnIndex
                                (Data.CONTACT_LAST_UPDATED_TIMESTAMP));
                        String lastContacted = cursor.getString(cursor.getColumnIndex
                                (Contacts.LAST_TIME_CONTACTED));
                        // The sets are new for this run, so the remove branches here and below
                        // only act when the same id comes back again within this cursor.
                        if (hasPhone == 0) {
                            this.noPhoneIds.add(contactId);
                        } else if (this.noPhoneIds.contains(contactId)) {
                            this.noPhoneIds.remove(contactId);
                        }
                        // Only an explicit value of 0 marks a contact as never contacted; a null
                        // LAST_TIME_CONTACTED leaves it out of the set.
                        if (lastContacted != null && Double.valueOf(lastContacted).doubleValue() ==
                                0.0d) {
                            this.neverContactedIds.add(contactId);
                        } else if (this.neverContactedIds.contains(contactId)) {
                            this.neverContactedIds.remove(contactId);
                        }
                        ContactRecord contactRecord = new ContactRecord(contactId, rawId, 999,
                                update);
                        // A name counts as missing when it is empty, entirely numeric, a valid
                        // email address, or equal to the no_name placeholder ignoring case.
                        if (data != null && data.length() != 0) {
                            if (ContactDuplicates.isNumeric(data)) {
                                this.noNameIds.add(contactId);
                            } else if (ContactDuplicates.isValidEmail(data)) {
                                this.noNameIds.add(contactId);
                            } else if (context.getString(ResourceIds.StringResourceIds.no_name).equalsIgnoreCase(data)) {
                                this.noNameIds.add(contactId);
                            } else if (this.noNameIds.contains(contactId)) {
                                this.noNameIds.remove(contactId);
                            }
                        } else {
                            this.noNameIds.add(contactId);
                        }
                        contactRecord.setFullName(data);
                        Set nameSet = this.nameIndex.get(data);
                        if (nameSet == null) {
                            nameSet = new HashSet();
                        }
                        nameSet.add(contactId);
                        // Names are grouped without regard to case: when a key differing only in
                        // case already exists, the id joins that key's set and the fresh set is
                        // dropped. For example, "john smith" followed by "John Smith" leaves one
                        // key, "john smith", holding both ids.
                        String match = findIgnoreCase(data, this.nameIndex.keySet());
                        if (match == null) {
                            this.nameIndex.put(data, nameSet);
                        } else {
                            Set matchIds = this.nameIndex.get(match);
                            matchIds.add(contactId);
                            this.nameIndex.put(match, matchIds);
                        }
                        ContactRecord c2 = attachLookupKey(cursor, contactRecord);
                        list.add(c2);
                        contactIds.add(contactId);
                        this.contactsById.put(contactId, c2);
                    }
                    cursor.close();
                }
            }
            Logger.debug(TAG, "QUERY after 1.....");
            NameIndexStore.getInstance().saveGroups(this.nameIndex, context);
            // These readers must run after the contact loop because they only attach data to ids
            // already in contactsById; addresses come last and email before classification, which
            // needs the email JSON.
            readPhoneNumbers(contentResolver, context);
            readEmails(contentResolver, context);
            readAddresses(contentResolver, context);
            classifyNoDataContacts(list);
            // The contact count is saved only when mergeStringSet reports true for this run's ids.
            if (contactIds.size() > 0) {
                if (this.prefs.mergeStringSet("PHONE_CONTACTS", contactIds,
                        context)) {
                    this.prefs.saveInt("PHONE_CONTACTS_COUNT",
                            contactIds.size(), context);
                }
            }
            NoNameStore.getInstance().setIds(this.noNameIds, context);
            NoPhoneStore.getInstance().setIds(this.noPhoneIds, context);
            NeverContactedStore.getInstance().setIds(this.neverContactedIds, context);
            NoPhoneNoEmailStore.getInstance().setIds(this.noDataContactIds, context);
            // The stored id set is the map's live key set, and the contact list is rebuilt from
            // the same map.
            PhoneStore.getInstance().setIds(this.contactsById.keySet(), context);
            PhoneStore.getInstance().setContacts(contactMapToList(this.contactsById), context);
            // Must follow the PHONE_CONTACTS merge above, because it counts phone contacts per
            // account from that set.
            updateMainAccount(context);
            ContactStatusStore.getInstance().reload(context);
            syncComplete = true;
            Logger.debug(TAG, "QUERY after.....");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "readDirectoryContacts Exception: " + e);
        }
    }

    /**
     * Marks a contact as having no data when its record has no email JSON and its HAS_PHONE_NUMBER
     * flag was 0. The phone test uses noPhoneIds rather than the numbers actually read, and the
     * list and the map hold the same record instances.
     */
    private void classifyNoDataContacts(ArrayList<ContactRecord> allContacts) {
        Iterator<ContactRecord> it = allContacts.iterator();
        while (it.hasNext()) {
            ContactRecord c = it.next();
            String contactId = c.getContactId();
            ContactRecord cr = contactsById.get(contactId);
            String emailJson = cr.getEmailJson();
            if ((emailJson == null || emailJson.length() == 0)
                    && noPhoneIds.contains(contactId)) {
                noDataContactIds.add(contactId);
            } else if (noDataContactIds.contains(contactId)) {
                noDataContactIds.remove(contactId);
            }
        }
    }

    /**
     * Returns the first stored number that PhoneNumberUtils.compare treats as the same number as
     * test, comparing loosely rather than by exact string, or null; each lookup is a linear scan
     * over the index keys.
     */
    private String findMatchingPhone(String test, Set<String> set) {
        String match = null;
        Iterator<String> it = set.iterator();
        while (it.hasNext()) {
            String next = it.next();
            boolean compare = PhoneNumberUtils.compare(next, test);
            if (compare) {
                match = next;
                break;
            }
        }
        return match;
    }

    /**
     * Attaches each known contact's trimmed, non-blank postal address with zero coordinates and a
     * type label; a blank address is skipped, and the addresses are not indexed or saved
     * separately.
     */
    private void readAddresses(ContentResolver contentResolver, Context context) {
        try {
            Cursor cursor = contentResolver.query(StructuredPostal.CONTENT_URI, null, null, null,
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String contactId = cursor.getString(cursor.getColumnIndex
                            (StructuredPostal.CONTACT_ID));
                    ContactRecord contactRecord = this.contactsById.get(contactId);
                    if (contactRecord != null) {
                        String data = cursor.getString(cursor.getColumnIndex(StructuredPostal.DATA));
                        String type = cursor.getString(cursor.getColumnIndex(StructuredPostal.TYPE));
                        String label = cursor.getString(cursor.getColumnIndex(StructuredPostal
                                .LABEL));
                        String typeLabel = (String) Email.getTypeLabel(context.getResources(),
                                type == null ? 1 : Integer.parseInt(type), label);
                        String data2 = data == null ? null : data.trim();
                        if (data2 != null && data2.length() > 0) {
                            contactRecord.addAddress(data2, typeLabel, 0.0d, 0.0d,
                                    type);
                            this.contactsById.put(contactId, contactRecord);
                        }
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            Logger.error(TAG, "readAddress exception: " + e);
        }
    }

    // The framework package and Google packages other than the search app match no account type.
    private String findAccountForPackage(String packageName, Set<String> accountTypeSet) {
        // Matches a package to an account type when either string contains the other; for example,
        // package com.foo.app matches account type com.foo.app.account. The first hit in set
        // iteration order wins.
        String accountTypeMatch = null;
        if ("android".equals(packageName)) {
        } else if ("com.google.android.googlequicksearchbox".equals(packageName)) {
            accountTypeMatch = "com.google";
        } else if (!packageName.contains("com.google")) {
            Iterator<String> it = accountTypeSet.iterator();
            while (it.hasNext()) {
                String accountType = it.next();
                if (accountType.contains(packageName) || packageName.contains(accountType)) {
                    accountTypeMatch = accountType;
                    break;
                }
            }
        }
        return accountTypeMatch;
    }

    /**
     * For each Phone row of a known contact, the TYPE is parsed with a fallback of 1, so a bad
     * type still gets a label. Non-empty numbers that ContactDuplicates does not report as
     * duplicates are added to the record and grouped in the phone index.
     */
    private void readPhoneNumbers(ContentResolver contentResolver, Context context) {
        try {
            Cursor cursor = contentResolver.query(Phone.CONTENT_URI, null, null, null, null);
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String contactId = cursor.getString(cursor.getColumnIndex(Phone.CONTACT_ID));
                ContactRecord contactRecord = this.contactsById.get(contactId);
                if (contactRecord != null) {
                    String data = cursor.getString(cursor.getColumnIndex(Phone.DATA));
                    String type = cursor.getString(cursor.getColumnIndex(Phone.TYPE));
                    String label = cursor.getString(cursor.getColumnIndex(Phone.LABEL));
                    int t = 1;
                    try {
                        t = Integer.parseInt(type);
                    } catch (Exception e) {
                    }
                    String typeLabel = (String) Phone.getTypeLabel(context.getResources(), t, label);
                    if (data != null && data.length() > 0) {
                        if (ContactDuplicates.isNotDuplicatePhone(data, contactRecord)) {
                            contactRecord.addPhone(data, typeLabel, type);
                            this.contactsById.put(contactId, contactRecord);
                            Set<String> phoneSet = this.phoneNumberIndex.get(data);
                            if (phoneSet == null) {
                                phoneSet = new HashSet();
                            }
                            phoneSet.add(contactId);
                            // When a loosely equal number is already a key, this id joins that
                            // key's set, and the same Set object is also stored under this
                            // spelling, so both keys share one group. Otherwise the number starts
                            // its own group.
                            String matchingPhone = findMatchingPhone(data, this.phoneNumberIndex
                                    .keySet());
                            if (matchingPhone == null) {
                                this.phoneNumberIndex.put(data, phoneSet);
                            } else {
                                phoneSet = this.phoneNumberIndex.get(matchingPhone);
                                phoneSet.add(contactId);
                                this.phoneNumberIndex.put(data, phoneSet);
                            }
                        }
                    }
                }
            }
            PhoneIndex.getInstance().saveGroups(this.phoneNumberIndex, context);
            cursor.close();
        } catch (Exception e) {
            Logger.error(TAG, "readPhoneNumber exception: " + e);
        }
    }

    @Override
    protected void onHandleIntent(Intent i) {
        String[] contactIds = i.getStringArrayExtra("CONTACTS_IDS_LIST");
        Intent broadcastIntent = new Intent(ContactsActions.allContacts);
        this.prefs = ContactRepository.getInstance();
        readDirectoryContacts(getApplicationContext(), contactIds);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
    }
}
