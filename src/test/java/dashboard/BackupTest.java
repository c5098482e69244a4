/*
 * Checks the backup flow started from the dashboard's backup button: the vCard files written to
 * the public Downloads folder, the entry recorded in the backup cache, sharing the files by e-mail
 * and to Drive, and the list screen that reopens and deletes backups. startBackUp runs the backup
 * to its end before any check, and backUp calls Host.setUp before it.
 */
package dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backup.BackupCache;
import batman.android.deletecontacts.R;
import host.Host;
import pairs.StringQuad;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /** The backup started from the dashboard's backup tab, run to its end. */
    private static BackUpActivity backUp() throws Exception {
        Host.setUp();
        return startBackUp();
    }

    /**
     * Taps the backup button on a scanned dashboard, builds the activity it started, and idles so
     * the backup finishes before returning.
     */
    private static BackUpActivity startBackUp() {
        DashBoardTabs dashboard = Host.scan().get();
        dashboard.findViewById(R.id.im_back_up).performClick();
        BackUpActivity activity = Robolectric.buildActivity(BackUpActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        Host.idle();
        return activity;
    }

    @Test
    public void writesAVcfFilePerAccountAndRecordsTheBackup() throws Exception {
        BackUpActivity activity = backUp();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        // Two files are written for this data, and together they hold names, numbers and e-mails.
        assertEquals(2, files.length);
        String all = Files.readString(files[0].toPath()) + Files.readString(files[1].toPath());
        assertTrue(all.contains("Bruce Wayne"));
        assertTrue(all.contains("+1 555 0200"));
        assertTrue(all.contains("diana@themyscira.org"));
        // The status line reports the count of contacts backed up, 11 here.
        assertEquals(activity.getString(R.string.back_up_created) + " - 11 " + activity.getString(R.string.contacts),
                ((TextView) activity.findViewById(R.id.back_up_text)).getText().toString());

        ArrayList<StringQuad> entries = BackupCache.getInstance().getEntries(activity);
        assertEquals(1, entries.size());
        // The fourth field of the entry holds that count as text.
        assertEquals("11", entries.get(0).getFourth());
    }

    @Test
    public void aBackupWhoseFilesCannotBeWrittenIsNotRecorded() throws Exception {
        Host.setUp();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Delete succeeds on a directory only when it is empty, so this also checks Downloads
        // starts empty; a plain file in its place leaves the backup unable to write.
        assertTrue(downloads.delete() && downloads.createNewFile());
        BackUpActivity activity = startBackUp();
        assertEquals(0, BackupCache.getInstance().getEntries(activity).size());
    }

    @Test
    public void sharesTheFilesByEmailAndToDrive() throws Exception {
        BackUpActivity activity = backUp();
        activity.findViewById(R.id.im_mail).performClick();
        // Each share is started through a chooser, so the real intent is its EXTRA_INTENT.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
        List<Uri> files = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        // The stream URIs point at real files on disk.
        assertTrue(new File(files.get(0).getPath()).isFile());

        activity.findViewById(R.id.im_drive).performClick();
        Intent drive = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The Drive intent is aimed at the Drive app's package and carries the same two files.
        assertEquals("com.google.android.apps.docs", drive.getPackage());
        assertEquals(2, drive.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void backupListOpensAndDeletesTheCheckedBackups() throws Exception {
        backUp();
        BackupListActivity activity = Robolectric.buildActivity(BackupListActivity.class).setup().get();
        Host.layOut(activity);
        ListView list = activity.findViewById(R.id.vcf_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        // A row shows the entry's count and the contacts_backed_up string.
        assertEquals("11 " + activity.getString(R.string.contacts_backed_up), ((TextView) row.findViewById(R.id.name)).getText().toString());

        list.performItemClick(row, 0, 0);
        // The item click starts BackUpActivity for a result; built from that intent it shows its
        // container.
        BackUpActivity opened = Robolectric.buildActivity(BackUpActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(View.VISIBLE, opened.findViewById(R.id.container).getVisibility());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.delete_menu));
        // Delete with nothing checked shows the select_items toast.
        assertEquals(activity.getString(R.string.select_items), ShadowToast.getTextOfLatestToast());
        ((CheckBox) row.findViewById(R.id.select)).setChecked(true);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.delete_menu));
        // Checking the row and deleting empties both the list and the backup cache.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, BackupCache.getInstance().getEntries(activity).size());
    }
}
