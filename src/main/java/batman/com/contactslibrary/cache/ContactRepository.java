/*
 * Process-wide singleton that keeps contact records in memory, keyed by contact id, along with
 * account mapping fields. It also wraps the app's default SharedPreferences for ints, strings and
 * string sets. Ints are mirrored in an in-memory map, so each key is read from preferences at most
 * once until it is written again through this class. Strings and string sets are read from
 * preferences on every call. The JSON index stores in contacts2 persist their data through
 * saveString and getString.
 */
package batman.com.contactslibrary.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import batman.com.contactslibrary.model.ContactRecord;

public class ContactRepository {

    private static String storageName = "CacheContactStorage";
    private static ContactRepository instance = null;
    /**
     * Read-through cache of int preferences. Only getInt, saveInt and incrementInt write to it, so
     * an int changed in preferences by any other path is not seen once the key has been cached.
     */
    private Map<String, Integer> intValues = new HashMap<>();
    /**
     * Records keyed by contact id. A later record with the same id replaces the earlier one.
     */
    private Map<String, ContactRecord> contacts = new HashMap<>();
    private ArrayList<ContactRecord> contactList = null;

    private HashMap<String, Set<String>> accountsByContactId = null;
    private HashMap<String, String> idAccountMap = null;
    private String mainAccount = null;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ContactRepository getInstance() {
        if(instance == null)
            instance = new ContactRepository();

        return instance;
    }

    public ContactRecord getContact(String key, Context context) {
        return contacts.get(key);
    }

    /**
     * Looks up each key in order, skipping keys with no cached record. For example, keys [a, x, b]
     * with x not cached give [A, B]. An empty cache gives an empty list.
     */
    public ArrayList<ContactRecord> getContacts(String[] keys, Context context) {
        ArrayList<ContactRecord> complete = new ArrayList<>();
            if (contacts == null || contacts.size() <= 0)
                return complete;

            for (String key : keys) {
                ContactRecord contact = contacts.get(key);
                if(contact != null)
                    complete.add(contact);
            }
        return complete;
    }

    public void removeContact(ContactRecord contact, Context context) {
        // Contacts are keyed by their id
        if (contact != null)
            contacts.remove(contact.getContactId());
    }

    public void setMainAccount(String mainAccount) {
        this.mainAccount = mainAccount;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk later. The value is
     * also stored in intValues so that the next getInt returns it without reading preferences.
     */
    public void saveInt(String key, int value, Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, value);
        editor.apply();
        intValues.put(key, value);
    }

    public void saveString(String key, String str, Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, str);
        editor.apply();
    }

    // Does not check for duplicates
    public void putContacts(ArrayList<ContactRecord> contacts, Context ctx) {
        // Null entries are skipped.
        for(ContactRecord contact : contacts)
            if(contact != null)
                this.contacts.put(contact.getContactId(), contact);
    }

    public void setAccountsByContactId(HashMap<String, Set<String>> accountsByContactId) {
        this.accountsByContactId = accountsByContactId;
    }

   /**
    * Ids that are not present are ignored. An empty cache leaves the loop unrun.
    */
   public void removeContacts(String[] ids) {
       if(contacts != null && !contacts.isEmpty())
           for(String id : ids)
               contacts.remove(id);
   }

    /**
     * Returns true only if at least one new string was added, but rewrites the set either way. For
     * example, stored {a} with values {a, b} saves {a, b} and returns true; values {a} returns
     * false. Any exception returns false.
     */
    public boolean mergeStringSet(String key, Set<String> values, Context context) {
        try {
            // Copies the stored set so that addAll never changes the set instance handed out by
            // SharedPreferences.
            Set<String> original = new HashSet<>(getStringSet(key, context));
            boolean changed = original.addAll(values);
            
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putStringSet(key, original);
            editor.apply();
            
            return changed;
        } catch (Exception exp) {
            return false;
        }
    }

    public HashMap<String, String> getIdAccountMap() {
        return idAccountMap;
    }

    /**
     * getInt reports a missing key as -1, which is treated as 0. For example, a missing key with
     * increment 3 stores 3, and a stored 4 with increment 3 stores 7. A stored value of exactly -1
     * also restarts from 0.
     */
    public void incrementInt(String key, int increment, Context context) {
        int original = getInt(key, context) != -1 ? getInt(key, context) : 0;
        original += increment;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, original);
        editor.apply();
        intValues.put(key, original);
    }

    public void clearStringSet(String key, Context context) {
        // Passing null to putStringSet removes the key, so getStringSet then returns the empty
        // default.
        saveStringSet(key, null, context);
    }

    public void setIdAccountMap(HashMap<String, String> idAccountMap) {
        this.idAccountMap = idAccountMap;
    }

    public String getMainAccount() {
        return mainAccount;
    }

    public String getString(String key, Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns an empty string when the key is absent.
        return sharedPref.getString(key, "");
    }

    public Set<String> getStringSet(String key, Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns a fresh empty set when the key is absent. Callers that change the result should
        // copy it first, as mergeStringSet does.
        return sharedPref.getStringSet(key, new HashSet<String>());
    }

    public void saveStringSet(String key, Set<String> stringSet, Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putStringSet(key, stringSet);
        editor.apply();
    }

    /**
     * The first read caches its result, including -1 for a missing key. That -1 keeps being
     * returned until saveInt or incrementInt writes the key.
     */
    public int getInt(String key, Context context) {
        if (intValues.containsKey(key))
            return intValues.get(key);
        else {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            int defaultValue = -1;
            int val = sharedPref.getInt(key, defaultValue);
            intValues.put(key, val);
            return val;
        }
    }
}
