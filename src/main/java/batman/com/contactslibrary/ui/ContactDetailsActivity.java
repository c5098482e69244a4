/*
 * Shows one contact's full details and turns each displayed value into an action. The contact
 * arrives as a parcelable. Its phone, email, address, notes and group data are read as JSON and
 * rendered into rows, and each row's view ids are mapped in SparseArrays to the value they stand
 * for, so a single onClick can dispatch to calling, texting, mailing or navigation. A long click
 * switches the screen into a selection mode in which taps collect text instead of acting; the
 * collected text goes to the clipboard on pause and feeds sharing. Menu items share the contact or
 * delete it after confirmation, and the activity result tells the caller whether anything changed.
 */
package batman.com.contactslibrary.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import batman.com.contactslibrary.R;
import batman.com.contactslibrary.cache.ContactRepository;
import batman.com.contactslibrary.contacts.AccessContactsService;
import batman.com.contactslibrary.contacts.ContactReader;
import batman.com.contactslibrary.utils.ColorUtils;
import batman.com.contactslibrary.utils.ContactIdentifiers;
import batman.com.contactslibrary.utils.IntentFactory;
import batman.com.contactslibrary.utils.Logger;
import batman.com.contactslibrary.model.ContactRecord;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, long-click and confirm-dialog listener, so every row built here
 * routes back into onClick, onLongClick and onConfirm.
 */
