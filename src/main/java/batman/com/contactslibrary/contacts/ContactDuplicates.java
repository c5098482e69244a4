/*
 * Finds values that a contact shares with other contacts, and turns contact data into text for
 * display. The getDuplicated* methods parse the current record's phone or email JSON. They fetch
 * each other id through the shared ContactRepository and return the first value that the
 * isNotDuplicate* checks find in another record, or the name when names match. getDuplicatedByType
 * chooses among them by a type string. The join* methods flatten the "complete_phone",
 * "complete_email" and "complete_address" arrays into comma-separated text, and ContactReader also
 * calls the isNotDuplicate* checks while it fills a record.
 */
package batman.com.contactslibrary.contacts;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import batman.com.contactslibrary.cache.ContactRepository;
import batman.com.contactslibrary.utils.Logger;
import batman.com.contactslibrary.model.ContactRecord;

/**
 * Find duplicates
 *
 */
public class ContactDuplicates {
    /**
     * Log tag used by every error message in this class.
     */
    private static String tag = "ContactsUtil";
    /**
     * Compiled by isValidEmail on its first call and reused by every later call.
     */
    private static Pattern emailPattern = null;

    /**
     * Returns the first of the current record's numbers that another listed contact also holds,
     * comparing with PhoneNumberUtils and skipping the current contact's own id. Numbers are tried
     * in array order, and each number is checked against every other id. So with phones [A, B] and
     * a match only on B, the result is B, after every id was tried for A. Returns null when
     * nothing matches, when the record has no phone JSON, or when parsing fails.
     */
    public static String getDuplicatedPhone(Context context, ContactRecord current, Set<String> duplicatedIds) {
        String commaSeperatedPhone = "";
        String phoneNumber = null;
        ContactRepository repository = ContactRepository.getInstance();

        try {
            String phoneJson = current.getPhoneJson();
            if (phoneJson != null && phoneJson.length() > 0) {
                JSONObject jsonObject = new JSONObject(phoneJson);
                // A JSON object without a "complete_phone" array throws here, and the method
                // returns null.
                JSONArray contacts = jsonObject.getJSONArray("complete_phone");
                for (int contactNum = 0; contactNum < contacts.length(); contactNum++) {
                    JSONObject phone = (JSONObject) contacts.get(contactNum);
                    phoneNumber = phone.getString("phone");
                    for (String cid : duplicatedIds) {
                        if (cid.equals(current.getContactId())) continue;

                        // Each candidate is fetched again for every number, so the work is numbers
                        // times ids repository lookups.
                        ContactRecord dupli = repository.getContact(cid, context);
                        if (!isNotDuplicatePhone(phoneNumber, dupli)) {
                            commaSeperatedPhone += phoneNumber + ", ";
                            // Returns on the first match without trying the remaining numbers or
                            // ids.
                            return phoneNumber;
                        }
                    }
                }
            }
            // nothing found: the empty list cannot be trimmed, which ends in the catch below
            phoneNumber = commaSeperatedPhone.substring(0, commaSeperatedPhone.length() - 2);
        } catch (Exception e) {
            Logger.error(tag, "getDuplicatedPhone Exception: " + e);
            phoneNumber = null;
        }
        return phoneNumber;
    }

    public static String getDuplicatedEmail(Context context, ContactRecord current, Set<String> duplicatedIds) {
        String commaSeperatedEmail = "";
        String emailValue = null;

        ContactRepository repository = ContactRepository.getInstance();

        try {
            String emailJson = current.getEmailJson();
            if (emailJson != null && emailJson.length() > 0) {
                JSONObject jsonObject = new JSONObject(emailJson);
                JSONArray contacts = jsonObject.getJSONArray("complete_email");
                for (int contactNum = 0; contactNum < contacts.length(); contactNum++) {
                    JSONObject email = (JSONObject) contacts.get(contactNum);
                    emailValue = email.getString("email");
                    for (String cid : duplicatedIds) {
                        if (cid.equals(current.getContactId())) continue;
                        ContactRecord dupli = repository.getContact(cid, context);
                        if (!isNotDuplicateEmail(emailValue, dupli)) {
                            return emailValue;
                        }
                    }
                }
            }
            // nothing found: the empty list cannot be trimmed, which ends in the catch below
            emailValue = commaSeperatedEmail.substring(0, commaSeperatedEmail.length() - 2);
        } catch (Exception e) {
            Logger.error(tag, "getDuplicatedPhone Exception: " + e);
            emailValue = null;
        }
        return emailValue;
    }

