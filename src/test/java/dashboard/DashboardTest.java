/*
 * Robolectric tests that start DashBoardTabs over the sample contacts Host loads into the contacts
 * provider, then check its toolbar, tabs, permission handling and the counts its summary list
 * shows. Each test begins with a Host setup call. Where the app starts services, the test runs
 * them through Host before it reads the summary.
 */
package dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.backup.BackupManager;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import batman.android.deletecontacts.R;
import batman.com.contactslibrary.contacts2.NameIndexStore;
import batman.com.contactslibrary.sidebar.SummaryAdapter;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Reads each adapter row into a map from its tag to its count text, so the checks compare the
     * strings shown on screen; if a tag appears twice, the later row wins.
     */
    static Map<String, String> summary(DashBoardTabs activity) {
        SummaryAdapter adapter = (SummaryAdapter) ((RecyclerView) activity.findViewById(R.id.accounts_summary)).getAdapter();
        Map<String, String> counts = new HashMap<>();
        for (int i = 0; i < adapter.getItemCount(); i++)
            counts.put(adapter.getTag(i), adapter.getCountText(i));
        return counts;
    }

    @Test
    public void showsTitleAndTabsAndClosesWithoutReadPermission() throws Exception {
        // No permission is granted here, so the activity asks for READ_CONTACTS as it starts,
        // using request code 103.
        Host.setUpDenied();
        DashBoardTabs activity = Robolectric.buildActivity(DashBoardTabs.class).setup().get();
        assertEquals("Delete Contacts", ((Toolbar) activity.findViewById(R.id.tool_bar)).getTitle());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        // Selecting the second tab must move the pager to page index 1.
        tabs.getTabAt(1).select();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());

        assertEquals(103, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Robolectric shows no permission dialog, so the test delivers the denial itself; the
        // activity must answer with the toast and finish.
        activity.onRequestPermissionsResult(103, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.without_read_contact_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanCountsTheContacts() throws Exception {
        Host.setUp();
        // scan runs every started service until none is left, so the counts are final when they
        // are read.
        Map<String, String> counts = summary(Host.scan().get());
        // The expected numbers follow from the contacts in sample-contacts.json; changing that
        // file changes them.
        assertEquals("11", counts.get("PHONE_CONTACTS"));
        assertEquals("2", counts.get("RAW_CONTACTS_IDS"));
        assertEquals("1", counts.get("DUPLICATE_CONTACTS"));
        assertEquals("1", counts.get("DUPLICATE_PHONES"));
        assertEquals("1", counts.get("DUPLICATE_EMAILS"));
        assertEquals("3", counts.get("NO_NAME_CONTACTS"));
        assertEquals("3", counts.get("NO_PHONE_CONTACTS"));
        assertEquals("1", counts.get("NO_PHONE_NO_EMAIL_CONTACTS"));
        assertEquals("1", counts.get("NEVER_CONTACTED_CONTACTS"));
    }

    @Test
    public void asksThePlatformForABackup() throws Exception {
        Host.setUp();
        Host.scan();
        // The shadow records a dataChanged call, so this passes only if the scan asks
        // BackupManager for a backup.
        assertTrue(shadowOf(new BackupManager(RuntimeEnvironment.getApplication())).isDataChanged());
    }

    @Test
    public void duplicateFinderRefreshesTheDashboard() throws Exception {
        Host.setUp();
        DashBoardTabs activity = Robolectric.buildActivity(DashBoardTabs.class).setup().get();
        // Two runs leave the next service, the duplicate finder, still queued, so the count
        // checked next comes before the index is edited.
        Host.runNextService();
        Host.runNextService();
        assertEquals("1", summary(activity).get("DUPLICATE_CONTACTS"));
        // Clark Kent (3) and Wonder Woman (6) now share a name in the index the finder reads
        NameIndexStore.getInstance().loadGroups(activity).put("Clark Kent", new HashSet<>(Arrays.asList("3", "6")));
        // runNextService returns the class it ran, which confirms that the finder read the edited
        // index.
        assertEquals("batman.com.contactslibrary.duplicates.DuplicateFinderService", Host.runNextService());
        // The count rises from 1 to 2 in the same activity, without restarting it.
        assertEquals("2", summary(activity).get("DUPLICATE_CONTACTS"));
    }
}
