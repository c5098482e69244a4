/*
 * Checks the contacts list screen opened from dashboard rows: a filtered list with its rows and
 * details link, search by name or number, rows for a list that grows, and deleting picked contacts
 * then passing the change back to the dashboard. tapRow and names are also used by the other
 * dashboard tests. tapRowForResult returns the request so a test can later deliver the list's
 * result to the dashboard.
 */
package dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import batman.android.deletecontacts.R;
import batman.com.contactslibrary.contacts2.PhoneStore;
import batman.com.contactslibrary.model.ContactRecord;
import batman.com.contactslibrary.ui.ContactDetailsActivity;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ContactsListTest {

    /** Taps the dashboard row with that title and returns the intent it starts. */
    static Intent tapRow(DashBoardTabs dashboard, String title) {
        return tapRowForResult(dashboard, title).intent;
    }

    /**
     * Lays out the dashboard so its summary RecyclerView has child views, taps every row whose
     * title matches, and returns the next activity started for a result. Rows without a
     * normal_sidebar_name view are skipped.
     */
    static ShadowActivity.IntentForResult tapRowForResult(DashBoardTabs dashboard, String title) {
        Host.layOut(dashboard);
        RecyclerView summary = dashboard.findViewById(R.id.accounts_summary);
        for (int i = 0; i < summary.getChildCount(); i++) {
            TextView name = summary.getChildAt(i).findViewById(R.id.normal_sidebar_name);
            if (name != null && title.contentEquals(name.getText()))
                Host.tap(summary.getChildAt(i));
        }
        return shadowOf(dashboard).getNextStartedActivityForResult();
    }

    /**
     * Collects the names of the adapter's items in order, so it works for rows not yet laid out.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((ContactRecord) list.getAdapter().getItem(i)).getName());
        return names;
    }

    /**
     * Counts rows in the provider's contacts table; a null selection counts them all.
     */
    private static int count(Activity activity, String selection) {
        try (Cursor cursor = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, selection, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void filterListShowsItsContactsSortedWithDetails() throws Exception {
        Host.setUp();
        Intent intent = tapRow(Host.scan().get(), "No phone");
        assertEquals(ContactsListActivity.class.getName(), intent.getComponent().getClassName());
        // The row passes its category in selectedId and is started for ContactsListActivity.
        assertEquals("NO_PHONE_CONTACTS", intent.getStringExtra("selectedId"));

        ContactsListActivity activity = Robolectric.buildActivity(ContactsListActivity.class, intent).setup().get();
        Host.layOut(activity);
        ListView list = activity.findViewById(R.id.addresseslist);
        // The No phone list holds three contacts in name order.
        assertEquals(List.of("Alfred Pennyworth", "Diana Prince", "joker@arkham.org"), names(list));
        View diana = list.getAdapter().getView(1, null, list);
        // With no phone, the details line shows the e-mail.
        assertEquals("diana@themyscira.org", ((TextView) diana.findViewById(R.id.contact_details)).getText().toString());
        assertEquals("No phone", ((Toolbar) activity.findViewById(R.id.tool_bar)).getTitle());

        // Clicking a row opens ContactDetailsActivity with that row's record as COMPLETE_CONTACT.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Diana Prince", ((ContactRecord) details.getParcelableExtra("COMPLETE_CONTACT")).getName());
    }

    @Test
    public void searchNarrowsByNameOrNumberAndEmptyRestores() throws Exception {
        Host.setUp();
        ContactsListActivity activity = Robolectric.buildActivity(ContactsListActivity.class,
                tapRow(Host.scan().get(), "Contacts")).setup().get();
        ListView list = activity.findViewById(R.id.addresseslist);
        assertEquals(11, list.getAdapter().getCount());
        // Rows are picked by long click; these two are the first rows of the full list.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);

        Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_address_search).getActionView();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_address_search));
        search.setQuery("bruce", false);
        // The search ignores case and finds both Bruce Wayne contacts.
        assertEquals(List.of("Bruce Wayne", "Bruce Wayne"), names(list));
        // rows picked in the full list are not the rows of the search result
        activity.findViewById(R.id.delete_contact).performClick();
        assertEquals(activity.getString(R.string.please_select), ShadowToast.getTextOfLatestToast());
        search.setQuery("0200", false);
        // A number fragment matches contacts whose numbers contain it.
        assertEquals(List.of("Clark Kent", "Kal El"), names(list));
        search.setQuery("", false);
        // Clearing the query restores all 11 contacts.
        assertEquals(11, list.getAdapter().getCount());
    }

    @Test
    public void rowsFollowAListThatGrowsAndShowANamelessContact() throws Exception {
        Host.setUp();
        ContactsListActivity activity = Robolectric.buildActivity(ContactsListActivity.class,
                tapRow(Host.scan().get(), "No phone")).setup().get();
        ListView list = activity.findViewById(R.id.addresseslist);
        ContactListAdapter adapter = (ContactListAdapter) list.getAdapter();
        // The phone store's contacts plus one record with no name, which ends up at index 11.
        ArrayList<ContactRecord> grown = new ArrayList<>(PhoneStore.getInstance().getContacts(activity));
        grown.add(new ContactRecord("99", "raw99", 999, "0"));
        adapter.setContacts(grown);
        for (int pass = 0; pass < 2; pass++) {
            adapter.notifyDataSetChanged();
            Host.layOut(activity);
        }
        View nameless = adapter.getView(11, null, list);
        Host.idle();
        // A record without a name shows an empty first letter instead of failing.
        assertEquals("", ((TextView) nameless.findViewById(R.id.firstLetter)).getText().toString());
    }

    @Test
    public void deletesTheSelectedContactsAndTellsTheDashboard() throws Exception {
        Host.setUp();
        ActivityController<DashBoardTabs> dashboard = Host.scan();
        ShadowActivity.IntentForResult request = tapRowForResult(dashboard.get(), "Contacts");
        Intent intent = request.intent;

        ContactsListActivity activity = Robolectric.buildActivity(ContactsListActivity.class, intent).setup().get();
        Host.layOut(activity);
        activity.findViewById(R.id.delete_contact).performClick();
        // Pressing delete with nothing picked shows the please_select toast.
        assertEquals(activity.getString(R.string.please_select), ShadowToast.getTextOfLatestToast());

        ListView list = activity.findViewById(R.id.addresseslist);
        // A contact whose name is a number sorts before the lettered names.
        assertEquals(List.of("555-0199", "Alfred Pennyworth"), names(list).subList(0, 2));
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        activity.findViewById(R.id.delete_contact).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();

        // The two picked contacts are gone from the list and the provider, leaving 9 of 11.
        assertEquals(9, list.getAdapter().getCount());
        assertEquals(0, count(activity, "display_name IN ('555-0199', 'Alfred Pennyworth')"));
        assertEquals(9, count(activity, null));

        // Going back returns CONTACTS_MODIFIED, which the dashboard receives as the result of its
        // request.
        activity.onBackPressed();
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("CONTACTS_MODIFIED", false));
        // The result has to be delivered by hand for the original request intent, since the list
        // activity was built on its own.
        shadowOf(dashboard.get()).receiveResult(request.intent, Activity.RESULT_OK, result);
        Host.idle();
        // The dashboard answers with the contacts_updated toast.
        assertEquals(dashboard.get().getString(R.string.contacts_updated), ShadowToast.getTextOfLatestToast());
        Host.runServices();
        // After its services run, the dashboard's PHONE_CONTACTS summary shows the new count of 9.
        assertEquals("9", DashboardTest.summary(dashboard.get()).get("PHONE_CONTACTS"));
    }
}
