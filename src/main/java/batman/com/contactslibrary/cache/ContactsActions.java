/*
 * Holds the action name ALL_CONTACTS as a public static string.
 */
package batman.com.contactslibrary.cache;

public class ContactsActions {
    public static String allContacts = "ALL_CONTACTS";
}
