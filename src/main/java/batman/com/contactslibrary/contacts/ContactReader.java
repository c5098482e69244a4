/*
 * Reads one contact's data from the Android contacts provider into a ContactRecord. Each read
 * method queries the provider by the record's contact id, adds the non-empty values it finds to
 * the record, and returns that same record. Errors are logged and keep whatever was added before
 * them. Phone numbers and emails are first checked through ContactDuplicates against what the
 * record already holds. The photo loaders stand apart and decode a bitmap from a photo URI column
 * of a queried row.
 */
package batman.com.contactslibrary.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import batman.com.contactslibrary.utils.Logger;
import batman.com.contactslibrary.model.ContactRecord;

public class ContactReader {
    private static String tag = "AccessContact";

    /**
     * Queries the given URI, reads the PHOTO_URI column of its first row, and decodes the
     * full-size image through MediaStore. Returns null for a null URI, a null or empty cursor, a
     * null column value, or any failure while reading or decoding. An exception thrown by the
     * query itself is not caught here.
     */
    public static Bitmap loadPhoto(Uri uri, ContentResolver cr) {
        Bitmap photo = null;

        if (uri != null) {
            Cursor cursor = cr.query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        String photo_uri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHOTO_URI));
                        if (photo_uri != null) {
                            photo = MediaStore.Images.Media.getBitmap(cr, Uri.parse(photo_uri));
                        }
                    }
                } catch (Exception e) {
                    // a photo that cannot be loaded is returned as null
                } finally {
                    // Closing in finally releases the cursor whether decoding succeeds or throws.
                    cursor.close();
                }
            }
        }
        return photo;
    }

    /**
     * Same as loadPhoto but reads PHOTO_THUMBNAIL_URI, so the contact's thumbnail image is decoded
     * instead of the full photo.
     */
    public static Bitmap loadThumbnail(Uri uri, ContentResolver cr) {
        Bitmap photo = null;

        if (uri != null) {
            Cursor cursor = cr.query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        String photo_uri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHOTO_THUMBNAIL_URI));
                        if (photo_uri != null) {
                            photo = MediaStore.Images.Media.getBitmap(cr, Uri.parse(photo_uri));
                        }
                    }
                } catch (Exception e) {
                    // a thumbnail that cannot be loaded is returned as null
                } finally {
                    cursor.close();
                }
            }
        }
        return photo;
    }

    /**
     * Reads only the first note row of the contact. A non-empty note is wrapped as {"Notes": note}
     * and passed to addNote under the same key; an empty or missing note leaves the record
     * unchanged.
     */
    public static ContactRecord readNotes(ContentResolver cr, ContactRecord contact){
        try{
            String[] noteWhereParams = new String[]{contact.getContactId(),
                    ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};
            String noteWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
            Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, null, noteWhere, noteWhereParams, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String note = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
                    if (note != null && note.length() > 0) {
                        JSONObject contactNote = new JSONObject();
                            contactNote.put("Notes", note);
                        contact.addNote(contactNote, "Notes");
                    }
                }
                cursor.close();
            }

        } catch (Exception e) {
            Logger.error(tag, "readNotes Exception :" + e);
        }
        return contact;
    }

    /**
     * Adds each non-empty number of the contact with its type label. A number that
     * isNotDuplicatePhone finds in the record's phone JSON at that moment is skipped.
     */
    public static ContactRecord readPhoneNumbers(ContentResolver cr, ContactRecord contact, Context context ) {
        try {
            String in[] =new String[]{contact.getContactId()};
            Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", in, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String phonetype = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    String customLabel = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
                    // A missing TYPE falls back to 1 before getTypeLabel turns it into display
                    // text, which uses the custom label for custom types. A TYPE that is not an
                    // integer throws and stops the reading of the remaining rows.
                    String phoneTypeStr = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), phonetype == null ? 1 : Integer.parseInt(phonetype), customLabel);

                    if (number != null && number.length() > 0 && ContactDuplicates.isNotDuplicatePhone(number, contact)) {
                        contact.addPhone(number, phoneTypeStr, customLabel);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            Logger.error(tag, "readPhoneNumber exception: " + e);
        }
        return contact;
    }

    /**
     * Maps each group _ID to its TITLE, reading the columns by their place in the projection: 0 is
     * the id and 1 the title. Returns an empty map if the query fails or yields no cursor.
     */
    private static HashMap<String, String> readGroupTitles(Context context){
        HashMap<String, String> groupTitles = new HashMap<>();
        try {
            Cursor groups = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
                    new String[]{ContactsContract.Groups._ID, ContactsContract.Groups.TITLE},
                    null,
                    null,
                    null);
            if (groups != null) {
                while (groups.moveToNext()) {
                    String groupTitle = groups.getString(1);
                    String groupId = groups.getString(0);
                    groupTitles.put(groupId, groupTitle);
                }
                groups.close();
            }
        }catch (Exception e) {
            Logger.error(tag, "readProfilePic exception: " + e);
        }
        return groupTitles;
    }

    /**
     * Email version of readPhoneNumbers. Addresses are compared with the record's existing ones by
     * trimmed, case-sensitive equality, so only exact repeats are skipped.
     */
    public static ContactRecord readEmails(ContentResolver cr, ContactRecord contact, Context context) {
        try{
            Cursor email = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                    new String[]{contact.getContactId()}, null);

            if (email != null) {
                while (email.moveToNext()) {
                        String emailContact = email.getString(email.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        String emailType = email.getString(email.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                        String customLabel = email.getString(email.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL));
                        // Uses the same fallback of type 1 as for phones; a non-numeric TYPE ends
                        // the loop through the catch.
                        String emailTypeStr = (String) ContactsContract.CommonDataKinds.Email.getTypeLabel(context.getResources(), emailType == null ? 1 : Integer.parseInt(emailType), customLabel);
                        if (emailContact != null && emailContact.length() > 0 && ContactDuplicates.isNotDuplicateEmail(emailContact, contact)) {
                            contact.addEmail(emailContact, emailTypeStr, customLabel);
                        }

                }
                email.close();
            }
        } catch (Exception e) {
            Logger.error(tag, "readEmail exception: " + e);
        }
        return contact;

    }

    /**
     * Reads the contact's postal rows from the generic Data table, filtered by the
     * structured-postal MIME type, and adds each trimmed, non-blank formatted address. Addresses
     * are not checked for repeats.
     */
    public static ContactRecord readAddresses(ContentResolver cr, ContactRecord contact, Context context){
        try{
            String[] addrWhereParams = new String[]{contact.getContactId(),
                    ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
            String addrWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
            Cursor address = cr.query(ContactsContract.Data.CONTENT_URI,null,addrWhere,addrWhereParams, null);
            if (address != null) {
                while (address.moveToNext()) {
                    String addressStr = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
                    String addressType = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                    String customLabel = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL));
                    String addressTypeStr = (String) ContactsContract.CommonDataKinds.Email.getTypeLabel(context.getResources(), addressType == null ? 1 : Integer.parseInt(addressType), customLabel);
                    addressStr = addressStr == null ? null : addressStr.trim();
                    if (addressStr != null && addressStr.length() > 0){
                            // Passes the display label, two 0.0 values, and the raw type string as
                            // read from the row.
                            contact.addAddress(addressStr,addressTypeStr,0.0,0.0,addressType);
                    }
                }
                address.close();
            }
        } catch (Exception e) {
            Logger.error(tag, "readAddress exception: " + e);
        }
        return contact;
    }

    /**
     * Finds the title of every group the contact belongs to and appends it to the record's
     * categories, creating the list when the record has none. Groups without a known title, and
     * the "My Contacts" group, are left out. Titles are not checked for repeats, so two groups
     * with the same title add it twice.
     */
    public static ContactRecord addGroups( ContentResolver cr, ContactRecord contact, Context context){
        // Titles are loaded first with their own query. A failure there leaves the map empty, and
        // then no category is added.
        HashMap<String, String> groupTitles = readGroupTitles(context);
        try {
            Cursor groups = cr.query(
                    ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID,
                            ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID},
                    ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + "=?",
                    new String[]{contact.getContactId(), ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE},
                    null);
            if (groups != null) {
                while (groups.moveToNext()) {
                    // Index 1 is GROUP_ROW_ID in this projection, matched against the group ids
                    // from readGroupTitles.
                    String groupId = groups.getString(1);
                    String groupTitle = groupTitles.get(groupId);
                    if (groupTitle != null && !"My Contacts".equals(groupTitle)) {
                        ArrayList<String> cats = contact.getCategories();
                        if (cats == null) {
                            cats = new ArrayList<String>();
                        }
                        cats.add(groupTitle);
                        contact.setCategories(cats);
                    }
                }
                groups.close();
            }
        }catch (Exception e){
            Logger.error(tag, "addGroups Exception :"+ e);
        }
        return contact;

    }
}
