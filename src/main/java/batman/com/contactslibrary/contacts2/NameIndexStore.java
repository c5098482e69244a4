/*
 * Persists an index from contact name to contact ids as a JSON array string under the preference
 * key ALL_NAMES. It keeps a static parsed copy of that index. Each element is an object with a
 * name field and an ids array. loadGroups parses the stored text once and then reuses the parsed
 * copy. saveGroups and removeIds rewrite the stored JSON, and clear removes it.
 * ContactStatusStore.findDuplicates reads this index to build groups of same-name contacts.
 */
package batman.com.contactslibrary.contacts2;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import batman.com.contactslibrary.cache.ContactRepository;
import batman.com.contactslibrary.utils.ContactIdentifiers;

// Records contacts Names
public class NameIndexStore {
    private static NameIndexStore instance;
    private static ContactRepository cache;
    /**
     * Null means the next loadGroups call parses the stored JSON again.
     */
    private static HashMap<String, Set<String>> cachedGroups;

    public static NameIndexStore getInstance() {
        if (instance == null) {
            instance = new NameIndexStore();
            cache = ContactRepository.getInstance();
        }
        return instance;
    }

    // Maps NAME to IDS
    public HashMap<String, Set<String>> loadGroups(Context context) {
        try {
            // Later calls return this same map object, so changes a caller makes to it are seen by
            // every other caller until the cache is dropped.
            if (cachedGroups == null) {
                cachedGroups = new HashMap<>();
                String rawJson = cache.getString("ALL_NAMES", context);
                JSONArray all = new JSONArray(rawJson);

                int length = all.length();
                for (int i = 0; i < length; i += 1) {
                    JSONObject obj = (JSONObject) all.get(i);
                    String key = obj.getString("name");
                    JSONArray idRaw = obj.getJSONArray("ids");
                    Set<String> ids = new HashSet<>(idRaw.length());
                    for (int j = 0; j < idRaw.length(); j += 1)
                        ids.add((String) idRaw.get(j));

                    cachedGroups.put(key, ids);
                }
            }

            return cachedGroups;
        } catch(JSONException e) {
            // On a parse failure the cache stays null and an empty map is returned, so the next
            // call tries parsing again.
            cachedGroups = null;
            return new HashMap<>();
        }
    }

    public void saveGroups(HashMap<String, Set<String>> groups, Context context) {
        try {
            // Keeps a reference to the caller's map. Any exception is swallowed, so preferences
            // may stay unchanged while the cache has already been replaced.
            cachedGroups = groups;
            Set<String> keys = cachedGroups.keySet();
            JSONArray all = new JSONArray();

            for(String key:keys) {
                Set<String> ids = cachedGroups.get(key);
                JSONObject raw = new JSONObject();
                raw.put("name", key);
                JSONArray ids2 = new JSONArray();
                for(String id:ids)
                    ids2.put(id);
                raw.put("ids", ids2);
                all.put(raw);
            }

            cache.saveString("ALL_NAMES", all.toString(), context);
        } catch (Exception e) { }
    }

    /**
     * Each name is written back with the set returned by ContactIdentifiers.removeIgnoredIds,
     * including names left with an empty ids array. A null ids argument does nothing.
     */
    public void removeIds(String[] ids, Context context) {
        if(ids != null) {
            try {
                HashMap<String, Set<String>> groups = loadGroups(context);
                HashMap<String, Set<String>> newGroupsHash = new HashMap<>();

                Set<String> keys = groups.keySet();
                JSONArray all = new JSONArray();
                for(String key:keys) {
                    Set<String> remaining = groups.get(key);
                    remaining = ContactIdentifiers.removeIgnoredIds(remaining, ids);
                    if(!remaining.isEmpty()) {
                        newGroupsHash.put(key, remaining);
                    }

                    JSONObject raw = new JSONObject();
                    raw.put("name", key);
                    JSONArray ids2 = new JSONArray();
                    for(String id:remaining)
                        ids2.put(id);
                    raw.put("ids", ids2);
                    all.put(raw);
                }

                cache.saveString("ALL_NAMES", all.toString(), context);

                // Dropped so that the next loadGroups parses the rewritten JSON.
                cachedGroups = null;
            } catch (JSONException e){}
        }
    }

    public void clear(Context context) {
        // A null string removes the key from preferences. Clearing instance makes the next
        // getInstance fetch the repository again.
        cache.saveString("ALL_NAMES", null, context);
        cachedGroups = null;
        instance = null;
    }
}
