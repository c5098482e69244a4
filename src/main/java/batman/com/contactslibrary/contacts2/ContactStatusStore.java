/*
 * Builds groups of duplicate contacts and serves duplicate results for three tabs: phones, emails
 * and contacts. findDuplicates resets the shared static collections, then runs the phone finder
 * and the email finder. The email finder pushes same-name email matches into this class through
 * addGroup. Name-index groups of two or more contacts that have details are then added, unless all
 * their ids are already grouped. Finally, groups that share ids are merged. The tab getters
 * dispatch to the phone finder, the email finder or the merged groups. Every field is static, so
 * all instances share them.
 */
package batman.com.contactslibrary.contacts2;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import batman.com.contactslibrary.cache.ContactRepository;
import batman.com.contactslibrary.model.ContactRecord;
import batman.com.contactslibrary.utils.Logger;

public class ContactStatusStore {
    private String tag = "DuplicateContacts";

    private static ContactStatusStore instance;
    private static ContactRepository cache;
    private static Set<String> groupKeys;
    private static HashMap<String, Set<String>> duplicateGroups;
    private static Set<String> duplicateIds;
    private static Set<String> allIds;

    private static DuplicatePhoneFinder phoneFinder;
    private static EmailDuplicateFinder emailFinder;

    /**
     * instance is assigned before the finders are fetched. EmailDuplicateFinder.getInstance calls
     * back into this method, and the non-null instance stops that call from creating a second
     * object.
     */
    public static ContactStatusStore getInstance() {
        if (instance == null) {
            instance = new ContactStatusStore();
            cache = ContactRepository.getInstance();
            phoneFinder = DuplicatePhoneFinder.getInstance();
            emailFinder = EmailDuplicateFinder.getInstance();
        }
        return instance;
    }

    // Keeps only the ids whose cached contact has any details
    private Set<String> filterContactsWithData(Set<String> all, Context context) {
        try {
            Set<String> filtered = new HashSet<>();

            for (String id : all) {
                ContactRecord contact = cache.getContact(id, context);
                if (contact != null && contact.hasAnyDetails())
                    filtered.add(id);
            }

            return filtered;
        } catch(Exception e) {
            Logger.error(tag, "containsAnyData exception: " + e);
            // Null tells findDuplicates to skip this name.
            return null;
        }
    }

    // True if some of the ids are not yet part of any group
    private boolean hasMissingIds(Set<String> newGroupIds) {
        // For example, with allIds {a, b}, the set {a, b} gives false and {a, c} gives true.
        Set<String> allIds = getAllIds();
        return !allIds.containsAll(newGroupIds);
    }

    // Merges groups that share ids
    private void mergeDuplicateGroups() {
        // For each group and each of its ids, every group containing that id absorbs all of the
        // outer group's ids. The sets grow in place and are not copied.
        HashMap<String, Set<String>> newDupGroups = new HashMap<>();
        Set<String> newGroupKeys = duplicateGroups.keySet();

        ArrayList<String> idsSeen = new ArrayList<>();
        for (String key : newGroupKeys) {
            Set<String> ids = duplicateGroups.get(key);

            for(String id: ids) {
                Set<String> mainGroupKeys = duplicateGroups.keySet();
                for(String groupKey : mainGroupKeys) {
                    Set<String> currentGroup = duplicateGroups.get(groupKey);
                    if(currentGroup.contains(id)) {
                        currentGroup.addAll(ids);
                        // A group is recorded only the first time its key is not among ids already
                        // collected. It is stored under the outer group's key, and that key
                        // becomes the group's entry in duplicateIds.
                        if(!idsSeen.contains(groupKey)) {
                            newDupGroups.put(key, currentGroup);
                            currentGroup.add(key);
                            duplicateIds.add(key);
                            idsSeen.addAll(currentGroup);
                        }
                    }
                }
            }
        }

        // Clearing the old map leaves the groups intact, because newDupGroups holds the same set
        // objects.
        duplicateGroups.clear();
        Logger.debug(tag, "START SIZE: " + duplicateGroups.size());
        duplicateGroups = newDupGroups;
        Logger.debug(tag, "FILTERED SIZE: " + newDupGroups.size());
    }

