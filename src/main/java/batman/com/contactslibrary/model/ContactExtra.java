/*
 * Holds the identifiers and account fields of one contact entry and carries them across Android
 * Parcel boundaries. The six string fields are set once, by the value constructor or by reading a
 * parcel, and only the account name, account type and contact id have getters.
 */
package batman.com.contactslibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactExtra implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor, so unparcelling depends on the field
     * order fixed in writeToParcel.
     */
    public static final Parcelable.Creator<ContactExtra> CREATOR = new Parcelable.Creator<ContactExtra>() {
        @Override
        public ContactExtra createFromParcel(Parcel source) {
            return new ContactExtra(source);
        }

        @Override
        public ContactExtra[] newArray(int size) {
            return new ContactExtra[size];
        }
    };
    private String rawId;
    private String contactId;
    private String accountName;
    private String accountType;
    private String version;
    private String dirty;

    public ContactExtra(String rawId, String contactId, String accountName, String accountType, String version, String dirty) {
        this.rawId = rawId;
        this.contactId = contactId;
        this.accountName = accountName;
        this.accountType = accountType;
        this.version = version;
        this.dirty = dirty;
    }

    /**
     * Reads the six strings in exactly the order writeToParcel writes them; changing the order on
     * one side alone would shift values into the wrong fields.
     */
    public ContactExtra(Parcel in) {
        rawId = in.readString();
        contactId = in.readString();
        accountName = in.readString();
        accountType = in.readString();
        version = in.readString();
        dirty = in.readString();
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getContactId() {
        return contactId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any of these strings may be null; Parcel.writeString accepts null and readString returns
        // it, so nulls survive the round trip.
        dest.writeString(rawId);
        dest.writeString(contactId);
        dest.writeString(accountName);
        dest.writeString(accountType);
        dest.writeString(version);
        dest.writeString(dirty);
    }
}
