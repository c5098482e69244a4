package batman.com.contactslibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactExtra implements Parcelable {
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
    private String title;
    private String value;
    private String kind;
    private String subtype;
    private String extraOne;
    private String extraTwo;

    public ContactExtra(String title, String value, String kind, String subtype, String extraOne, String extraTwo) {
        this.title = title;
        this.value = value;
        this.kind = kind;
        this.subtype = subtype;
        this.extraOne = extraOne;
        this.extraTwo = extraTwo;
    }

    public ContactExtra(Parcel in) {
        title = in.readString();
        value = in.readString();
        kind = in.readString();
        subtype = in.readString();
        extraOne = in.readString();
        extraTwo = in.readString();
    }

    public String getKind() {
        return kind;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(value);
        dest.writeString(kind);
        dest.writeString(subtype);
        dest.writeString(extraOne);
        dest.writeString(extraTwo);
    }
}
