/*
 * Static helpers for the contacts library: reading a lookup key from a record's notes JSON,
 * dropping ignored ids from a set, clearing or pruning the cached contact stores, and showing a
 * toast. deleteAllCache and removeContactsFromAllFilters go through the same singleton stores in a
 * fixed order inside one try, so an exception from any store skips every store after it.
 * getLookupKey and removeIgnoredIds swallow their exceptions and return null or the set as
 * processed so far.
 */
package batman.com.contactslibrary.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import batman.com.contactslibrary.ResourceIds;
import batman.com.contactslibrary.cache.ContactRepository;
import batman.com.contactslibrary.contacts2.ContactStatusStore;
import batman.com.contactslibrary.contacts2.DuplicatePhoneFinder;
import batman.com.contactslibrary.contacts2.EmailDuplicateFinder;
import batman.com.contactslibrary.contacts2.EmailIndexStore;
import batman.com.contactslibrary.contacts2.NameIndexStore;
import batman.com.contactslibrary.contacts2.NeverContactedStore;
import batman.com.contactslibrary.contacts2.NoNameStore;
import batman.com.contactslibrary.contacts2.NoPhoneNoEmailStore;
import batman.com.contactslibrary.contacts2.NoPhoneStore;
import batman.com.contactslibrary.contacts2.PhoneIndex;
import batman.com.contactslibrary.contacts2.PhoneStore;
import batman.com.contactslibrary.model.ContactRecord;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactIdentifiers
{
    static private String TAG="LibraryUtil";
    //    *****************************
    static public String getLookupKey(ContactRecord cr)
    {
        // Stays null unless the whole path is found: complete_notes, then LookupKey, then its
        // first entry, then lookupKey.
        String lookupKey=null;
        //---------------------------------------

        try{

            String notesJson=cr.getNotesJson();
            JSONObject jsonObj = new JSONObject(notesJson);
            // Throws JSONException when complete_notes is absent, and the catch turns that into a
            // null result.
            JSONObject completeNotes =jsonObj.getJSONObject("complete_notes");

            String lookup="LookupKey";
            // isNull is true both for a missing key and for a JSON null, so either case leaves the
            // key null.
            if(!completeNotes.isNull(lookup))
            {
                JSONArray dataArray = completeNotes.getJSONArray(lookup);
                // Only the first array entry is read; an empty array throws and gives null, and a
                // non-object entry fails the cast and also gives null.
                JSONObject data = (JSONObject) dataArray.get(0);
                String value = data.getString("lookupKey");

                lookupKey=value;
            }
        }
        catch (JSONException err)
        {
          // unparsable notes: no lookup key
        }
        catch (Exception err)
        {
          // any other failure: no lookup key
        }


        return lookupKey;
    }//end-method


    //*****************************************************
    public  static Set<String>  removeIgnoredIds(Set<String> ids_with_Ignored, String[]  ignoredIds)
    {
        try
        {
            // Mutates the given set and returns it: for example, {a, b, c} with ignored [b, x]
            // becomes {a, c}. A null array throws inside the try, and the set comes back
            // unchanged.
            for(String bad_id:ignoredIds )
            {
                if(ids_with_Ignored.contains(bad_id)){
                    ids_with_Ignored.remove(bad_id);
                }
            }

        }
        catch (Exception err)
        {
            // failures leave the set as far as it was processed
        }

        return  ids_with_Ignored;
    }

    //*----------------------------------------------------------------
    public static void deleteAllCache(Context mContext)
    {
        try
        {
            // Stores that take a Context are cleared through it; the status store and the two
            // finders below are reset without one.
            NoNameStore   noNameStore=NoNameStore.getInstance();
            noNameStore.clear(mContext);

            NoPhoneNoEmailStore  noPhoneNoEmailStore= NoPhoneNoEmailStore.getInstance();
            noPhoneNoEmailStore.clear(mContext);

            NeverContactedStore neverContactedStore = NeverContactedStore.getInstance();
            neverContactedStore.clear(mContext);

            NoPhoneStore noPhoneStore = NoPhoneStore.getInstance();
            noPhoneStore.clear(mContext);

            PhoneStore phoneStore = PhoneStore.getInstance();
            phoneStore.clear(mContext);

            ContactStatusStore.getInstance().reset();
            DuplicatePhoneFinder.getInstance().reset();
            EmailDuplicateFinder.getInstance().destroy();

            EmailIndexStore.getInstance().clear(mContext);
            PhoneIndex.getInstance().clear(mContext);
            NameIndexStore.getInstance().clear(mContext);

            // ACCOUNTS_COUNT is reset to -1 in the repository together with the caches.
            ContactRepository.getInstance().saveInt("ACCOUNTS_COUNT",-1,mContext);
        }
        catch (Exception err)
        {
            // Logged and not rethrown, so callers cannot tell a partial clear from a full one.
            Logger.error(TAG,"deleteAllCache Exception: "+err);
        }
    }//end-method


    //*----------------------------------------------------------------
    public static  void showToast( Context context,String txt )
    {
        Toast toast = Toast.makeText(context, txt, Toast.LENGTH_SHORT);
        // Lifts the toast above the bottom edge by the size90dp dimension, which getDimension
        // returns in pixels, truncated to an int.
        toast.setGravity(Gravity.BOTTOM, 0, (int)context.getResources().getDimension(ResourceIds.AppDimens.size90dp));
        toast.show();
    }

    //*-----------------------------------------------------------
    public static void removeContactsFromAllFilters(String[] uIds,Context context )
    {
        try{

            // The same ids are removed from each store in turn, with the three index stores last.
            NoNameStore.getInstance().removeIds(uIds, context);
            NeverContactedStore.getInstance().removeIds(uIds,context);
            NoPhoneNoEmailStore.getInstance().removeIds(uIds,context);
            NoPhoneStore.getInstance().removeIds(uIds,context);
            PhoneStore.getInstance().removeIds(uIds,context);
            NameIndexStore.getInstance().removeIds(uIds,context);
            EmailIndexStore.getInstance().removeIds(uIds, context);
            PhoneIndex.getInstance().removeIds(uIds, context);

        }
        catch (Exception err)
        {
            // Printed and logged; stores after the failing one keep the ids.
            err.printStackTrace();
            Logger.error(TAG,"removeContactsFromAllFilters Exception: "+err);
        }
    }//end-method

}//end-class
