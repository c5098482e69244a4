/*
 * Checks the accounts screen and the duplicate screens reached from the dashboard. Each test taps
 * a dashboard row, builds the started activity and checks its list: accounts with their contact
 * counts and the contacts of one account, duplicate phones merged by select all, and a
 * duplicate-contacts group opened, previewed and merged. Merges are checked in the contacts
 * provider by whether two raw contacts now share one contact id.
 */
package dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import batman.android.deletecontacts.R;
import batman.com.contactslibrary.contacts.ContactDuplicates;
import batman.com.contactslibrary.model.ContactRecord;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class AccountsAndDuplicatesTest {

    /**
     * Returns the contact id that owns the raw contact; the raw contact must exist, because with
     * no row getString fails.
     */
    private static String contactOfRawContact(Activity activity, String rawId) {
        try (Cursor cursor = activity.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts.CONTACT_ID}, "_id = ?", new String[]{rawId}, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Test
    public void accountsListEachAppWithItsCountAndOpenItsContacts() throws Exception {
        Host.setUp();
        Intent intent = ContactsListTest.tapRow(Host.scan().get(), "Accounts");
        AccountDetailScreen screen = Robolectric.buildActivity(AccountDetailScreen.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.accounts_list);
        Map<String, String> counts = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            counts.put(((TextView) row.findViewById(R.id.account_ids_count)).getText() + " "
                    + ((TextView) row.findViewById(R.id.account_type)).getText(),
                    ((TextView) row.findViewById(R.id.account_name)).getText().toString());
        }
        // The Google account holds 9 contacts and the WhatsApp one 2.
        assertEquals(Map.of("9 bruce@gmail.com", "Google", "2 +15550199", "WhatsApp"), counts);

        // The list needs real child views before an item click can be performed on one.
        Host.layOut(screen);
        for (int i = 0; i < list.getChildCount(); i++)
            if ("WhatsApp".contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.account_name)).getText()))
                list.performItemClick(list.getChildAt(i), i, i);
        // Clicking the WhatsApp row opens the contacts list limited to that account's two
        // contacts.
        ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(List.of("Bruce Wayne", "Kal El"), ContactsListTest.names(contacts.findViewById(R.id.addresseslist)));
    }

    @Test
    public void selectAllAndMergeJoinTheDuplicatePhones() throws Exception {
        Host.setUp();
        Intent intent = ContactsListTest.tapRow(Host.scan().get(), "Duplicate phones");
        // The row's intent names the category in displayTypeId.
        assertEquals("DUPLICATE_PHONES", intent.getStringExtra("displayTypeId"));
        ShowDuplicatesActivity activity = Robolectric.buildActivity(ShowDuplicatesActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.duplicatesList);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // A row shows the shared number, two spaces and the group size in parentheses.
        assertEquals("+1 555 0200  (2)", ((TextView) row.findViewById(R.id.duplicatedItem)).getText().toString());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_select_all_duplicates));
        // Select all checks the only group, so merge joins its two contacts.
        activity.findViewById(R.id.merge).performClick();
        Host.idle();
        // Clark Kent (contact 3, raw contact 3) and Kal El (contact 4, raw contact 4) are one contact now
        assertEquals(contactOfRawContact(activity, "3"), contactOfRawContact(activity, "4"));
        // The merged group leaves the list.
        assertEquals(0, list.getAdapter().getCount());
        // select all now finds nothing left to merge (the menu item toggles: off, then on)
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_select_all_duplicates));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_select_all_duplicates));
        assertTrue(((DuplicateContactsAdapter) list.getAdapter()).getCheckedGroups().isEmpty());

        // the screen opened again shows the empty category, and back works before its list is loaded
        ShowDuplicatesActivity again = Robolectric.buildActivity(ShowDuplicatesActivity.class, intent).setup().get();
        // Opened again, the screen reads the category with the merged group gone.
        assertEquals(0, ((ListView) again.findViewById(R.id.duplicatesList)).getAdapter().getCount());
        // Only create runs, so the list has not been loaded when back is pressed; back still
        // returns RESULT_OK.
        ShowDuplicatesActivity loading = Robolectric.buildActivity(ShowDuplicatesActivity.class, intent).create().get();
        loading.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(loading).getResultCode());
    }

    @Test
    public void accountsScreenOpensWhenNoAccountAppIsInstalled() throws Exception {
        Host.setUp();
        // With both account apps removed from the package manager the accounts list is empty, yet
        // the screen still builds.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.whatsapp");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.google.android.googlequicksearchbox");
        Intent intent = ContactsListTest.tapRow(Host.scan().get(), "Accounts");
        AccountDetailScreen screen = Robolectric.buildActivity(AccountDetailScreen.class, intent).setup().get();
        assertEquals(0, ((ListView) screen.findViewById(R.id.accounts_list)).getAdapter().getCount());
    }

    @Test
    public void mergedPreviewHoldsEachValueOnceAndMergeReturnsOk() throws Exception {
        Host.setUp();
        Intent intent = ContactsListTest.tapRow(Host.scan().get(), "Duplicate contacts");
        ShowDuplicatesActivity duplicates = Robolectric.buildActivity(ShowDuplicatesActivity.class, intent).setup().get();
        // Laying out gives the list child views for the checkbox and the item click below.
        Host.layOut(duplicates);
        ListView list = duplicates.findViewById(R.id.duplicatesList);
        // a row checked by select all and then unchecked stays unchecked when the list is drawn again
        assertTrue(shadowOf(duplicates).clickMenuItem(R.id.action_select_all_duplicates));
        Host.layOut(duplicates);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.select)).setChecked(false);
        ((DuplicateContactsAdapter) list.getAdapter()).notifyDataSetChanged();
        Host.layOut(duplicates);
        // The unchecked state survives notifyDataSetChanged and a fresh layout, instead of select
        // all checking the row again.
        assertTrue(((DuplicateContactsAdapter) list.getAdapter()).getCheckedGroups().isEmpty());

        // Clicking a group opens it in its own screen, which lists its two contacts.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShowDuplicateContact group = Robolectric.buildActivity(ShowDuplicateContact.class,
                shadowOf(duplicates).getNextStartedActivity()).setup().get();
        assertEquals(2, ((ListView) group.findViewById(R.id.duplicateContacts)).getAdapter().getCount());

        // main_duplicate opens a preview of the merged contact as COMPLETE_CONTACT.
        group.findViewById(R.id.main_duplicate).performClick();
        ContactRecord preview = shadowOf(group).getNextStartedActivity().getParcelableExtra("COMPLETE_CONTACT");
        assertEquals("Bruce Wayne", preview.getName());
        String phones = ContactDuplicates.joinPhoneNumbers(preview.getPhoneJson());
        // Both numbers are kept but their order is not fixed, so either order passes.
        assertTrue(phones, phones.equals("+1 555 0101, +1 555 0100") || phones.equals("+1 555 0100, +1 555 0101"));
        // A single address from joinEmails shows the e-mail appears once in the merged record.
        assertEquals("bruce@wayne.com", ContactDuplicates.joinEmails(preview.getEmailJson()));

        group.findViewById(R.id.merge).performClick();
        Host.idle();
        // Merging from the group screen sets RESULT_OK and finishes it; raw contacts 1 and 2 then
        // share a contact.
        assertEquals(Activity.RESULT_OK, shadowOf(group).getResultCode());
        assertTrue(group.isFinishing());
        assertEquals(contactOfRawContact(group, "1"), contactOfRawContact(group, "2"));
    }
}
