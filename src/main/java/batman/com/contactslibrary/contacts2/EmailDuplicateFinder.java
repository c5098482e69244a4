/*
 * Finds contacts that share an email address. findDuplicates reads the email-to-ids index from
 * EmailIndexStore and keeps only entries with two or more ids. Within each entry, contacts whose
 * names match ignoring case are handed to ContactStatusStore as contact duplicates. Otherwise the
 * whole entry is kept here as an email group, keyed by its first id.
 * ContactStatusStore.findDuplicates calls this after creating the collections that addGroup there
 * writes to.
 */
package batman.com.contactslibrary.contacts2;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import batman.com.contactslibrary.cache.ContactRepository;
import batman.com.contactslibrary.model.ContactRecord;
import batman.com.contactslibrary.utils.Logger;

public class EmailDuplicateFinder {

    private String tag = "DuplicateEmails";

    private static EmailDuplicateFinder instance;
    private static ContactRepository cache;
    private static ContactStatusStore contactFinder;
    /**
     * Holds one key per email group, the key being the group's first id.
     */
    private static Set<String> duplicateIds;
    private static HashMap<String, Set<String>> duplicateGroups;

    public static EmailDuplicateFinder getInstance() {
        if(instance == null) {
            instance = new EmailDuplicateFinder();
            cache = ContactRepository.getInstance();
            contactFinder = ContactStatusStore.getInstance();
        }
        return instance;
    }

    // Collects the ids of neighbouring contacts that share the same name
    private Set<String> findSameNameContacts(Set<String> ids, Context context) {
        Set<String> matches = new HashSet<>();

        try {
            Iterator<String> idsIT = ids.iterator();
            String id = null;
            String second = null;
            // Compares each id with the next one in iteration order. For example, ids a, b, c give
            // the pairs (a, b) and (b, c). Both ids of a pair are added when the names match
            // ignoring case. Any exception ends the walk and returns the matches found so far.
            while (idsIT.hasNext()) {
                if(id == null)
                    id = idsIT.next();
                if(second == null)
                    second = idsIT.next();
                ContactRecord contact = cache.getContact(id, context);

                ContactRecord contact2 = cache.getContact(second, context);
                if (contact != null && contact2 != null) {
                    if (contact.getName().equalsIgnoreCase(contact2.getName())) {
                        matches.add(id);
                        matches.add(second);
                    }
                }

                id = second;
                second = null;
            }
        } catch (Exception e) {
        }
        return matches;
    }

    private void addGroup(String key, Set<String> ids) {
        duplicateIds.add(key);
        duplicateGroups.put(key, ids);
    }

    public Set<String> getGroup(String key) {
        return duplicateGroups.get(key);
    }

    public void findDuplicates(Context context) {
        try {
            duplicateIds = new HashSet<>();
            duplicateGroups = new HashMap<>();

            HashMap<String, Set<String>> validGroups = new HashMap<>();
            HashMap<String, Set<String>> groups = EmailIndexStore.getInstance().loadGroups(context);
            Set<String> keys = groups.keySet();
            if (keys != null) {
                for (String key : keys) {
                    Set<String> group = groups.get(key);

                    // Entries with fewer than two ids are skipped, including the empty ones that
                    // removeIds writes.
                    if(group != null && group.size() > 1)
                        validGroups.put(key, group);
                }
            }

            Set<String> vKeys = validGroups.keySet();
            for(String key: vKeys) {
                Set<String> ids = validGroups.get(key);
                Set<String> matches = findSameNameContacts(ids, context);
                // Ids are added in pairs, so any match means at least two ids.
                if(matches.size() > 1) {
                    String firstId = matches.iterator().next();
                    // Keyed by the first id in the matched set's iteration order.
                    contactFinder.addGroup(firstId, matches);
                } else {
                    ids = validGroups.get(key);
                    addGroup(ids.iterator().next(), ids);
                }
            }

            Logger.debug(tag, "done");
        } catch (Exception e) {
            Logger.error(tag, "email findDuplicates exception: " + e);
        }
    }

    public Set<String> getDuplicateIds() {
        return duplicateIds;
    }

    /**
     * Clears the results but keeps the instance; destroy also drops the instance.
     */
    public void reset() {
        duplicateIds = null;
        duplicateGroups = null;
    }

    public void destroy() {
        duplicateIds = null;
        duplicateGroups = null;
        instance = null;
    }

    public int getDuplicateCount() {
        // Returns -1 when findDuplicates has not run since the last reset or destroy.
        return duplicateIds != null ? duplicateIds.size() : -1;
    }
}
