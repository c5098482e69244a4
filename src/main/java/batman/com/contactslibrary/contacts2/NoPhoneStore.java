/*
 * Tracks contacts in the NO_PHONE_CONTACTS category through ContactRepository: a persisted id set,
 * a persisted count, and an in-memory record list. Ids come from storage on the first getIds call,
 * and records come from those ids on the first getContacts call. removeIds and setIds write
 * changes back. clear resets the stored data to an empty set and a count of -1.
 */
package batman.com.contactslibrary.contacts2;

import android.content.Context;

import batman.com.contactslibrary.model.ContactRecord;
import batman.com.contactslibrary.cache.ContactRepository;

import java.util.ArrayList;
import java.util.Set;

public class NoPhoneStore {
    private static NoPhoneStore instance = null;
    private static ContactRepository storage;
    private Set<String> ids;
    private ArrayList<ContactRecord> contacts;

    public static NoPhoneStore getInstance() {
        if (instance == null) {
            instance = new NoPhoneStore();
            storage = ContactRepository.getInstance();
        }
        return instance;
    }

    public Set<String> getIds(Context _context) {
        if(ids == null){
            ids = storage.getStringSet("NO_PHONE_CONTACTS", _context);
        }
        return ids;
    }

    public void setIds(Set<String> _ids, Context _context) {
        this.ids = _ids;
        storage.saveStringSet("NO_PHONE_CONTACTS", _ids, _context);
        storage.saveInt("NO_PHONE_CONTACTS_COUNT", _ids.size(), _context);
    }

    public void removeIds(String[] _ids, Context _context) {
        if(getIds(_context) != null && _ids != null){
            boolean modified = false;
            for(String id : _ids){
                // Because the remove call comes first in the ||, no id is skipped; given {a, b, c}
                // and ["c", "d"], the stored set becomes {a, b} and the count 2.
                if(ids.remove(id) || modified){
                    modified = true;
                }
            }

            if(modified) {
                storage.saveStringSet("NO_PHONE_CONTACTS", ids, _context);
                // Receives the full argument array, ids absent from the set included.
                storage.removeContacts(_ids);
                storage.saveInt("NO_PHONE_CONTACTS_COUNT", ids.size(), _context);

                contacts = null; // reset contacts
            }

        }
    }

    public ArrayList<ContactRecord> getContacts(Context _context) {
        if(contacts == null){
            ids = getIds(_context);
            String[] strings = new String[ids.size()];
            // The array is sized from the set, so toArray fills it in place; the result stays
            // cached until removeIds resets it.
            contacts = storage.getContacts(ids.toArray(strings), _context);
        }
        return contacts;
    }

    public int getCount(Context _context) {
        return storage.getInt("NO_PHONE_CONTACTS_COUNT", _context);
    }

    public void clear(Context _context) {
        storage.clearStringSet("NO_PHONE_CONTACTS", _context);
        storage.saveInt("NO_PHONE_CONTACTS_COUNT", -1, _context);
        // The current object's fields are left as they are; only the next getInstance call gets a
        // new instance.
        instance = null;
    }


}
