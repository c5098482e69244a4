/*
 * Static helpers for a contacts-cleanup screen. They build the sidebar summary as five parallel
 * lists, filter and sort lists of ContactRecord, turn string lists into sets, send screen-view
 * analytics and show toasts. buildSummaryItems reads every count when it is called, from singleton
 * stores and the ContactRepository cache. The methods share no state apart from the log tag.
 */
package backup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import batman.android.deletecontacts.R;
import batman.com.contactslibrary.contacts.ContactDuplicates;
import batman.com.contactslibrary.contacts2.ContactStatusStore;
import batman.com.contactslibrary.contacts2.EmailDuplicateFinder;
import batman.com.contactslibrary.contacts2.DuplicatePhoneFinder;
import batman.com.contactslibrary.contacts2.NeverContactedStore;
import batman.com.contactslibrary.contacts2.NoNameStore;
import batman.com.contactslibrary.contacts2.NoPhoneNoEmailStore;
import batman.com.contactslibrary.contacts2.NoPhoneStore;
import batman.com.contactslibrary.contacts2.PhoneStore;
import batman.com.contactslibrary.cache.ContactRepository;
import batman.com.contactslibrary.model.ContactRecord;
import batman.com.contactslibrary.sidebar.SummaryData;
import batman.com.contactslibrary.utils.Logger;

