/*
 * Process-wide holder for a list of ContactExtra objects. setRawContacts keeps the given list
 * reference and getRawContacts returns it, or null until it is set.
 */
package batman.com.contactslibrary.cache;

import java.util.ArrayList;

import batman.com.contactslibrary.model.ContactExtra;

public class RawContactStore {

    private static String storageName = "CacheRawContacts";
    private static RawContactStore instance = null;
    private ArrayList<ContactExtra> rawContacts = null;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized RawContactStore getInstance() {
        if(instance == null)
            instance = new RawContactStore();

        return instance;
    }

    public void setRawContacts(ArrayList<ContactExtra> rawContacts) {
        this.rawContacts = rawContacts;
    }

    public ArrayList<ContactExtra> getRawContacts() {
        return rawContacts;
    }
}
