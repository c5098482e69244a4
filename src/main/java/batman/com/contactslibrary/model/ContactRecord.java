/*
 * Collects one contact's name, addresses, phones, emails, notes, categories and photo, and carries
 * them across Android Parcel boundaries. Each add method appends an entry to an in-memory JSON
 * array or object and then re-serializes the whole collection into a wrapper string such as
 * complete_phone, so that string holds every entry added so far. The has methods and getName parse
 * those strings back, while equals compares the strings directly. writeToParcel and the Parcel
 * constructor must list fields in the same order, with the photo sent last as a length followed by
 * its bytes.
 */
package batman.com.contactslibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

import batman.com.contactslibrary.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactRecord implements Parcelable {
    /**
     * Rebuilds records through the Parcel constructor, which reads fields in writeToParcel's
     * order.
     */
    public static final Parcelable.Creator<ContactRecord> CREATOR = new Parcelable.Creator<ContactRecord>() {
        @Override
        public ContactRecord createFromParcel(Parcel source) {
            return new ContactRecord(source);
        }

        @Override
        public ContactRecord[] newArray(int size) {
            return new ContactRecord[size];
        }
    };
    private String lastUpdated;
    private String contactId;
    private String fullNameJson;
    /**
     * Working collections that the add methods append to; the matching JSON string fields hold
     * their serialized wrappers.
     */
    private JSONArray addresses;
    private JSONArray phones;
    private JSONArray emails;
    private ArrayList<String> categories;
    private String phoneJson;
    private String emailJson;
    private String addressJson;
    private String tag;
    private String rawContactId;
    /**
     * Stays -1 when no type is given, as in the no-argument constructor.
     */
    private int contactType;
    private byte[] photo;
    private JSONObject notes;
    private String notesJson;
    private String extraInfo;
    /**
     * Starts from the same defaults as the other constructors, then takes the ids, type and
     * timestamp; phone and email JSON start as empty strings while name, address and notes JSON
     * start as null.
     */
    public ContactRecord(String contactId, String rawContactId, int contactType, String lastUpdated) {
        tag = ContactRecord.class.getSimpleName();
        fullNameJson = addressJson = notesJson = null;
        phoneJson = emailJson = "";
        photo = null;
        categories = new ArrayList<>();
        this.contactId = null;
        addresses = new JSONArray();
        emails = new JSONArray();
        phones = new JSONArray();
        notes = new JSONObject();
        this.contactType = -1;
        this.contactId = contactId;
        this.rawContactId = rawContactId;
        this.contactType = contactType;
        this.lastUpdated = lastUpdated;
    }

    /**
     * Reads fields in the order writeToParcel writes them. Only notes is rebuilt from its JSON;
     * the address, phone and email arrays stay empty even though their JSON strings come from the
     * parcel.
     */
    public ContactRecord(Parcel in) {
        tag = ContactRecord.class.getSimpleName();
        fullNameJson = addressJson = notesJson = null;
        phoneJson = emailJson = "";
        photo = null;
        categories = new ArrayList<>();
        contactId = null;
        addresses = new JSONArray();
        emails = new JSONArray();
        phones = new JSONArray();
        notes = new JSONObject();
        contactType = -1;
        contactId = in.readString();
        fullNameJson = in.readString();
        addressJson = in.readString();
        phoneJson = in.readString();
        emailJson = in.readString();
        contactType = in.readInt();
        categories = in.readArrayList(String.class.getClassLoader());
        notesJson = in.readString();
        lastUpdated = in.readString();
        extraInfo = in.readString();
        rawContactId = in.readString();
        // If notesJson is missing or lacks complete_notes, parsing throws and notes keeps the
        // empty object set above.
        try {
            // notes read later (addNote) must keep the lookup key the parcel carried
            notes = new JSONObject(notesJson).getJSONObject("complete_notes");
        } catch (Exception ex) {
        }
        try {
            // A -1 length, written when there was no photo, makes the array allocation throw
            // NegativeArraySizeException, which the catch swallows, so photo stays null; a length
            // of 0 gives an empty, non-null array.
            int arrayLength = in.readInt();
            photo = new byte[arrayLength];
            if (photo != null) {
                in.readByteArray(photo);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Creates an empty record with contactId null, contactType -1 and no entries.
     */
    public ContactRecord() {
        tag = ContactRecord.class.getSimpleName();
        fullNameJson = addressJson = notesJson = null;
        phoneJson = emailJson = "";
        photo = null;
        categories = new ArrayList<>();
        contactId = null;
        addresses = new JSONArray();
        emails = new JSONArray();
        phones = new JSONArray();
        notes = new JSONObject();
        contactType = -1;
    }

    public void setFullNameJson(String fullNameJson) {
        this.fullNameJson = fullNameJson;
    }

    /**
     * Null addresses are ignored. Each call appends one object with address, type, lat, lng and
     * typeCode, then rewrites addressJson as {"complete_address":[...]} holding every address
     * added so far.
     */
    public void addAddress(String address, String type, double lat, double lng, String typeCode) {
        if (address != null) {
            try {
                final JSONObject obj = new JSONObject();
                obj.put("address", address);
                obj.put("type", type);
                obj.put("lat", lat);
                obj.put("lng", lng);
                obj.put("typeCode", typeCode);
                addresses.put(obj);
                final JSONObject wrapper = new JSONObject();
                wrapper.put("complete_address", addresses);
                addressJson = wrapper.toString();
            } catch (JSONException ex) {
                // A NaN or infinite lat or lng makes put throw before the entry is appended, so
                // the record is left unchanged and the error is only logged.
                Logger.log(tag, "setAddress JSONException: " + ex);
            }
        }
    }

    /**
     * Follows the addAddress pattern: null phones are skipped, and each call appends {phone, type,
     * typeCode} and rewrites phoneJson with the whole complete_phone array.
     */
    public void addPhone(String phone, String type, String typeCode) {
        if (phone != null) {
            try {
                final JSONObject phoneObj = new JSONObject();
                phoneObj.put("phone", phone);
                phoneObj.put("type", type);
                phoneObj.put("typeCode", typeCode);
                phones.put(phoneObj);
                final JSONObject records = new JSONObject();
                records.put("complete_phone", phones);
                phoneJson = records.toString();
            } catch (JSONException ex) {
                Logger.log(tag, "setPhone JSONException: " + ex);
            }
        }
    }

    public void setCategories(List<String> categories) {
        // Copies the given list so later changes to the caller's list do not affect this record; a
        // null argument throws NullPointerException.
        this.categories = new ArrayList<>(categories);
    }

    /**
     * Appends obj to the array stored under key, creating that array on first use, then rewrites
     * notesJson. For example, adding a then b under Notes yields
     * {"complete_notes":{"Notes":[a,b]}}. If key holds a non-array value, getJSONArray throws and
     * the note is only logged.
     */
    public void addNote(JSONObject obj, String key) {
        try {
            JSONArray array;
            if (!notes.isNull(key)) {
                array = notes.getJSONArray(key);
                array.put(obj);
            } else {
                array = new JSONArray();
                array.put(obj);
            }
            notes.put(key, array);
            final JSONObject object = new JSONObject();
            object.put("complete_notes", notes);
            notesJson = object.toString();
        } catch (JSONException ex) {
            Logger.log(tag, "setNotes JSONException: " + ex);
        }
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public String getContactId() {
        return contactId;
    }

    /**
     * Replaces only the string; the notes object that hasNotes and addNote use is not rebuilt from
     * it.
     */
    public void setNotesJson(String notesJson) {
        this.notesJson = notesJson;
    }

    /**
     * Mirrors addPhone for emails, storing emailType under typeCode; null emails are skipped.
     */
    public void addEmail(String email, String type, String emailType) {
        if (email != null) {
            try {
                final JSONObject e = new JSONObject();
                e.put("email", email);
                e.put("type", type);
                e.put("typeCode", emailType);
                emails.put(e);
                final JSONObject emailObject = new JSONObject();
                emailObject.put("complete_email", emails);
                emailJson = emailObject.toString();
            } catch (JSONException ex) {
                Logger.log(tag, "setEmail Exception: " + ex);
            }
        }
    }

    public String getRawContactId() {
        return rawContactId;
    }

    /**
     * Splits on runs of whitespace, puts every word but the last into first and the last word into
     * last. For example "John Paul Doe" gives first "John Paul" and last "Doe", while "Doe" gives
     * first "Doe" and an empty last. Leading whitespace yields an empty first piece, which the
     * trim removes; a null name is ignored.
     */
    public void setFullName(String myName) {
        if (myName != null) {
            try {
                String firstName = "";
                String lastName = "";
                final String[] Pieces = myName.split("\\s+");
                final int length = Pieces.length;
                if (length > 1) {
                    for (int i = 0; i < length - 1; ++i) {
                        firstName += " " + Pieces[i];
                    }
                    lastName = Pieces[length - 1];
                } else {
                    firstName = Pieces[0];
                }
                firstName = firstName.trim();
                lastName = lastName.trim();
                final JSONArray myArray = new JSONArray();
                final JSONObject obiect = new JSONObject();
                obiect.put("first", firstName);
                obiect.put("last", lastName);
                myArray.put(obiect);
                final JSONObject jObj = new JSONObject();
                jObj.put("full_name", myArray);
                fullNameJson = jObj.toString();
            } catch (Exception ex) {
                Logger.log(tag, "setFullName JSONException: " + ex);
            }
        }
    }

    public String getAddressJson() {
        return addressJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPhoneJson() {
        return phoneJson;
    }

    /**
     * Each field is compared only when the argument's value is non-null, so a null field on the
     * argument matches anything. contactType is always compared, categories are compared as
     * comma-joined text and photos by content; rawContactId, lastUpdated and notes are not
     * compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof ContactRecord)) return false;
        final ContactRecord other = (ContactRecord) obj;
        if (other.contactId != null && !other.contactId.equals(contactId)) return false;
        if (other.fullNameJson != null && !other.fullNameJson.equals(fullNameJson)) return false;
        if (other.addressJson != null && !other.addressJson.equals(addressJson)) return false;
        if (other.phoneJson != null && !other.phoneJson.equals(phoneJson)) return false;
        if (other.emailJson != null && !other.emailJson.equals(emailJson)) return false;
        if (other.contactType != contactType) return false;
        if (other.joinCategories() != null && !other.joinCategories().equals(joinCategories()))
            return false;
        if (other.extraInfo != null && !other.extraInfo.equals(extraInfo)) return false;
        if (other.photo != null && !Arrays.equals(other.photo, photo)) return false;
        return true;
    }

    public String getEmailJson() {
        return emailJson;
    }

    public String getNotesJson() {
        return notesJson;
    }

    public ArrayList<String> getCategories() {
        return categories;
    }

    /**
     * Joins the categories with commas and no spaces, so [a, b, c] gives "a,b,c"; an empty or null
     * list gives an empty string, never null.
     */
    public String joinCategories() {
        String txt = "";
        if (categories != null) {
            final int size = categories.size();
            if (size == 0) {
                txt = "";
            } else {
                txt = categories.get(0);
                for (int i = 1; i < size; ++i) {
                    txt = txt + "," + categories.get(i);
                }
            }
        }
        return txt;
    }

    /**
     * Parses fullNameJson back into first plus, when non-empty, a space and last. A null
     * fullNameJson gives an empty string; bad JSON, an empty or missing full_name array, or a
     * missing first or last key makes it return the raw fullNameJson text instead.
     */
    public String getName() {
        String fullText = "";
        try {
            if (fullNameJson == null) {
                fullText = "";
            } else {
                final JSONObject j = new JSONObject(fullNameJson);
                final JSONArray array = j.getJSONArray("full_name");
                final JSONObject obj = (JSONObject) array.get(0);
                fullText = obj.get("first").toString();
                if (obj.get("last") != null && obj.get("last").toString().length() > 0) {
                    fullText += " " + obj.get("last").toString();
                }
            }
        } catch (JSONException ex) {
            Logger.log(tag, "getName JSONException: " + ex);
            fullText = fullNameJson;
        }
        return fullText;
    }

    /**
     * Returns true once an entry has a non-empty email. The initial empty emailJson, JSON without
     * complete_email, or an entry lacking an email key throws and yields false.
     */
    public boolean hasEmail() {
        try {
            final JSONObject json = new JSONObject(emailJson);
            final JSONArray array = json.getJSONArray("complete_email");
            for (int i = 0; i < array.length(); ++i) {
                final JSONObject obj = (JSONObject) array.get(i);
                final String value = obj.getString("email");
                if (value != null && value.length() > 0) {
                    return true;
                }
            }
        } catch (JSONException ex) {
        }
        return false;
    }

    public boolean hasPhone() {
        try {
            final JSONObject json = new JSONObject(phoneJson);
            final JSONArray array = json.getJSONArray("complete_phone");
            for (int i = 0; i < array.length(); ++i) {
                final JSONObject obj = (JSONObject) array.get(i);
                final String value = obj.getString("phone");
                if (value != null && value.length() > 0) {
                    return true;
                }
            }
        } catch (JSONException ex) {
        }
        return false;
    }

    /**
     * Checks null first because addressJson, unlike the phone and email strings, starts as null.
     */
    public boolean hasAddress() {
        try {
            if (addressJson == null) return false;
            final JSONObject json = new JSONObject(addressJson);
            final JSONArray array = json.getJSONArray("complete_address");
            for (int i = 0; i < array.length(); ++i) {
                final JSONObject obj = (JSONObject) array.get(i);
                final String value = obj.getString("address");
                if (value != null && value.length() > 0) {
                    return true;
                }
            }
        } catch (JSONException ex) {
        }
        return false;
    }

    /**
     * Looks only under the Notes key of the notes object, so notes added with addNote under any
     * other key do not count.
     */
    @SuppressWarnings("RedundantIfStatement")
    public boolean hasNotes() {
        try {
            if (notes != null && notes.has("Notes")) {
                final JSONArray arrayUnderscore = notes.getJSONArray("Notes");
                if (arrayUnderscore != null && arrayUnderscore.length() > 0) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks run in this order and stop at the first true; any photo array counts, even an empty
     * one, since only null is checked.
     */
    public boolean hasAnyDetails() {
        return hasEmail() || hasAddress() || hasNotes() || hasPhone() || getPhoto() != null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactId);
        dest.writeString(fullNameJson);
        dest.writeString(addressJson);
        dest.writeString(phoneJson);
        dest.writeString(emailJson);
        dest.writeInt(contactType);
        // Written with writeList and read back with readArrayList, so the categories keep their
        // order.
        dest.writeList(categories);
        dest.writeString(notesJson);
        dest.writeString(lastUpdated);
        dest.writeString(extraInfo);
        dest.writeString(rawContactId);
        // The length goes before the bytes so the reader can size its array before readByteArray.
        if (photo != null) {
            dest.writeInt(photo.length);
            dest.writeByteArray(photo);
        } else {
            // a negative length marks a missing photo for the reading side
            dest.writeInt(-1);
        }
    }
}