import dashboard.DeleteContactsApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactsUtil {

    /**
     * Log tag used when sorting or analytics tracking fails.
     */
    private static String logTag = "LibraryUtil";

    // Section header rows use icon -1 and carry no count or tag.
    public static SummaryData buildSummaryItems(Context context) {

        // Each row appends one entry to each of these five lists, so index i in every list
        // describes the same row. Moving or removing a row means changing all five adds together,
        // or titles, counts and tags will drift out of line.
        final ArrayList<Integer> icons = new ArrayList<>(11);
        final ArrayList<Integer> listTypeList = new ArrayList<>(11);
        final ArrayList<String> titles = new ArrayList<>(11);
        final ArrayList<String> countList = new ArrayList<>(11);
        final ArrayList<String> tagList = new ArrayList<>(11);

        final ContactRepository contactRepository = ContactRepository.getInstance();

        // List type 1 marks the three section headers, and "VALUE_NOT_EXISTS" fills their count
        // and tag slots.
        titles.add(context.getResources().getString(R.string.accounts));
        icons.add(-1);
        listTypeList.add(1);
        countList.add("VALUE_NOT_EXISTS");
        tagList.add("VALUE_NOT_EXISTS");

        titles.add(context.getResources().getString(R.string.contacts));
        icons.add(R.drawable.ic_account_circle_black_24dp);
        // Rows under the first two headers use list type 0, while rows under the
        // unnecessary-contacts header use type 3.
        listTypeList.add(0);
        // Counts are turned into strings here because countList must also hold the header
        // placeholder.
        countList.add(String.valueOf(PhoneStore.getInstance().getCount(context)));
        tagList.add("PHONE_CONTACTS");

        titles.add(context.getResources().getString(R.string.accounts));
        icons.add(R.drawable.ic_cloud_circle_black_24dp);
        listTypeList.add(0);
        // The accounts count is read from the repository's stored int under "ACCOUNTS_COUNT"
        // rather than counted here.
        countList.add(String.valueOf(contactRepository.getInt("ACCOUNTS_COUNT", context)));
        tagList.add("RAW_CONTACTS_IDS");

        titles.add(context.getResources().getString(R.string.duplicates));
        icons.add(-1);
        listTypeList.add(1);
        countList.add("VALUE_NOT_EXISTS");
        tagList.add("VALUE_NOT_EXISTS");

        titles.add(context.getResources().getString(R.string.duplicate_contacts));
        icons.add(R.drawable.ic_group_black_24dp);
        listTypeList.add(0);
        // The three duplicate counts take no Context and come from state already held by their
        // singletons.
        countList.add(String.valueOf(ContactStatusStore.getInstance().getDuplicateCount()));
        tagList.add("DUPLICATE_CONTACTS");

        titles.add(context.getResources().getString(R.string.duplicate_phones));
        icons.add(R.drawable.ic_call_black_24dp);
        listTypeList.add(0);
        countList.add(String.valueOf(DuplicatePhoneFinder.getInstance().getCount()));
        tagList.add("DUPLICATE_PHONES");

        titles.add(context.getResources().getString(R.string.duplicate_email));
        icons.add(R.drawable.ic_email_black_24dp);
        listTypeList.add(0);
        countList.add(String.valueOf(EmailDuplicateFinder.getInstance().getDuplicateCount()));
        tagList.add("DUPLICATE_EMAILS");

        titles.add(context.getResources().getString(R.string.unnecessay_contacts));
        icons.add(-1);
        listTypeList.add(1);
        countList.add("VALUE_NOT_EXISTS");
        tagList.add("VALUE_NOT_EXISTS");

        titles.add(context.getResources().getString(R.string.no_name));
        icons.add(R.drawable.ic_format_color_text_black_24dp);
        listTypeList.add(3);
        countList.add(String.valueOf(NoNameStore.getInstance().getCount(context)));
        tagList.add("NO_NAME_CONTACTS");

        titles.add(context.getResources().getString(R.string.no_phone));
        icons.add(R.drawable.ic_call_black_24dp);
        listTypeList.add(3);
        countList.add(String.valueOf(NoPhoneStore.getInstance().getCount(context)));
        tagList.add("NO_PHONE_CONTACTS");

        titles.add(context.getResources().getString(R.string.no_phone_no_email));
        icons.add(R.drawable.ic_email_black_24dp);
        listTypeList.add(3);
        countList.add(String.valueOf(NoPhoneNoEmailStore.getInstance().getCount(context)));
        tagList.add("NO_PHONE_NO_EMAIL_CONTACTS");

        titles.add(context.getResources().getString(R.string.unused_contacts));
        icons.add(R.drawable.ic_query_builder_black_24dp);
        listTypeList.add(3);
        countList.add(String.valueOf(NeverContactedStore.getInstance().getCount(context)));
        tagList.add("NEVER_CONTACTED_CONTACTS");

        // Argument order matters: icons, list types, titles, counts, then tags.
        return new SummaryData(icons, listTypeList, titles, countList, tagList);
    }

    /**
     * Returns a new list and leaves inputData unchanged. Null contacts are skipped, and query must
     * not be null. The name match ignores case, so "ann" matches "Joanne". The phone match is a
     * case-sensitive substring test on the joined phone numbers, so "555" matches any contact
     * whose joined numbers contain 555.
     */
    public static ArrayList<ContactRecord> filterContactsByText(String query, ArrayList<ContactRecord> inputData) {

        final ArrayList<ContactRecord> outputData = new ArrayList<>();

        for (final ContactRecord contact : inputData) {
            if (contact != null) {
                if (contact.getName() != null) {
                    if (contact.getName().toLowerCase().contains(query.toLowerCase())) {
                        outputData.add(contact);
                        // Skips the phone check once the name matches, so a contact that matches
                        // both ways is added only once.
                        continue;
                    }
                }
                // Contacts whose joined phone string is null can match by name only.
                if (ContactDuplicates.joinPhoneNumbers(contact.getPhoneJson()) != null) {
                    if (ContactDuplicates.joinPhoneNumbers(contact.getPhoneJson()).contains(query)) {
                        outputData.add(contact);
                    }
                }
            }
        }

        return outputData;
    }

    /**
     * Sorts inputData in place and returns the same list object, not a copy.
     */
    public static ArrayList<ContactRecord> sortContactsByName(ArrayList<ContactRecord> inputData) {
        Comparator<ContactRecord> nameSort = new Comparator<ContactRecord>() {
            public int compareByName(ContactRecord lhs, ContactRecord rhs) {
                int result = 0;
                try {
                    // If either side is null the result is 1. If a name is null, the exception is
                    // swallowed and 0 is returned, so such records count as equal to anything.
                    if (lhs != null && rhs != null) {
                        result = lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
                    } else {
                        result = 1;
                    }
                } catch (Exception ignored) {
                }
                return result;
            }

            @Override
            public int compare(ContactRecord lhs, ContactRecord rhs) {
                return compareByName(lhs, rhs);
            }
        };
        // Any exception from the sort is logged instead of thrown, and the list is returned in
        // whatever order the sort left it.
        try {
            Collections.sort(inputData, nameSort);
        } catch (Exception ex) {
            Logger.log(logTag, "nameSort Exception: " + ex);
        }

        return inputData;
    }

    /**
     * Null input gives null rather than an empty set, and repeated strings collapse into one
     * entry.
     */
    public static Set<String> toHashSet(List<String> inputData) {
        Set<String> hashSet = null;
        if (inputData != null) {
            hashSet = new HashSet<>(inputData);
        }

        return hashSet;
    }

    /**
     * Sends a screen view only when Logger.isDebug is false. The Activity's Application must be a
     * DeleteContactsApplication, and any failure, including a failed cast, is logged rather than
     * thrown.
     */
    public static void setupTracking(Activity activity, String activityName) {
        try {
            if (!Logger.isDebug) {
                com.google.android.gms.analytics.Tracker mTracker;
                DeleteContactsApplication application = (DeleteContactsApplication) activity.getApplication();
                mTracker = application.getDefaultTracker();
                mTracker.setScreenName(activityName);
                mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
            }
        } catch (Exception ex) {
            Logger.log(logTag, "setupTracking Exception: " + ex);
        }
    }

    public static void showShortToast(Context context, String message) {
        Toast toast =
                Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // getDimension returns pixels as a float, and the cast truncates it. This lifts the toast
        // from the bottom edge by the size90dp value.
        toast.setGravity(Gravity.BOTTOM, 0, (int) context.getResources().
                getDimension(R.dimen.size90dp));
        toast.show();
    }

    /**
     * Unlike the short toast, this one keeps the default position.
     */
    public static void showLongToast(Context context, String message) {
        Toast toast =
                Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }
}
