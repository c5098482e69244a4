/*
 * Drives the contact details screen for contact 1 end to end: it checks the rows built for phones,
 * e-mails, addresses, groups and notes, the intents their buttons start, sharing, and deleting
 * through the confirm dialog. Deletion is checked in both the contacts provider and the
 * repository.
 */
package batman.com.contactslibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import batman.com.contactslibrary.R;
import batman.com.contactslibrary.cache.ContactRepository;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailsTest {

    /**
     * Reads the text of the TextView with that id; an id with no view throws on the null result.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDetailsStartsTheirIntentsSharesAndDeletes() throws Exception {
        Host.setUp();
        Host.scan();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactDetailsActivity.class);
        // The screen takes its contact as the COMPLETE_CONTACT extra, read from the repository
        // after the scan.
        intent.putExtra("COMPLETE_CONTACT", ContactRepository.getInstance().getContact("1", RuntimeEnvironment.getApplication()));
        ContactDetailsActivity activity = Robolectric.buildActivity(ContactDetailsActivity.class, Host.parceled(intent)).setup().get();

        // phone rows take view ids from 1000, e-mail rows from 2000, address rows from 0
        assertEquals("+1 555 0100", text(activity, 1003));
        assertEquals("bruce@wayne.com", text(activity, 2003));
        // Inside each block the text view sits at offset 3: 1003, 2003 and 3.
        assertEquals("1007 Mountain Drive, Gotham", text(activity, 3));
        assertEquals("Friends", text(activity, R.id.groupText));
        // Clicking notesExtra makes the notes text visible.
        activity.findViewById(R.id.notesExtra).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notesText).getVisibility());
        assertEquals("Owns a cave", text(activity, R.id.notesText));

        // Offset 1 in a phone block starts a call with a tel: URI and offset 5 an SMS with an sms:
        // URI; offset 1 in an address block starts navigation to the address.
        activity.findViewById(1001).performClick();
        assertEquals("tel:+1 555 0100", shadowOf(activity).getNextStartedActivity().getData().toString());
        activity.findViewById(1005).performClick();
        assertEquals("sms:+1 555 0100", shadowOf(activity).getNextStartedActivity().getData().toString());
        activity.findViewById(1).performClick();
        assertEquals("google.navigation:q=1007 Mountain Drive, Gotham", shadowOf(activity).getNextStartedActivity().getData().toString());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_share_address));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("+1 555 0100"));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_delete_address));
        // Deletion goes ahead through the dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(activity.isFinishing());
        // The cursor is closed by try-with-resources; zero rows means contact 1 is gone from the
        // provider.
        try (Cursor cursor = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, "_id = 1", null, null)) {
            assertEquals(0, cursor.getCount());
        }
        // The repository drops the contact as well as the provider.
        assertEquals(null, ContactRepository.getInstance().getContact("1", activity));
    }
}
