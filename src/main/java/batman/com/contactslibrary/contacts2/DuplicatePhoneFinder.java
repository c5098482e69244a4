/*
 * Sorts phone-number groups of contacts into two kinds of result. findDuplicates loads the groups
 * from PhoneIndex and keeps those holding more than one id. It then checks each group for
 * neighbouring contacts whose names match ignoring case. A group with such a pair goes to
 * ContactStatusStore; any other group is kept here in the static duplicatePhones and
 * duplicateGroups. getKeys, getGroup and getCount read those collections, so they are only
 * meaningful after a run and before release or reset.
 */
package batman.com.contactslibrary.contacts2;

import android.content.Context;

import batman.com.contactslibrary.model.ContactRecord;
import batman.com.contactslibrary.cache.ContactRepository;
import batman.com.contactslibrary.utils.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DuplicatePhoneFinder {

    private static DuplicatePhoneFinder instance = null;
    private String tag = "DuplicatePhones";

    /**
     * Keyed by the first id the group's iterator yields, not by the phone key from PhoneIndex;
     * each value is that group's whole id set.
     */
    private static HashMap<String, Set<String>> duplicateGroups;
    private static Set<String> duplicatePhones;
    private static ContactRepository storage;
    private static ContactStatusStore duplicateStore;

    public static DuplicatePhoneFinder getInstance() {
        if (instance == null) {
            instance = new DuplicatePhoneFinder();
            storage = ContactRepository.getInstance();
            duplicateStore = ContactStatusStore.getInstance();
        }
        return instance;
    }

    // Compares consecutive contacts of the set and collects those sharing a name.
    private Set<String> findSameNameContacts(Set<String> contacts, Context _context) {
        Set<String> group = new HashSet<>();

        // Any exception ends the scan silently and returns the ids gathered so far; findDuplicates
        // only passes sets of two or more, so both first next() calls succeed.
        try {
            // Walks the set as a sliding pair: after each comparison id2 becomes id1 and only id2
            // is fetched again. Ids a, b, c compare a with b, then b with c, never a with c; with
            // names Ann, ann, Bob the result is {a, b}.
            String id1 = null, id2 = null;
            ContactRecord rec1, rec2;
            Iterator<String> it = contacts.iterator();
            while (it.hasNext()) {
                if (id1 == null) {
                    id1 = it.next();
                }

                if (id2 == null) {
                    id2 = it.next();
                }

                rec1 = storage.getContact(id1, _context);
                rec2 = storage.getContact(id2, _context);

                if (rec1 != null && rec2 != null) {
                    if (rec1.getName().equalsIgnoreCase(rec2.getName())) {
                        group.add(id1);
                        group.add(id2);
                    }
                }
                id1 = id2;
                id2 = null;
            }
        } catch (Exception ex) {

        }
        return group;
    }

    private void addGroup(String key, Set<String> group) {
        duplicatePhones.add(key);
        duplicateGroups.put(key, group);
    }

    /**
     * Valid only between findDuplicates and release or reset, since the map is null otherwise;
     * keys come from getKeys.
     */
    public Set<String> getGroup(String key) {
        return duplicateGroups.get(key);
    }

    public void findDuplicates(Context _context) {
        // Fresh collections replace the previous result before loading, so a PhoneIndex failure
        // leaves an empty result, not the old one.
        duplicatePhones = new HashSet<>();
        duplicateGroups = new HashMap<>();

        HashMap<String, Set<String>> map;

        final HashMap<String, Set<String>> dupMap = new HashMap<>();
        try {
            map = PhoneIndex.getInstance().loadGroups(_context);

            Set<String> mapKeys = map.keySet();

            if (mapKeys != null) {
                for (String key : mapKeys) {
                    Set<String> set = map.get(key);
                    if (set != null && set.size() > 1) {
                        dupMap.put(key, set);
                    }
                }
            }

            for (String key : dupMap.keySet()) {
                Set<String> group = findSameNameContacts(dupMap.get(key), _context);
                // Matches add both ids, so the size is zero or at least two. The representative id
                // comes from a HashSet iterator, so which member names the group is not fixed.
                if (group.size() > 1) {
                    String id = group.iterator().next();
                    duplicateStore.addGroup(id, group);
                }else {
                    Set<String> set = dupMap.get(key);
                    addGroup(set.iterator().next(), set);
                }
            }
            Logger.debug(tag,  "count done");
        } catch (Exception ex) {
            Logger.error(tag, "phone findDuplicates exception: " + ex);
        }
    }

    public void release() {
        duplicatePhones = null;
        duplicateGroups = null;
    }

    public void reset() {
        duplicatePhones = null;
        duplicateGroups = null;
        instance = null;
    }

    public Set<String> getKeys() {
        return duplicatePhones;
    }

    public int getCount() {
        // -1 means no result is held: findDuplicates has not run, or release or reset came after
        // it.
        return (duplicatePhones != null) ? duplicatePhones.size() : -1;
    }
}
