/*
 * Checks the library's contact rules under Robolectric: how a record parses names, keeps phone and
 * e-mail JSON and survives a parcel, how numbers and addresses count as duplicates, how duplicate
 * groups are formed from the repository and name index, how the id stores save, load and remove,
 * and how search and sort treat case. Every test begins with the cache wiped, because the stores
 * are singletons whose state would otherwise leak from one test into the next.
 */
package batman.com.contactslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backup.ContactsUtil;
import batman.com.contactslibrary.cache.ContactRepository;
import batman.com.contactslibrary.contacts.ContactDuplicates;
import batman.com.contactslibrary.contacts2.ContactStatusStore;
import batman.com.contactslibrary.contacts2.NameIndexStore;
import batman.com.contactslibrary.contacts2.NeverContactedStore;
import batman.com.contactslibrary.contacts2.NoNameStore;
import batman.com.contactslibrary.model.ContactRecord;
import batman.com.contactslibrary.utils.ContactIdentifiers;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshCache() {
        ContactIdentifiers.deleteAllCache(context);
    }

    /**
     * Builds a record whose raw contact id is "raw" plus the id and, when a phone is given, adds
     * it as a Mobile number; the other constructor arguments are the same for every record.
     */
    private static ContactRecord contact(String id, String name, String phone) {
        ContactRecord record = new ContactRecord(id, "raw" + id, 999, "0");
        record.setFullName(name);
        if (phone != null)
            record.addPhone(phone, "Mobile", "2");
        return record;
    }

    private static Set<String> ids(String... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    @Test
    public void recordSplitsNamesAndKeepsItsJson() throws Exception {
        // Runs of spaces inside the full name collapse to one, so "Bruce Thomas  Wayne" reads back
        // with single spaces.
        ContactRecord record = contact("1", "Bruce Thomas  Wayne", null);
        assertEquals("Bruce Thomas Wayne", record.getName());
        assertEquals("Cher", contact("2", "Cher", null).getName());
        ContactRecord raw = new ContactRecord();
        // Text that is not JSON is kept as the name itself instead of failing.
        raw.setFullNameJson("not json");
        assertEquals("not json", raw.getName());

        // A record with a name but no phone or e-mail has no details; one phone and one e-mail
        // turn all three checks true.
        assertFalse(record.hasAnyDetails());
        record.addPhone("+1 555 0100", "Mobile", "2");
        record.addEmail("bruce@wayne.com", "Home", "1");
        assertTrue(record.hasPhone() && record.hasEmail() && record.hasAnyDetails());
        assertEquals("+1 555 0100", ContactDuplicates.joinPhoneNumbers(record.getPhoneJson()));
        // An empty complete_phone array yields null, not an empty string.
        assertNull(ContactDuplicates.joinPhoneNumbers("{\"complete_phone\":[]}"));
        record.setCategories(Arrays.asList("Friends"));
        assertEquals("Friends", record.joinCategories());
    }

    @Test
    public void parcelledRecordKeepsItsDataAndLookupKey() throws Exception {
        ContactRecord record = contact("7", "Bruce Wayne", "+1 555 0100");
        record.addNote(new JSONObject().put("lookupKey", "0r7"), "LookupKey");
        Parcel parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        // Reading must start from the beginning of the parcel, which writing left at its end.
        parcel.setDataPosition(0);
        ContactRecord copy = ContactRecord.CREATOR.createFromParcel(parcel);
        assertEquals("Bruce Wayne", copy.getName());
        assertEquals("raw7", copy.getRawContactId());
        assertEquals(record.getPhoneJson(), copy.getPhoneJson());
        assertNull(copy.getPhoto());
        copy.addNote(new JSONObject().put("Notes", "Owns a cave"), "Notes");
        // The lookup key written before parcelling is still found after a second note is added to
        // the copy.
        assertEquals("0r7", ContactIdentifiers.getLookupKey(copy));
        assertTrue(copy.hasNotes());
    }

    @Test
    public void duplicateRulesCompareNumbersLooselyAndAddressesExactly() {
        ContactRecord bruce = contact("1", "Bruce Wayne", "+1 555 0100");
        bruce.addEmail("bruce@wayne.com", "Home", "1");
        // Phone matching is loose: "555-0100" matches "+1 555 0100", while "+1 555 0101" does not;
        // with a null contact the check returns false.
        assertFalse(ContactDuplicates.isNotDuplicatePhone("555-0100", bruce));
        assertTrue(ContactDuplicates.isNotDuplicatePhone("+1 555 0101", bruce));
        assertFalse(ContactDuplicates.isNotDuplicatePhone("+1 555 0101", null));
        // Surrounding spaces do not stop an e-mail from matching.
        assertFalse(ContactDuplicates.isNotDuplicateEmail(" bruce@wayne.com ", bruce));
        assertTrue(ContactDuplicates.isNotDuplicateEmail("alfred@wayne.com", bruce));

        // Plus signs, spaces, parentheses and dashes pass as numeric; a letter does not.
        assertTrue(ContactDuplicates.isNumeric("+44 (20) 7946-0000"));
        assertFalse(ContactDuplicates.isNumeric("R2D2"));
        assertTrue(ContactDuplicates.isValidEmail("joker@arkham.org"));
        assertFalse(ContactDuplicates.isValidEmail("Joker of Arkham"));
    }

    @Test
    public void duplicateGroupsNeedTwoContactsWithDetails() {
        ContactRepository cache = ContactRepository.getInstance();
        cache.putContacts(new ArrayList<>(Arrays.asList(contact("1", "Bruce Wayne", "+1 555 0100"),
                contact("2", "bruce wayne", "+1 555 0101"), contact("3", "Alfred", null),
                contact("4", "Alfred", null), contact("5", "Bruce Wayne", null))), context);
        HashMap<String, Set<String>> names = new HashMap<>();
        names.put("Bruce Wayne", ids("1", "2", "5"));
        names.put("Alfred", ids("3", "4"));
        NameIndexStore.getInstance().saveGroups(names, context);

        ContactStatusStore store = ContactStatusStore.getInstance();
        // Of the Bruce Wayne group only 1 and 2 have details, so 5 is dropped and the group keeps
        // two ids; no Alfred contact has details, so that name forms no group, leaving a count of
        // one.
        store.findDuplicates(context);
        assertEquals(1, store.getDuplicateCount());
        String key = store.getDuplicateIds("DUPLICATE_CONTACTS").iterator().next();
        assertEquals(ids("1", "2"), store.getDuplicateGroup("DUPLICATE_CONTACTS", key));
        // For a duplicate-contacts group the value shown is the contact's name.
        assertEquals("Bruce Wayne", ContactDuplicates.getDuplicatedByType(context, "DUPLICATE_CONTACTS",
                cache.getContact("1", context), ids("1", "2")));
        // the two share no number, so there is no duplicated phone to show
        assertNull(ContactDuplicates.getDuplicatedByType(context, "DUPLICATE_PHONES",
                cache.getContact("1", context), ids("1", "2")));
    }

    @Test
    public void storesSaveLoadAndRemoveIds() {
        HashMap<String, Set<String>> names = new HashMap<>();
        names.put("Bruce Wayne", ids("1", "2"));
        names.put("Alfred", ids("3"));
        NameIndexStore.getInstance().saveGroups(names, context);
        // Removing ids leaves an emptied group in place as an empty set rather than dropping its
        // key.
        NameIndexStore.getInstance().removeIds(new String[]{"2", "3"}, context);
        Map<String, Set<String>> loaded = NameIndexStore.getInstance().loadGroups(context);
        assertEquals(ids("1"), loaded.get("Bruce Wayne"));
        assertEquals(ids(), loaded.get("Alfred"));

        NoNameStore noName = NoNameStore.getInstance();
        noName.setIds(ids("7", "8"), context);
        // An id that is not stored, here 9, is ignored.
        noName.removeIds(new String[]{"8", "9"}, context);
        assertEquals(1, noName.getCount(context));
        assertEquals(ids("7"), noName.getIds(context));
        noName.clear(context);
        // After clear the count is -1, not 0.
        assertEquals(-1, NoNameStore.getInstance().getCount(context));

        // a store whose ids were saved before and are not loaded yet, as in a new process
        NeverContactedStore.getInstance().setIds(ids("5", "6"), context);
        // Clearing the singleton field makes the next getInstance build a new store, which has to
        // take the saved ids from storage before removing 6.
        ReflectionHelpers.setStaticField(NeverContactedStore.class, "instance", null);
        NeverContactedStore.getInstance().removeIds(new String[]{"6"}, context);
        assertEquals(1, NeverContactedStore.getInstance().getCount(context));

        // merged values reach the preferences' editor, which writes only what it sees changed
        ContactRepository cache = ContactRepository.getInstance();
        cache.saveStringSet("PHONE_CONTACTS", ids("1"), context);
        List<String> written = new ArrayList<>();
        // The listener is registered only after the first save, so the list records just the write
        // made by the merge.
        SharedPreferences.OnSharedPreferenceChangeListener listener = (preferences, key) -> written.add(key);
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(listener);
        assertTrue(cache.mergeStringSet("PHONE_CONTACTS", ids("2"), context));
        // One entry means the merge wrote PHONE_CONTACTS once and wrote no other key.
        assertEquals(Arrays.asList("PHONE_CONTACTS"), written);
    }

    @Test
    public void searchIgnoresCaseAndMatchesNumbersAndSortIgnoresCase() {
        ArrayList<ContactRecord> contacts = new ArrayList<>(Arrays.asList(contact("1", "bruce Wayne", "+1 555 0100"),
                contact("2", "Alfred", "+1 555 0200"), contact("3", "Barry", null)));
        List<ContactRecord> found = ContactsUtil.filterContactsByText("Bruce", contacts);
        assertEquals(1, found.size());
        // "0200" matches Alfred through the digits of his number.
        assertEquals("2", ContactsUtil.filterContactsByText("0200", contacts).get(0).getContactId());
        // Text from the phone JSON's key finds nothing, so the search does not match against the
        // raw phone JSON.
        assertEquals(0, ContactsUtil.filterContactsByText("{\"complete_phone", contacts).size());

        List<String> sorted = new ArrayList<>();
        for (ContactRecord record : ContactsUtil.sortContactsByName(contacts))
            sorted.add(record.getName());
        // Case is ignored in sorting: lower-case "bruce Wayne" comes after "Barry".
        assertEquals(Arrays.asList("Alfred", "Barry", "bruce Wayne"), sorted);
    }
}