    /**
     * Returns the contact's name when any listed contact has a name equal to it, ignoring case.
     * Returns "" when none does, and null if any step throws. Unlike the phone and email searches
     * it does not skip the contact's own id, so a set that contains that id matches the contact
     * against itself.
     */
    public static String getDuplicatedContact(Context context, ContactRecord contact, Set<String> contactIds) {
        ContactRepository repository = ContactRepository.getInstance();
        String name = "";
        try {
            for (String cid : contactIds) {
                ContactRecord c = repository.getContact(cid, context);
                // Records without a name are passed over; if the contact's own name is null,
                // isSameText is false for every id and "" is returned.
                if (c.getName() != null) {
                    if (ContactDuplicates.isSameText(contact.getName(), c.getName())) {
                        name = contact.getName();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(tag, "getDuplicatedPhone Exception: " + e);
            name = null;
        }
        return name;
    }

    /**
     * True for a non-null string with no ASCII letter anywhere. So "+1 (555) 0100" and "" pass,
     * but "12a" and "ext5" do not; digits are not required.
     */
    public static boolean isNumeric(String str) {
        return str != null && !str.matches("^.*[a-zA-Z].*$");
    }

    /**
     * Chooses among three type constants; any other string, null included, yields null.
     */
    public static String getDuplicatedByType(Context context, String duplicationType, ContactRecord contact, Set<String> contactIds) {
        String value = null;
        if ("DUPLICATE_PHONES".equals(duplicationType)) {
            value = ContactDuplicates.getDuplicatedPhone(context, contact, contactIds);
        } else if ("DUPLICATE_EMAILS".equals(duplicationType)) {
            value = ContactDuplicates.getDuplicatedEmail(context, contact, contactIds);
        } else if ("DUPLICATE_CONTACTS".equals(duplicationType)) {
            value = ContactDuplicates.getDuplicatedContact(context, contact, contactIds);
        }
        return value;
    }

    /**
     * Joins the numbers in reverse order, because each one is put in front of the text built so
     * far. For example, ["1", "2"] gives "2, 1, ", and cutting the last two characters leaves "2,
     * 1". An empty array makes the cut index negative, which throws, so it yields null, as missing
     * or malformed JSON does.
     */
    public static String joinPhoneNumbers(String phoneJson) {
        try {
            if (phoneJson == null || phoneJson.length() == 0) return null;
            JSONObject jsonObject = new JSONObject(phoneJson);
            JSONArray contacts = jsonObject.getJSONArray("complete_phone");
            String commaSeperatedPhone = "";
            for (int contactNum = 0; contactNum < contacts.length(); contactNum++) {
                JSONObject phone = (JSONObject) contacts.get(contactNum);
                String phoneNumber = phone.getString("phone");
                commaSeperatedPhone = phoneNumber + ", " + commaSeperatedPhone;
            }
            return commaSeperatedPhone.substring(0, commaSeperatedPhone.length() - 2);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Same reversed join as joinPhoneNumbers, over "complete_email": ["a", "b"] gives "b, a". An
     * empty array or bad JSON gives null.
     */
    public static String joinEmails(String emailJson) {
        try {
            if (emailJson == null || emailJson.length() == 0) return null;
            JSONObject jsonObject = new JSONObject(emailJson);
            JSONArray contacts = jsonObject.getJSONArray("complete_email");
            String commaSeperatedEmail = "";
            for (int contactNum = 0; contactNum < contacts.length(); contactNum++) {
                JSONObject email = (JSONObject) contacts.get(contactNum);
                String emailValue = email.getString("email");
                commaSeperatedEmail = emailValue + ", " + commaSeperatedEmail;
            }
            return commaSeperatedEmail.substring(0, commaSeperatedEmail.length() - 2);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Reversed join over "complete_address", like the other join methods. Here the length guard
     * makes an empty array return "" instead of null, so null comes only from missing or
     * unparseable JSON.
     */
    public static String joinAddresses(String addressJson) {
        try {
            if (addressJson == null || addressJson.length() == 0) return null;
            String commaSeperated = "";
            JSONObject jsonObject = new JSONObject(addressJson);
            JSONArray contacts = jsonObject.getJSONArray("complete_address");
            for (int contactNum = 0; contactNum < contacts.length(); contactNum++) {
                JSONObject address = (JSONObject) contacts.get(contactNum);
                commaSeperated = address.getString("address") + ", " + commaSeperated;
            }
            if (commaSeperated.length() > 2)
                commaSeperated = commaSeperated.substring(0, commaSeperated.length() - 2);
            return commaSeperated;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Builds ", A, B" by putting a comma and space before each name, then drops the first
     * character and trims, giving "A, B". With no records the text stays "" and "" is returned. A
     * record without a name adds the text "null".
     */
    public static String joinContactNames(Set<String> duplicatedIds, Context context) {
        ContactRepository repository = ContactRepository.getInstance();
        String commaSeperateValues = "";
        ArrayList<ContactRecord> contacts = repository.getContacts(duplicatedIds.toArray(new String[duplicatedIds.size()]) , context);
        if(contacts != null){
            for (ContactRecord contact : contacts) {
                String value = contact.getName();
                commaSeperateValues+=", "+value;
            }
        }

        if(commaSeperateValues.length() >1)
            commaSeperateValues = commaSeperateValues.substring(1, commaSeperateValues.length());
        return commaSeperateValues.trim();
    }

    public static boolean isValidEmail(String email) {
        if (emailPattern == null)
            emailPattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = emailPattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Returns false when any number in the record's "complete_phone" array equals phoneNumber
     * under PhoneNumberUtils.compare, which ignores formatting such as spaces and dashes. It also
     * returns false when contact is null. A record with no phone JSON, or with JSON that fails to
     * parse, counts as not holding the number and gives true.
     */
    public static boolean isNotDuplicatePhone(String phoneNumber, ContactRecord contact) {
        boolean validPhoneNumber = true;
        if (contact == null) return validPhoneNumber = false;
        String phoneJson = contact.getPhoneJson();
        try {
            if (phoneJson != null && phoneJson.length() > 0) {
                JSONObject jsonObject = new JSONObject(phoneJson);
                JSONArray contacts = jsonObject.getJSONArray("complete_phone");
                for (int contactNum = 0; contactNum < contacts.length(); contactNum++) {
                    JSONObject phone = (JSONObject) contacts.get(contactNum);
                    String phoneNo = phone.getString("phone");
                    if (PhoneNumberUtils.compare(phoneNo, phoneNumber)) return validPhoneNumber = false;
                }
            }
        } catch (Exception e) {
            Logger.error(tag, "notDuplicatePhoneNumber Exception :" + e);
        }
        return validPhoneNumber;
    }

    /**
     * Email version of isNotDuplicatePhone. Returns false for a null contact, or when a stored
     * address equals emailAddress after trimming both, compared case-sensitively. Returns true
     * when there is no JSON or parsing fails.
     */
    public static boolean isNotDuplicateEmail(String emailAddress, ContactRecord contact) {
        boolean validEmailAddress = true;
        if (contact == null) return validEmailAddress = false;

        String emailJson = contact.getEmailJson();
        try {
            if (emailJson != null && emailJson.length() > 0) {
                JSONObject jsonObject = new JSONObject(emailJson);
                JSONArray contacts = jsonObject.getJSONArray("complete_email");
                for (int contactNum = 0; contactNum < contacts.length(); contactNum++) {
                    JSONObject email = (JSONObject) contacts.get(contactNum);
                    String  emailAddr= email.getString("email");
                    if(emailAddress.trim().equals(emailAddr.trim())) return validEmailAddress = false;
                }
            }
        } catch (Exception e) {
            Logger.error(tag, "notDuplicateEmail Exception :" + e);
        }
        return validEmailAddress;
    }

    /**
     * Case-insensitive equality that is false when either side is null.
     */
    public static boolean isSameText(String txt1, String txt2) {
        return (txt1 == null) ? false :txt1.equalsIgnoreCase(txt2);
    }
}