    private static Set<String> getAllIds() {
        return allIds;
    }

    public ArrayList<ContactRecord> getCompleteContacts(String tab, Context context) {
        try {
            // An unrecognised tab yields null here. The resulting exception is caught below and
            // the method returns null.
            Set<String> duplicates = getDuplicateIds(tab);
            // Ids with no cached record are dropped by getContacts.
            ArrayList<ContactRecord> complete =
                    ContactRepository.getInstance().getContacts(duplicates.toArray(new String[duplicates.size()]), context);
            return complete;
        } catch(Exception e) {
            Logger.error(tag, "getCompleteContacts exp: " + e);
            return null;
        }

    }

    public Set<String> getDuplicateIds(String tab)  {
        switch(tab) {
            case "DUPLICATE_PHONES":
                return phoneFinder.getKeys();
            case "DUPLICATE_EMAILS":
                return emailFinder.getDuplicateIds();
            case "DUPLICATE_CONTACTS":
                // Contains one key per merged group, filled only by mergeDuplicateGroups.
                return duplicateIds;
        }

        // Returns null for an unrecognised tab.
        return null;
    }

    public Set<String> getDuplicateGroup(String tab, String key) {
        switch(tab) {
            case "DUPLICATE_PHONES":
                return phoneFinder.getGroup(key);
            case "DUPLICATE_EMAILS":
                return emailFinder.getGroup(key);
            case "DUPLICATE_CONTACTS":
                return duplicateGroups.get(key);
        }

        // An unrecognised tab falls back to the merged contact groups.
        return duplicateGroups.get(key);
    }

    public void findDuplicates(Context context) {
        // These collections must exist before the email finder runs, because it adds groups here
        // through addGroup.
        groupKeys = new HashSet<>();
        duplicateIds = new HashSet<>();
        duplicateGroups = new HashMap<>();
        allIds = new HashSet<>();
        try {
            Logger.debug(tag, "DUPLICATE contacts start");

            phoneFinder.findDuplicates(context);
            emailFinder.findDuplicates(context);

            HashMap<String, Set<String>> namesToIds = NameIndexStore.getInstance().loadGroups(context);
            Set<String> names = namesToIds.keySet();

            if(names != null) {
                for (String name : names) {
                    Set<String> ids = namesToIds.get(name);
                    Set<String> withData = filterContactsWithData(ids, context);
                    // A name counts only when at least two of its contacts have details.
                    if (withData != null && withData.size() > 1) {
                        if(hasMissingIds(withData)) {
                            // The group key is the first id in the set's iteration order.
                            addGroup(withData.iterator().next(), withData);
                        }
                    }
                }
            }

            mergeDuplicateGroups();

            Logger.debug(tag, "DUPLICATE contacts end");
        } catch (Exception e) {
            Logger.error(tag, "contacts findDuplicates exception: " + e);
        }
    }

    /**
     * Does not touch duplicateIds; keys enter it only during the merge step.
     */
    public void addGroup(String key, Set<String> ids) {
        groupKeys.add(key);
        duplicateGroups.put(key, ids);
        allIds.addAll(ids);
    }

    /**
     * After this, getDuplicateCount returns -1 until findDuplicates runs again, and the next
     * getInstance builds a new instance.
     */
    public void reset() {
        groupKeys = null;
        duplicateIds = null;
        duplicateGroups = null;
        instance = null;
    }

    public void reload(Context context) {
        groupKeys = null;
        duplicateGroups = null;
        duplicateIds = null;
        allIds = null;

        findDuplicates(context);
    }

    public int getDuplicateCount() {
        // Returns -1 when findDuplicates has not run since the last reset.
        return duplicateIds != null ? duplicateIds.size() : -1;
    }
}