public class ContactDetailsActivity extends AppCompatActivity implements View.OnClickListener,
        View.OnLongClickListener, AlertHelper.OnConfirmListener
{
    private final String tag = "ContactDetailsActivity";
    private LinearLayout addressContainer, phoneContainer, emailContainer, screenLayout,
            backgroundLayout;
    private ScrollView mainScrollView;
    private CircleImageView profilePic;
    private TextView addressTitle, groupTitle, groupText, emailTitle,
            notesTitle, notesText;
    private View phoneTitle;
    private ImageView notesExpandIcon;
    private Context context = null;
    private ContactRecord contact = null;


    /**
     * Each address row registers two view ids, both holding an equal Location, so tapping either
     * one starts navigation.
     */
    private SparseArray<ContactDetailsActivity.Location> addressLocations =
            new SparseArray<ContactDetailsActivity.Location>();
    /**
     * Phone view ids that start a call; each phone row contributes its first two returned ids,
     * both mapped to the same number.
     */
    private SparseArray<String> phoneNumbers = new SparseArray();
    /**
     * Ids that open messaging; each phone row contributes only its third returned id.
     */
    private SparseArray<String> smsNumbers = new SparseArray();
    /**
     * Each email row contributes its first two returned ids, both mapped to the same address.
     */
    private SparseArray<String> emailAddresses = new SparseArray();
    /**
     * Parsed addresses in JSON order, one per entry; replaced with a new array each time
     * fillAddresses runs.
     */
    private ContactDetailsActivity.AddressItem[] addresses;

    /**
     * Share body used when nothing was copied; each filled value is appended after a newline, so
     * any non-empty value starts with one. It is reset only when onActivityResult reloads the
     * contact.
     */
    private String shareText = "";
    /**
     * Text gathered in selection mode, one newline-prefixed item per copied view; pushed to the
     * clipboard in onPause and cleared in onResume.
     */
    private String copiedText = "";
    /**
     * Set by a long click and cleared only in onCreate; while it is true, onClick copies text
     * instead of performing actions.
     */
    private boolean selectionMode = false;
    /**
     * Views already copied, so the same view's text is appended to copiedText only once.
     */
    private ArrayList<View> selectedViews = new ArrayList<View>();
    /**
     * Base colour for the tap highlight; highlightView darkens it and then sets the view back to
     * exactly this value, not to the view's own earlier background.
     */
    private int originalBackground = -1;

    private ContactRepository contactStore;
    /**
     * Row kinds passed to ContactRowBuilder to choose how each section's rows are built.
     */
    private int addressType = 1;
    private int emailType = 2;
    private int phoneType = 3;
    /**
     * Built from the contact id and lookup key in onCreate; stays null if that fails, and
     * loadPhoto then passes null on.
     */
    private Uri contactLookupUri = null;
    private Menu optionsMenu;
    /**
     * Tracks whether notesText is shown; flipped only by taps on the notesExtra icon.
     */
    private boolean notesExpanded = false;
    /**
     * Set after an edit result reloads the contact, so the Up button reports RESULT_OK instead of
     * RESULT_CANCELED.
     */
    private boolean contactChanged = false;

    /**
     * One parsed address entry with its type label, type code and coordinates.
     */
    private class AddressItem
    {
        private String address;
        private String type;
        private String typeCode;
        private double latitude;
        private double longitude;

        public AddressItem(String address, String type, String typeCode, double latitude,
                           double longitude)
        {
            this.address = address;
            this.type = type;
            this.typeCode = typeCode;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /**
     * Value stored per address view id; only the address text is used later, as the navigation
     * target.
     */
    private class Location
    {
        String address;
        double latitude;
        double longitude;

        public Location(String address, double latitude, double longitude)
        {
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public String getAddress()
        {
            return address;
        }
    }

    /**
     * Flashes the tapped view, then appends its text to copiedText and shows a toast, but only the
     * first time that view is copied. A repeat tap on the same view still flashes and adds
     * nothing. The casts require the view to be a TextView.
     */
    private void copyViewText(View view)
    {
        highlightView((TextView) view);
        String textToCopy = ((TextView) view).getText().toString();
        if (!selectedViews.contains(view))
        {
            ContactIdentifiers.showToast(context,
                    textToCopy + " " + getResources().getString(R.string.copied_to_clip));
            selectedViews.add(view);
            copiedText += "\n" + textToCopy;
        }
    }

    private void highlightView(final TextView textview)
    {
        try
        {
            // The notes and group texts are flashed only while selection mode is on.
            if ((textview.getId() == R.id.notesText) ||
                    textview.getId() == R.id.groupText)
            {
                if (!selectionMode)
                {
                    return;
                }
            }
            // Copied into a final local so the delayed runnable sets back the same colour even if
            // the field changes before it runs.
            final int originalColor = originalBackground;
            textview.setBackgroundColor(ColorUtils.darken(originalColor));
            // The Handler posts to the current thread's looper; after 150 ms the background is set
            // back, giving a short flash.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    textview.setBackgroundColor(originalColor);
                }
            }, 150);
        }
        catch (Exception e)
        {
            Logger.logError(tag, "showAddresses Exception: " + e);
        }

    }

    /**
     * Replaces the system's primary clip with the given text as plain text.
     */
    private void copyToClipboard(CharSequence text)
    {
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied address", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Parses an object whose complete_address array holds entries with address, type, typeCode,
     * and lat and lng given as strings. It builds one row per entry in addressContainer and
     * registers the row's ids for navigation. A malformed entry throws and ends the loop: earlier
     * rows stay and later ones are not built.
     */
    private void fillAddresses(String jsonString)
    {
        try
        {
            JSONObject addressObject = new JSONObject(jsonString);
            JSONArray addressArray = addressObject.getJSONArray("complete_address");
            int padding = (int) getResources().getDimension(R.dimen.size1dp);
            // Only the last slot is set, giving each row a bottom padding of one size1dp
            // dimension.
            int[] padding3dp = new int[]{0, 0, 0, padding};
            addresses = new ContactDetailsActivity.AddressItem[addressArray.length()];

            // Address offsets start at 0 and advance by 2 per row; for three entries the offsets
            // passed are 0, 2 and 4.
            int idOffset = 0;
            for (int i = 0; i < addressArray.length(); i++)
            {
                JSONObject addressItem = (JSONObject) addressArray.get(i);
                String address = addressItem.getString("address");
                String type = addressItem.getString("type");
                String typeCode = addressItem.getString("typeCode");
                // lat and lng must parse as doubles; a non-numeric value throws
                // NumberFormatException and ends filling at this entry.
                double lat = Double.valueOf(addressItem.getString("lat"));
                double lng = Double.valueOf(addressItem.getString("lng"));
                addresses[i] = new ContactDetailsActivity.AddressItem(address, type, typeCode,
                        lat, lng);
                // Every row except the last gets a divider; with three entries only rows 0 and 1
                // do.
                boolean shouldAddDivider = i != (addressArray.length() - 1);
                // The builder adds the row to addressContainer and returns its views; the ids
                // actually registered are read back from getIds, not computed here from the
                // offset.
                ContactRowBuilder.RowViews rowViews = ContactRowBuilder.buildContactRow(context,
                        addressType, idOffset, type, address, LayoutParams.WRAP_CONTENT,
                        LayoutParams.FILL_PARENT, addressContainer,
                        shouldAddDivider, Gravity.START, padding3dp);
                int[] rowIds = rowViews.getIds();
                addressLocations.append(rowIds[0], new ContactDetailsActivity.Location(address,
                        addressItem.getDouble("lat"), addressItem.getDouble("lng")));
                addressLocations.append(rowIds[1], new ContactDetailsActivity.Location(address,
                        addressItem.getDouble("lat"), addressItem.getDouble("lng")));
                // Both the row layout and its icon send clicks to onClick, which finds the
                // Location through either id.
                rowViews.getLayout().setOnClickListener(ContactDetailsActivity.this);
                rowViews.getIcon().setOnClickListener(ContactDetailsActivity.this);
                idOffset += 2;
                shareText += "\n" + address;
            }
        }
        catch (Exception e)
        {
            Logger.logError(tag, "fillAddress JSON exception: " + e);
        }
    }

    /**
     * Follows the fillAddresses pattern for complete_phone entries with phone and type. Each row
     * also has a chat icon, so three of its returned ids are registered: two for calling and one
     * for texting.
     */
    private void fillPhones(String jsonString)
    {
        try
        {
            JSONObject phoneObject = new JSONObject(jsonString);
            JSONArray phoneArray = phoneObject.getJSONArray("complete_phone");
            int padding = (int) getResources().getDimension(R.dimen.size1dp);
            int[] padding3dp = new int[]{0, 0, 0, padding};
            // phone rows take view ids from 1000 on, email rows from 2000 on
            int idOffset = 0;
            for (int i = 0; i < phoneArray.length(); i++)
            {
                JSONObject phoneItem = (JSONObject) phoneArray.get(i);
                String phone = phoneItem.getString("phone");
                String type = phoneItem.getString("type");
                boolean shouldAddDivider = i != (phoneArray.length() - 1);
                ContactRowBuilder.RowViews rowViews = ContactRowBuilder.buildContactRow(context,
                        phoneType, idOffset + 1000, type, phone, LayoutParams.WRAP_CONTENT,
                        LayoutParams.FILL_PARENT, phoneContainer,
                        shouldAddDivider, Gravity.START, padding3dp);
                int[] rowIds = rowViews.getIds();
                phoneNumbers.append(rowIds[0], phone);
                phoneNumbers.append(rowIds[1], phone);
                // onClick checks smsNumbers before phoneNumbers, so this id always texts rather
                // than calls.
                smsNumbers.append(rowIds[2], phone);
                rowViews.getLayout().setOnClickListener(ContactDetailsActivity.this);
                rowViews.getIcon().setOnClickListener(ContactDetailsActivity.this);
                rowViews.getChatIcon().setOnClickListener(ContactDetailsActivity.this);
                // Offsets advance by 5 per row, so the second and third phones get 1005 and 1010.
                idOffset += 5;
                shareText += "\n" + phone;
            }
        }
        catch (Exception e)
        {
            Logger.logError(tag, "fillPhone JSON exception: " + e);
        }
    }

    /**
     * Reacts only to the notesExtra icon's id; each tap flips notesExpanded and shows or hides
     * notesText with the matching arrow.
     */
    private void toggleNotes(int id)
    {
        try
        {
            if (id == R.id.notesExtra && !notesExpanded)
            {
                notesText.setVisibility(View.VISIBLE);
                notesExpanded = true;
                notesExpandIcon.setImageResource(R.drawable.ic_keyboard_arrow_up);
            }
            else if (id == R.id.notesExtra && notesExpanded)
            {
                notesText.setVisibility(View.GONE);
                notesExpanded = false;
                notesExpandIcon.setImageResource(R.drawable.ic_keyboard_arrow_down);
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Same pattern for complete_email entries with email and type; two ids per row both map to the
     * address.
     */
    private void fillEmails(String jsonString)
    {
        try
        {
            JSONObject emailObject = new JSONObject(jsonString);
            JSONArray emailArray = emailObject.getJSONArray("complete_email");
            int padding = (int) getResources().getDimension(R.dimen.size1dp);
            int[] padding3dp = new int[]{0, 0, 0, padding};
            int idOffset = 0;
            for (int i = 0; i < emailArray.length(); i++)
            {
                JSONObject emailItem = (JSONObject) emailArray.get(i);
                String email = emailItem.getString("email");
                String type = emailItem.getString("type");
                boolean shouldAddDivider = i != (emailArray.length() - 1);
                ContactRowBuilder.RowViews rowViews = ContactRowBuilder.buildContactRow(context,
                        emailType, idOffset + 2000, type, email, LayoutParams.WRAP_CONTENT,
                        LayoutParams.FILL_PARENT, emailContainer,
                        shouldAddDivider, Gravity.START, padding3dp);
                int[] rowIds = rowViews.getIds();
                emailAddresses.append(rowIds[0], email);
                emailAddresses.append(rowIds[1], email);
                rowViews.getLayout().setOnClickListener(ContactDetailsActivity.this);
                rowViews.getIcon().setOnClickListener(ContactDetailsActivity.this);
                // Starting at 2000 and stepping by 5, the second email row gets offset 2005.
                idOffset += 5;

                shareText += "\n" + email;
            }
        }
        catch (Exception e)
        {
            Logger.logError(tag, "fillEmail JSON exception: " + e);
        }
    }

    /**
     * Opens a messaging app addressed to the number through an sms: URI.
     */
    private void sendSms(String phone)
    {
        try
        {
            Intent smsToDialerIntent = new Intent(Intent.ACTION_SENDTO);
            smsToDialerIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // set content type to SMS
            smsToDialerIntent.setType("vnd.android-dir/mms-sms");
            // set phone number to data
            smsToDialerIntent.setData(Uri.parse("sms:" + phone));
            startActivity(smsToDialerIntent);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Null addresses are ignored; only the address text goes into the navigation intent, not the
     * stored coordinates.
     */
    private void routeTo(String address)
    {
        if (address != null)
        {
            try
            {
                startActivity(IntentFactory.navigationIntent(address));
            }
            catch (Exception e)
            {
                Logger.logError(tag, "routeNow Exception: " + e);
            }
        }
    }

    /**
     * Hands a tel: URI to ACTION_VIEW, which the system resolves to an app such as the dialer.
     */
    private void callPhone(String phone)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        }
        catch (Exception e)
        {
            Logger.logError(tag, "call Exception: " + e);
        }
    }

    /**
     * The recipient goes in EXTRA_EMAIL as a one-element array, with a bare mailto: URI as the
     * data.
     */
    private void sendEmail(String email)
    {
        try
        {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW);
            Uri data = Uri.parse("mailto:?");
            emailIntent.setData(data);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            startActivity(emailIntent);
        }
        catch (Exception e)
        {
            Logger.logError(tag, "email Exception: " + e);
        }
    }

    /**
     * Renders the whole contact into the views. Phones and emails come from the JSON already on
     * contact, while addresses, notes and groups are re-read from the content resolver here, so
     * contact is replaced along the way. Rows and shareText are only appended to, so callers clear
     * the containers and shareText first, as onActivityResult does.
     */
    private void refreshContact()
    {
        loadPhoto();

        String phoneJson = contact.getPhoneJson();
        String emailJson = contact.getEmailJson();

        // A null or empty JSON string hides both the section title and its container.
        if (phoneJson != null && phoneJson.length() > 0)
        {
            phoneTitle.setVisibility(View.VISIBLE);
            fillPhones(phoneJson);
        }
        else
        {
            phoneTitle.setVisibility(View.GONE);
            phoneContainer.setVisibility(View.GONE);
        }

        if (emailJson != null && emailJson.length() > 0)
        {
            emailTitle.setVisibility(View.VISIBLE);
            fillEmails(emailJson);
        }
        else
        {
            emailTitle.setVisibility(View.GONE);
            emailContainer.setVisibility(View.GONE);
        }

        contact = ContactReader.readAddresses(getContentResolver(), contact, context);
        String addressJson = contact.getAddressJson();
        if (addressJson != null && addressJson.length() > 0)
        {
            addressTitle.setVisibility(View.VISIBLE);
            fillAddresses(addressJson);
        }
        else
        {
            addressTitle.setVisibility(View.GONE);
            addressContainer.setVisibility(View.GONE);
        }

        contact = ContactReader.readNotes(getContentResolver(), contact);
        fillNotes();

        contact = ContactReader.addGroups(getContentResolver(), contact, context);
        // Only a null result hides the group section; any non-null string is shown as it is and
        // added to shareText.
        String groups = ViewUtils.joinWithCommas(contact.getCategories());
        Logger.logDebug(tag, "groups : " + groups);
        if (groups != null)
        {
            groupTitle.setVisibility(View.VISIBLE);
            groupText.setVisibility(View.VISIBLE);
            groupText.setText(groups);
            shareText += "\n" + groups;
            // The group text gets both listeners, so it can be long-pressed to start selection
            // mode and tapped to copy while in it.
            groupText.setOnClickListener(this);
            groupText.setOnLongClickListener(this);
        }
        else
        {
            groupTitle.setVisibility(View.GONE);
            groupText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the photo read through contactLookupUri and hides the image view when no bitmap comes
     * back.
     */
    private void loadPhoto()
    {
        try
        {
            Bitmap bitmap = ContactReader.loadPhoto(contactLookupUri, getContentResolver());
            if (bitmap != null)
            {
                profilePic.setImageBitmap(bitmap);
                profilePic.setVisibility(View.VISIBLE);
            }
            else
            {
                profilePic.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {

        }
    }
    /**
     * Combines the contact id, parsed as a long, with its lookup key; any failure leaves
     * contactLookupUri null.
     */
    private void buildLookupUri()
    {
        try
        {
            String key = ContactIdentifiers.getLookupKey(contact);
            contactLookupUri = ContactsContract.Contacts.getLookupUri(Long.valueOf(contact.getContactId()), key);
        }
        catch (Exception e)
        {

        }
    }
    /**
     * Builds one readable text from the complete_notes object's sections in a fixed order: Notes,
     * organisation, website, IM, Relation, SipAddress, Event. Each present section adds its lines
     * and then a blank line; for Notes, website and SipAddress only the first array entry is used.
     * A JSON error skips the rest, so no visibility or text is set.
     */
    private void fillNotes()
    {
        try
        {
            notesExpandIcon.setOnClickListener(this);
            String notesJson = contact.getNotesJson();
            JSONObject rootNotesObjectJson = new JSONObject(notesJson);

            JSONObject notesJsonObject = rootNotesObjectJson.getJSONObject("complete_notes");

            JSONArray jsonArray;
            String notes = "";

            if (!notesJsonObject.isNull("Notes"))
            {
                jsonArray = notesJsonObject.getJSONArray("Notes");
                // The leading space is removed by the final trim.
                notes += " " + ((JSONObject) jsonArray.get(0))
                        .getString("Notes") + "\n\n";
            }

            if (!notesJsonObject.isNull("organisation"))
            {
                jsonArray = notesJsonObject.getJSONArray("organisation");
                int length = jsonArray.length();

                // An entry with title Lead and no name adds Title: Lead on its own line under the
                // heading. An entry with neither field adds nothing, but the heading still
                // appears.
                notes += "Organisation\n";
                for (int i = 0; i < length; i++)
                {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    if (!jsonObject.isNull("title"))
                        notes += "Title: " + jsonObject.getString("title") + "\n";

                    if (!jsonObject.isNull("name"))
                        notes += "Name: " + jsonObject.getString("name") + "\n";
                }
                notes += "\n";
            }

            if (!notesJsonObject.isNull("website"))
            {
                jsonArray = notesJsonObject.getJSONArray("website");
                notes += "Website: " + ((JSONObject) jsonArray.get(0))
                        .getString("website") + "\n\n";
            }

            if (!notesJsonObject.isNull("IM"))
            {
                jsonArray = notesJsonObject.getJSONArray("IM");
                int length = jsonArray.length();
                notes += "IM\n";
                for (int i = 0; i < length; i++)
                {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                    if (!jsonObject.isNull("label"))
                        notes += "Label: " + jsonObject.getString("label") + "\n";

                    if (!jsonObject.isNull("Im"))
                        notes += "Im: " + jsonObject.getString("Im") + "\n";
                }
                notes += "\n";
            }

            if (!notesJsonObject.isNull("Relation"))
            {
                jsonArray = notesJsonObject.getJSONArray("Relation");
                int length = jsonArray.length();

                notes += "Relationship\n";
                for (int i = 0; i < length; i++)
                {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    if (!jsonObject.isNull("label"))
                        notes += jsonObject.getString("label") + ": ";

                    if (!jsonObject.isNull("relation"))
                        notes += jsonObject.getString("relation") + "\n";
                }
                notes += "\n";
            }

            if (!notesJsonObject.isNull("SipAddress"))
            {
                jsonArray = notesJsonObject.getJSONArray("SipAddress");
                notes += "SipAddress: " + ((JSONObject) jsonArray.get(0))
                        .getString("sipAddress") + "\n\n";
            }

            if (!notesJsonObject.isNull("Event"))
            {
                jsonArray = notesJsonObject.getJSONArray("Event");
                int length = jsonArray.length();
                notes += "Events\n";
                for (int i = 0; i < length; i++)
                {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    // Label and date share one line; the newline is added only when a date is
                    // present.
                    if (!jsonObject.isNull("label"))
                        notes += jsonObject.getString("label");

                    if (!jsonObject.isNull("date"))
                        notes += ": " + jsonObject.getString("date") + "\n";
                }
                notes += "\n";
            }

            // Trimming strips the leading space and the trailing blank lines; an empty result
            // means no section produced text.
            notes = notes.trim();
            if (notes.length() > 0)
            {
                // Notes start collapsed: the expand icon is shown and the text stays hidden until
                // toggleNotes.
                notesExpandIcon.setVisibility(View.VISIBLE); // expand icon
                notesText.setVisibility(View.GONE);
                notesText.setText(notes); // notes text
            }
            else
            {
                notesTitle.setVisibility(View.GONE); // titles
                notesText.setVisibility(View.GONE);
            }
        }
        catch (JSONException e)
        {
        }
        catch (Exception e)
        {
        }
    }

    /**
     * If anything was copied since the last resume, only that selection is shared, prefixed with
     * the contact name. Otherwise every filled value in shareText is shared.
     */
    private void shareContact()
    {
        try
        {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            if (copiedText.length() > 0)
            {
                shareIntent.putExtra(Intent.EXTRA_TEXT, contact.getName() + "\n" + copiedText);
            }
            else
            {
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            }

            shareIntent.setType("text/plain");
            startActivity(shareIntent);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Deletes the contact from the system contacts provider by id and lookup key.
     */
    private void deleteFromContacts()
    {
        AccessContactsService.deleteContact(getContentResolver(), contact.getContactId(),
                ContactIdentifiers.getLookupKey(contact));
    }

    /**
     * Drops the contact from ContactRepository and closes the screen with RESULT_OK.
     */
    private void removeAndFinish()
    {
        contactStore.removeContact(contact, context);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Runs when the delete dialog is confirmed. finish() only schedules the close, so the provider
     * deletion after it still runs in this call.
     */
    @Override
    public void onConfirm()
    {
        removeAndFinish();
        deleteFromContacts();
    }

    /**
     * Request code 100 with data means an edit returned: the contact is rebuilt, its photo is
     * taken from the returned URI as PNG bytes, every section is re-read, and the screen is
     * redrawn. Any other successful result with data closes this screen with RESULT_OK. Cancelled
     * results and results without data are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Logger.logDebug(tag, "Inside onActivityResult: ");
        Logger.logDebug(tag, "requestCode: " + requestCode + "  resultCode: " + resultCode);
        if (resultCode == RESULT_OK && data != null)
        {
            if (requestCode == 100)
            {
                // Only the contact and raw contact ids carry over, with the current time in
                // milliseconds as the last argument; all other data is re-read below.
                contact = new ContactRecord(contact.getContactId(), contact.getRawContactId(),
                        999, String.valueOf(System.currentTimeMillis()));
                Bitmap bitmap = ContactReader.loadPhoto(data.getData(), getContentResolver());
                if (bitmap != null)
                {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    contact.setPhoto(byteArray);
                }

                contact = ContactReader.readPhoneNumbers(getContentResolver(), contact, context);
                contact = ContactReader.readEmails(getContentResolver(), contact, context);
                contact = ContactReader.readAddresses(getContentResolver(), contact, context);
                contact = ContactReader.readNotes(getContentResolver(), contact);
                contact = ContactReader.addGroups(getContentResolver(), contact, context);
                // Clearing the containers and shareText before refreshContact keeps rows and share
                // text from doubling.
                phoneContainer.removeAllViews();
                emailContainer.removeAllViews();
                addressContainer.removeAllViews();
                shareText = "";
                contactChanged = true;
                refreshContact();
            }
            else
            {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Back always reports RESULT_OK, unlike the Up button, which depends on contactChanged.
     */
    @Override
    public void onBackPressed()
    {
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    /**
     * In selection mode every tap copies. Otherwise the id goes first to toggleNotes, then is
     * looked up in the SMS, address, phone and email maps in that order. The first map holding the
     * id decides the action; an id in none of them does nothing more.
     */
    @Override
    public void onClick(View view)
    {
        try
        {
            if (selectionMode)
            {
                copyViewText(view);
                return;
            }

            int id = view.getId();
            toggleNotes(id);
            String phone = smsNumbers.get(id);
            if (phone != null)
            {
                sendSms(phone);
            }
            else
            {
                ContactDetailsActivity.Location location = addressLocations.get(id);
                if (location != null)
                {
                    routeTo(location.getAddress());
                }
                else
                {
                    phone = phoneNumbers.get(id);
                    if (phone != null)
                    {
                        callPhone(phone);
                    }
                    else
                    {
                        String email = emailAddresses.get(id);
                        if (email != null)
                        {
                            sendEmail(email);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Loads the contact from saved state or the COMPLETE_CONTACT extra. Without one it finishes
     * with RESULT_CANCELED before the toolbar and content are set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        context = this;

        setContentView(R.layout.address_screen_2);
        addressContainer = (LinearLayout) findViewById(R.id.address_container);
        phoneContainer = (LinearLayout) findViewById(R.id.phone_container);
        emailContainer = (LinearLayout) findViewById(R.id.email_container);

        backgroundLayout = (LinearLayout) findViewById(R.id.addressScreenBG);
        screenLayout = (LinearLayout) findViewById(R.id.address_screen_layout);
        mainScrollView = (ScrollView) findViewById(R.id.main_scrollview);

        profilePic = (CircleImageView) findViewById(R.id.profilePic);
        addressTitle = (TextView) findViewById(R.id.addressTitle);
        phoneTitle = findViewById(R.id.phoneTitle);
        emailTitle = (TextView) findViewById(R.id.emailTitle);
        groupTitle = (TextView) findViewById(R.id.groupTitle);
        groupText = (TextView) findViewById(R.id.groupText);
        notesTitle = (TextView) findViewById(R.id.notesTitle);
        notesText = (TextView) findViewById(R.id.notesText);
        notesExpandIcon = (ImageView) findViewById(R.id.notesExtra);

        // Saved state takes priority over the launching intent.
        if (savedInstanceState != null)
        {
            contact = savedInstanceState.getParcelable("COMPLETE_CONTACT");
        }
        else
        {
            Intent intent = getIntent();
            contact = intent.getParcelableExtra("COMPLETE_CONTACT");
        }
        if (contact == null)
        {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        selectionMode = false;
        contactStore = ContactRepository.getInstance();
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(contact.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The lookup URI must exist before refreshContact, whose first step loads the photo
        // through it.
        buildLookupUri();
        refreshContact();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.address_screen_menu, menu);
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Turns on selection mode and copies the pressed view. Returning false lets the normal click
     * also fire after the long press; that click finds the view already copied and only flashes
     * it.
     */
    @Override
    public boolean onLongClick(View view)
    {
        selectionMode = true;
        copyViewText(view);
        return false;
    }

    /**
     * Up finishes with RESULT_OK only after an edit reloaded the contact. Delete first shows a
     * confirmation dialog, which calls back onConfirm on this activity. Share sends the text, and
     * other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean returnValue = true;
        if (item.getItemId() == android.R.id.home)
        {
            if (contactChanged)
            {
                setResult(Activity.RESULT_OK);
            }
            else
            {
                setResult(Activity.RESULT_CANCELED);
            }
            finish();
        }
        else if (item.getItemId() == R.id.action_delete_address)
        {
            AlertHelper alertHelper = new AlertHelper();
            alertHelper.showConfirmDialog(context, this, getResources().getString(R.string.delete),
                    getResources().getString(R.string.address));
        }
        else if (item.getItemId() == R.id.action_share_address)
        {
            shareContact();
        }
        else
        {
            returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

    /**
     * Each time the screen is paused, any collected selection is placed on the clipboard.
     */
    @Override
    public void onPause()
    {
        if (copiedText != null && copiedText.length() > 0)
        {
            copyToClipboard(copiedText);
        }
        super.onPause();
    }

    /**
     * Clearing on every resume means a later share or pause sees only text copied since the screen
     * came back.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        copiedText = "";
        Logger.logDebug(tag, "Address Screen resumed ");
    }
}
