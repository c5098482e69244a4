/*
 * Shows the contacts of one filter and lets the user search, open, select and delete them, then
 * reports back whether anything was deleted. onCreate wires the views, and readIntentExtras then
 * starts LoadContactsTask, which fetches the filter's contacts off the main thread, sorts them by
 * name and passes them to createContactsListView to build the adapter. The selection is kept as
 * positions in selectedPositions, which index into displayedContacts; search replaces that list
 * with a subset of allContacts. A delete goes through a permission check and a confirmation dialog
 * to DeleteContactsTask, which removes the records, cleans the filter id sets and reloads the
 * filter before onDeleteComplete refreshes the list.
 */
package dashboard;

import android.Manifest;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backup.ContactsUtil;
import batman.android.deletecontacts.R;
import batman.com.contactslibrary.cache.ContactRepository;
import batman.com.contactslibrary.contacts.AccessContactsService;
import batman.com.contactslibrary.contacts2.NeverContactedStore;
import batman.com.contactslibrary.contacts2.NoNameStore;
import batman.com.contactslibrary.contacts2.NoPhoneNoEmailStore;
import batman.com.contactslibrary.contacts2.NoPhoneStore;
import batman.com.contactslibrary.contacts2.PhoneStore;
import batman.com.contactslibrary.model.ContactRecord;
import batman.com.contactslibrary.permissions.PermissionRequest;
import batman.com.contactslibrary.ui.ContactDetailsActivity;
import batman.com.contactslibrary.utils.ContactIdentifiers;
import batman.com.contactslibrary.utils.Logger;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class ContactsListActivity extends AppCompatActivity
        implements View.OnClickListener, ContactListAdapter.SelectionListener
{
    protected View              loadingSpinner       = null;
    protected ListView          contactsListView     = null;
    private   ImageView         deleteButton         = null;
    protected TextView          progressText         = null;
    private FrameLayout suggestionLayout;
    private Toolbar             toolbar;
    private SearchView          searchView;
    private String              logTag               = "ContactsListActivity";
    private Context             context              = null;
    /**
     * Positions of the selected rows in displayedContacts. The same list object is given to the
     * adapter and to setSelectedPositions, and its size drives the "N selected" title.
     */
    protected ArrayList<Integer> selectedPositions   = new ArrayList<Integer>();
    /**
     * Filled only by long-press toggles in handleSingleSelection; deletion builds its records from
     * selectedPositions instead.
     */
    protected ArrayList<ContactRecord> selectedContacts = new ArrayList<ContactRecord>();
    private String              title                = "";
    private ContactListAdapter contactsAdapter       = null;
    /**
     * The full loaded list of the current filter; search always filters from this list, so
     * clearing the query brings back every contact.
     */
    private ArrayList<ContactRecord> allContacts     = null;
    /**
     * The list the rows currently show, either allContacts or a search subset; selected positions
     * index into it.
     */
    private ArrayList<ContactRecord> displayedContacts    = null;
    /**
     * Set once any delete has run, and sent back as CONTACTS_MODIFIED when the screen is left by
     * back or home.
     */
    private boolean             contactsModified     = false;
    private Button gotItButton;
    /**
     * Read from preferences in onCreate; it decides whether createContactsListView shows the
     * suggestion overlay.
     */
    private boolean             suggestionShown      =  false;
    private final String        suggestionShownKey   = "SUGGESTION_SHOWN";
    /**
     * Filter key for this screen; it is reused after a delete to reload the same filter.
     */
    private String selectedId;
    /**
     * Toggled by the select-all menu item: true after handleSelectAll, false after clearSelection.
     */
    private boolean             allSelected          = false;
    /**
     * Cross-fade length, read from the platform's short animation setting in onCreate before any
     * load starts.
     */
    private int shortAnimTime;


    /**
     * Show contacts based on the filter type
     */
    private ArrayList<ContactRecord> getContactsForFilter(String filterType)
    {
        // Five fixed keys map to dedicated stores, and any other string is looked up as an id set
        // in ContactRepository. A null filterType makes the String switch throw
        // NullPointerException.
        switch (filterType)
        {
            case "NO_NAME_CONTACTS":
                // Besides returning the list, each branch also assigns displayedContacts, so
                // calling this replaces the list that the selection positions point into.
                displayedContacts  = NoNameStore.getInstance().getContacts(context);
                break;

            case "NO_PHONE_CONTACTS":
                displayedContacts  = NoPhoneStore.getInstance().getContacts(context);
                break;

            case "NO_PHONE_NO_EMAIL_CONTACTS":
                displayedContacts  = NoPhoneNoEmailStore.getInstance().getContacts(context);
                break;

            case "NEVER_CONTACTED_CONTACTS":
                displayedContacts  = NeverContactedStore.getInstance().getContacts(context);
                break;

            case "PHONE_CONTACTS":
                displayedContacts  = PhoneStore.getInstance().getContacts(context);
                break;

            default:
            {
                ContactRepository store = ContactRepository.getInstance();
                // The id set is copied into an array sized to the set, so three ids give a
                // String[3], which getContacts takes to fetch the matching records.
                Set<String> ids = store.getStringSet(filterType,context);
                String[] stringArray = new String[ids.size()];
                stringArray = ids.toArray(stringArray);
                displayedContacts = store.getContacts(stringArray,context);
            }
            break;
        }
        return displayedContacts;
    }

    /**
     * Carry out cross animation between two views
     */
    private void crossFadeLoadingView(AbsListView contactsView)
    {
        try
        {
            // Hide the progress spinner view
            loadingSpinner.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);

            // Alpha is set to 0 first so the animation always starts from fully transparent, even
            // if the view was visible before.
            contactsView.setAlpha(0f);
            // Passing a null listener drops any listener left on the view's animator by an earlier
            // animation.
            contactsView.animate().alpha(1f).setDuration(shortAnimTime).setListener(null);

        }catch(Exception e)
        {
            Logger.error(logTag, "crossFadeLoadingView Exception: " + e);
        }
    }

    /**
     * Open details of the contact selected
     */
    private void openContactDetails(ContactRecord contact)
    {
        // Taps only open the details screen, under request code 100; the selection is left
        // untouched and is changed only by long press.
        Intent i = new Intent(context, ContactDetailsActivity.class);
        i.putExtra("COMPLETE_CONTACT", contact);
        startActivityForResult(i, 100);
    }

    /**
     * When items are selected/deselected make corresponding updates to UI
     */
    private void handleSingleSelection(int pos, ContactRecord cad)
    {
        // Each long press toggles the position and the record independently. Positions are removed
        // as Integer objects because remove(int) would remove by index: with [5, 2], pressing row
        // 2 must remove the value 2 to leave [5], while remove(2) would look for a third element
        // and throw.
        try
        {
            // Toggle the selected position
            if(selectedPositions.contains(pos))
                selectedPositions.remove(new Integer(pos));
            else
                selectedPositions.add(pos);

            // Toggle the selected contact
            if(selectedContacts.contains(cad))
                selectedContacts.remove(cad);
            else
                selectedContacts.add(cad);


            contactsAdapter.notifyDataSetChanged();
            // The title becomes the count plus the "selected" string, for example "3 selected";
            // the zero case is handled separately with the stored screen title.
            setActionBarTitle(selectedPositions.size() + " " + getResources().getString(R.string.selected));

            // When all contacts are unchecked, reset the screen title
            if (selectedPositions.size() == 0)
                getSupportActionBar().setTitle(title);

        }catch(Exception e)
        {
            Logger.error(logTag, "handleSingleSelection Exception: " + e);
        }
    }

    /**
     * Show contacts containing the given string
     */
    private void filterContacts(String searchString)
    {
        // Get all contacts matching the search criterion

        displayedContacts = ContactsUtil.filterContactsByText(searchString, allContacts);
        selectedPositions.clear();
        // Matching always starts from allContacts, so each query is checked against every loaded
        // contact and not only the previous matches; the matches become displayedContacts and the
        // adapter's rows.
        contactsAdapter.setContacts(displayedContacts);
        contactsAdapter.notifyDataSetChanged();
    }

    /**
     * Prompt the user to confirm the delete before proceeding
     */
    private void confirmDelete(final ArrayList<ContactRecord> contactsToDelete)
    {
        String message = "";

        // The wording depends only on the count: more than one record gives the plural question.
        if(contactsToDelete.size()>1)
            message = "Are you sure you want to delete these contacts?";
        else
            message = "Are you sure you want to delete this contact?";

        final android.support.v7.app.AlertDialog dialog= new android.support.v7.app.AlertDialog.Builder(context).create();

        dialog.setTitle(context.getResources().getString(R.string.app_name) + "!");
        dialog.setMessage(message);
        // The dialog cannot be dismissed by an outside touch or by back, so one of its two buttons
        // always decides.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.setButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                // Delete the contacts
                dialog.dismiss();
                // selectedPositions is kept until onDeleteComplete, which reads its size for the
                // deleted-count toast before clearing it.
                new DeleteContactsTask().execute(contactsToDelete);
                setActionBarTitle(title);
            }
        });

        dialog.setButton(android.support.v7.app.AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                try
                {
                    dialog.dismiss();
                    // Reset multiple selections
                    selectedPositions.clear();
                    // Cancel resets the selection and the title; nothing is deleted and no task is
                    // started.
                    contactsAdapter.setSelectedPositions(selectedPositions);
                    contactsAdapter.notifyDataSetChanged();
                    setActionBarTitle(title);
                }catch(Exception e)
                {

                }
            }
        });

        dialog.show();
    }

    /**
     * Pass a list of contacts to the delete task
     */
    public class DeleteContactsTask extends  AsyncTask<ArrayList<ContactRecord>, Void, ArrayList<ContactRecord>>
    {
        /**
         * Runs on the main thread before doInBackground, so the spinner stays visible for the
         * whole delete.
         */
        public void onPreExecute()
        {
            // Show the progress spinner before we start deleting stuff
            loadingSpinner.setVisibility(View.VISIBLE);
        }

        /**
         * Runs on the worker thread. It deletes through the ContentResolver, then cleans the
         * filter id sets and reloads the current filter; only the first list of the varargs is
         * used.
         */
        protected ArrayList<ContactRecord> deleteAndReload(ArrayList<ContactRecord>... idsToDelete)
        {
            // Ok got a list of contacts to delete, do a delete on the native db
            deleteContactsFromNativeDb(idsToDelete[0]);
            return refreshAfterDelete(idsToDelete[0]);
        }

        /**
         * Called from onPostExecute on the main thread, where the adapter and views may be
         * touched.
         */
        protected void onDeleteResult(ArrayList<ContactRecord> result)
        {
            onDeleteComplete(result);
        }

        @Override
        protected void onPostExecute(ArrayList<ContactRecord> result)
        {
            onDeleteResult(result);
        }

        @Override
        protected ArrayList<ContactRecord> doInBackground(ArrayList<ContactRecord>... params)
        {
            return deleteAndReload(params);
        }
    }

    /**
     * Clean up the filters and mapping for the deleted contacts
     */
    private ArrayList<ContactRecord> refreshAfterDelete(ArrayList<ContactRecord> contactsToDelete)
    {
        // Clean the in-memory maps of contacts deleted
        String[] idArray = toIdArray(contactsToDelete);
        // toIdArray gives null only for a null list; an empty list yields an empty array, which is
        // still passed on.
        if(idArray!=null)
        {
            ContactIdentifiers.removeContactsFromAllFilters(idArray, context);
        }

        // refresh the screen with new data
        contactsModified = true;
        // Reloads the filter that was on screen after its id sets were cleaned; as a side effect
        // this also replaces displayedContacts.
        return ContactsUtil.sortContactsByName(getContactsForFilter(selectedId));
    }

    /**
     * Set the screen title to indicate item selections
     */
    private void setActionBarTitle(String screenTitle)
    {
        try
        {
            // Failures while setting the title are logged rather than thrown, so callers need no
            // guard of their own.
            getSupportActionBar().setTitle(screenTitle);

        }catch(Exception e)
        {
            Logger.error(logTag, "setActionBarTitle Exception: "+e);
        }
    }

    /**
     * Request permission to write contacts onto the device
     */
    private boolean requestWriteContactsPermission(int requestCode)
    {
        boolean hasPermission = false;
        String[] permissionsArray =
                {
                        Manifest.permission.WRITE_CONTACTS
                };
        PermissionRequest permission   = new PermissionRequest(this, permissionsArray, requestCode);
        // The boolean from checkOrRequest decides whether deleteSelectedContacts goes on to the
        // confirmation dialog; the request code it gives, 101, is passed through.
        hasPermission                  = permission.checkOrRequest();

        return hasPermission;
    }

    /**
     * Load and sort the contacts of a filter on a worker thread
     */
    private class LoadContactsTask extends AsyncTask<String, Void, ArrayList<ContactRecord>>
    {
        /**
         * Runs on the worker thread. The sort is applied after the fetch, so the list handed to
         * the UI is already ordered by name.
         */
        protected ArrayList<ContactRecord> loadContactsInBackground(String... filterTypes)
        {
            // 1.Fetch contacts...
            displayedContacts = getContactsForFilter(filterTypes[0]);

            // 2.Apply a sort order and return them
            displayedContacts = ContactsUtil.sortContactsByName(displayedContacts);
            return displayedContacts;
        }

        public void onLoadResult(ArrayList<ContactRecord> result)
        {
            // With a null or empty result, the list and its adapter are never set up.
            if(result!=null && result.size()>0)
                createContactsListView(result, selectedId, title);

            // The spinner is hidden in every case, so a filter with no contacts leaves an empty
            // screen rather than a spinning one.
            loadingSpinner.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<ContactRecord> doInBackground(String... params)
        {
            // doInBackground and onPostExecute only delegate; the first runs on a worker thread,
            // the second on the main thread.
            return loadContactsInBackground(params);
        }

        @Override
        public void onPostExecute(ArrayList<ContactRecord> result)
        {
            onLoadResult(result);
        }
    }

    /**
     * Delete a single or multiple contacts from the native Phone DB
     */
    private void deleteContactsFromNativeDb(ArrayList<ContactRecord> contactsToDelete)
    {
        try
        {
            // Deletion goes through the app's ContentResolver. Any exception is logged, and the
            // task still goes on to clean up and reload.
            ContentResolver cr = context.getContentResolver();
            AccessContactsService.deleteContacts(cr, contactsToDelete);

        }catch(Exception e)
        {
            Logger.error(logTag, "deleteContactFromNativeDB Exception: "+e);
        }
    }

    /**
     * Convenience method to convert a list of contacts to an array of their ids
     */
    private String[] toIdArray(ArrayList<ContactRecord> input)
    {
        String[] ids = null;

        if(input==null)
            return null;
        else
        {
            ids =  new String[input.size()];
            // For each index i, the id of the i-th record is placed at ids[i], so the array keeps
            // the list's order; two records give a two-element array.
            for(int i=0;i<ids.length;i++)
            {
                ids[i] = input.get(i).getContactId();
            }
        }
        return ids;
    }

    /**
     * Callback invoked when an item on the listview is selected
     */
    @Override
    public void onSelectionChanged(int position, ContactRecord contact)
    {
        // Update the screen title with selection info
        setActionBarTitle(selectedPositions.size() + " " + getResources().getString(R.string.selected));

        // When all contacts are unchecked, reset the screen title
        if (selectedPositions.size() == 0)
            getSupportActionBar().setTitle(title);
    }

    /**
     * Callback invoked after deleting contacts and cleaning up the user preferences
     */
    public void onDeleteComplete(ArrayList<ContactRecord> remainingContacts)
    {
        try
        {
            // The spinner shown in onPreExecute is hidden first, whatever the outcome.
            loadingSpinner.setVisibility(View.GONE);

            // A null list resets the selection through unselectAddresses(false); when nothing is
            // selected, that call finishes the activity.
            if(remainingContacts == null)
            {
                // No result: reset the selections, or close the screen if there are none
                unselectAddresses(false);
            }
            else
            {
                // update the adapter with remaining contacts and give user feedback
                allContacts      = remainingContacts;
                // Both fields point to the reloaded list, which drops any active search subset.
                displayedContacts     = allContacts;
                contactsAdapter.setContacts(allContacts);
                // The deleted count is the selection size, so it must be read before
                // selectedPositions is cleared on the next line; three selected rows give "3" plus
                // the contacts_deleted text.
                ContactsUtil.showShortToast(context, selectedPositions.size() + " " + getResources().getString(R.string.contacts_deleted));
                selectedPositions.clear();
                contactsAdapter.notifyDataSetChanged();
                getSupportActionBar().setTitle(title);
            }

        }catch(Exception e)
        {
            Logger.error(logTag, "onDeleteComplete Exception: "+e);
        }
    }

    /**
     * Initialise the list UI and the interaction logic
     */
    public void createContactsListView(ArrayList<ContactRecord> contacts, String selectedId, String title)
    {
        try
        {
            // The suggestion overlay is shown only while the stored flag says it has not been
            // dismissed.
            if(!suggestionShown)
                suggestionLayout.setVisibility(View.VISIBLE);
            else
                suggestionLayout.setVisibility(View.GONE);

            // Set screen title
            this.title = title;
            setActionBarTitle(title);
            // The title and the filter key are stored so that later delete reloads and title
            // resets can use them.
            this.selectedId = selectedId;

            // Hide the spinner and put the listview in its place, with cross animation
            crossFadeLoadingView(contactsListView);

            // Keep the loaded contacts
            allContacts             = contacts;
            displayedContacts       = allContacts;

            // The adapter is given selectedPositions itself, the same list the selection methods
            // change before calling notifyDataSetChanged.
            contactsAdapter         = new ContactListAdapter(context, allContacts, selectedPositions);
            contactsListView.setAdapter(contactsAdapter);
            contactsListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
                {
                    // Display the contact details screen
                    ContactRecord contactAddressDetails = (ContactRecord) contactsAdapter.getItem(position);
                    // The adapter's getItem turns the tapped position into the record shown in the
                    // details screen.
                    openContactDetails(contactAddressDetails);
                }
            });


            contactsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
                {
                    handleSingleSelection(position, (ContactRecord) contactsAdapter.getItem(position));
                    // Returning true consumes the long press, so no tap is delivered for the same
                    // gesture.
                    return true;
                }
            });

        }catch(Exception e)
        {
            Logger.error(logTag, "createContactsListView Exception: "+e);
        }
    }

    /**
     * When the system back button is pressed, first check and reset selections in the UI. If no selections are active
     * proceed to go back to the dashboard
     * @param terminateIfNoSelections-If set to false terminate this activity if no selections exist
     */
    public void unselectAddresses(boolean terminateIfNoSelections)
    {
        // With selections present, they are cleared and the title is reset. With none, passing
        // false finishes the activity and passing true does nothing.
        Logger.debug(logTag, "back button pressed");
        // If contacts are selected, unselect them and if no
        // selections are possible, return to main screen
        try
        {
            // if selections exist, uncheck them, update the adapter and reset the title
            if(selectedPositions.size()>0)
            {
                setActionBarTitle(title);
                selectedPositions.clear();
                contactsAdapter.notifyDataSetChanged();

            }else if(!terminateIfNoSelections)
            {
                finish();
            }

        }catch(Exception e)
        {
            Logger.error(logTag,"unSelectAddresses Exception: "+e);
        }
    }

    /**
     * Confirm whether user has made selections before proceeding to delete
     */
    protected void deleteSelectedContacts()
    {
        try
        {
            // With no selection, only a hint toast appears. Otherwise the dialog is shown only
            // when requestWriteContactsPermission(101) returns true; without the permission
            // nothing more happens here.
            if(selectedPositions.size()>0)
            {
                // Get the individual objects the positions represent
                ArrayList<ContactRecord> recordsToDelete = new ArrayList<ContactRecord>();
                for(int position:selectedPositions)
                {
                    // Each selected position indexes displayedContacts, so selecting rows 0 and 2
                    // yields those two records in selectedPositions order.
                    recordsToDelete.add(displayedContacts.get(position));
                }

                // As a pre-condition to delete check for required permissions
                if (requestWriteContactsPermission(101))
                    confirmDelete(recordsToDelete);
            }
            else
            {
                // Nothing to delete
                ContactsUtil.showShortToast(this, getString(R.string.please_select));
            }

        }catch(Exception e)
        {
            Logger.error(logTag, "deleteSelectedContacts Exception: "+e);
        }
    }

    /**
     * Handle the system back button
     */
    @Override
    public void onBackPressed()
    {
        // Back first clears any selection and stays on the screen; only a press with nothing
        // selected leaves.
        if(selectedPositions!=null && selectedPositions.size()>0)
        {
            clearSelection();
        }
        else
        {
            // Create a return intent to signal the calling activity to refresh the screen, if contacts were modified
            Intent intent = new Intent();
            // The result is RESULT_OK in every case, and the caller tells the cases apart by the
            // CONTACTS_MODIFIED flag, which is true once any delete has run.
            intent.putExtra("CONTACTS_MODIFIED", contactsModified);
            setResult(RESULT_OK, intent);
            super.onBackPressed();
        }
    }

    /**
     * Handle click events
     */
    @Override
    public void onClick(View buttonViewClicked)
    {
        try
        {
            switch(buttonViewClicked.getId())
            {
                case R.id.delete_contact:
                    this.deleteSelectedContacts();
                    break;

                case R.id.suggestionLayout:

                    // This case writes the same preference as dismissSuggestion, but uses this
                    // activity as the context.
                    SharedPreferences sharedPrefs   = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putBoolean(suggestionShownKey, true);
                    editor.commit();
                    suggestionLayout.setVisibility(View.GONE);
                    break;

                case R.id.suggestion_got_it:
                    dismissSuggestion();
                    break;

                default:
                    break;
            }

        }catch(Exception e)
        {
            Logger.error(logTag, "onClick Exception: "+e);
        }
    }

    /**
     * Handle the creation of the activity lifecycle
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_contacts_screen);
        // loadBannerAd runs right after setContentView because it looks up the ad view in this
        // layout.
        loadBannerAd();

        // Set here; the dialogs, tasks and preference calls all use it afterwards.
        context         = this;
        toolbar         = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        loadingSpinner      = findViewById(R.id.main_loading_spinner);
        progressText        = (TextView)findViewById(R.id.contacts_progress);
        contactsListView    = (ListView)findViewById(R.id.addresseslist);
        deleteButton        = (ImageView)findViewById(R.id.delete_contact);
        suggestionLayout    = (FrameLayout) findViewById(R.id.suggestionLayout);
        gotItButton         = (Button) findViewById(R.id.suggestion_got_it);

        suggestionLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                boolean clicked = false;
                // The overlay is dismissed on the first finger-down. Only ACTION_DOWN is reported
                // as consumed; other actions return false.
                if(motionEvent.getAction()== MotionEvent.ACTION_DOWN)
                {
                    dismissSuggestion();
                    clicked = true;
                }
                return clicked;
            }
        });

        deleteButton.setOnClickListener(this);
        gotItButton.setOnClickListener(this);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Read once here. A later dismiss updates the preference and hides the overlay but leaves
        // this field unchanged.
        suggestionShown = sharedPrefs.getBoolean(suggestionShownKey, false);

        shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Called last because the load it starts ends in createContactsListView, which uses the
        // views, listeners and animation time set above.
        readIntentExtras();
    }

    /**
     * Handle items on the option menu of this screen
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        Logger.debug(logTag, "onCreateOptionsMenu");
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_screen_menu, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =(SearchManager) getSystemService(Context.SEARCH_SERVICE);

        try
        {
            searchView = (SearchView) menu.findItem(R.id.action_address_search).getActionView();
            // The search configuration is taken from this activity's searchable metadata through
            // SearchManager; any failure is logged, so the inflated menu is still returned.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(false);

        }catch(Exception e)
        {
            Logger.error(logTag, "onCreateOptionsMenu Exception: "+e);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handle events triggered by the option menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        boolean returnValue = true;

        switch (item.getItemId())
        {
            // hierarchical parent
            case android.R.id.home:
                // Create a return intent to signal the calling activity to refresh the screen, if contacts were modified
                Intent intent = new Intent();
                // Home returns the modified flag and finishes, like back with nothing selected,
                // but it does not clear selections first.
                intent.putExtra("CONTACTS_MODIFIED", contactsModified);
                setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.action_address_search:
                Logger.debug(logTag, "search clicked");

                try
                {
                    // The query listeners are attached each time the search item is selected, and
                    // each call replaces the listener set earlier.
                    searchView.setIconifiedByDefault(false);
                    searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener()
                    {
                        @Override
                        public void onFocusChange(View view, boolean b)
                        {
                            Logger.debug(logTag, "focus " + b);
                        }
                    });

                    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
                    {
                        @Override
                        public boolean onQueryTextSubmit(String s)
                        {
                            try
                            {
                                // A non-empty query filters. An empty or null one restores
                                // allContacts and clears the selection, because positions picked
                                // in a subset would point at other rows of the full list.
                                if (s != null && s.length() > 0)
                                    filterContacts(s);
                                else
                                {
                                    // Empty query: show all contacts again
                                    displayedContacts = allContacts;
                                    selectedPositions.clear();
                                    contactsAdapter.setSelectedPositions(selectedPositions);
                                    contactsAdapter.setContacts(allContacts);
                                    contactsAdapter.notifyDataSetChanged();
                                }
                            }catch (Exception e)
                            {
                                Logger.error(logTag, "onQuerySubmit exception: " + e);
                            }
                            // Returning false lets the SearchView carry out its default action
                            // after this handler.
                            return false;
                        }

                        @Override
                        public boolean onQueryTextChange(String s)
                        {
                            try
                            {
                                // Same handling as submit, so the list follows each keystroke.
                                if (s != null && s.length() > 0)
                                    filterContacts(s);
                                else
                                {
                                    // Empty query: show all contacts again
                                    displayedContacts = allContacts;
                                    selectedPositions.clear();
                                    contactsAdapter.setSelectedPositions(selectedPositions);
                                    contactsAdapter.setContacts(allContacts);
                                    contactsAdapter.notifyDataSetChanged();
                                }

                            } catch (Exception e)
                            {
                                Logger.error(logTag, "onQueryTextChange exception: "+e);
                            }
                            return false;
                        }
                    });

                }catch(Exception e)
                {
                    Logger.error(logTag,"searchView Exception: "+e);
                }
                break;

            case R.id.action_select_all:

                // The allSelected flag makes this item alternate between selecting every row and
                // clearing the selection.
                if(allSelected)
                    clearSelection();
                else
                    handleSelectAll();

                break;


            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Logger.debug(logTag, "onAttach");
    }

    private void loadBannerAd()
    {
        // Ads are requested only when Logger.testMode is false.
        if(!Logger.testMode)
        {
            AdView adView = (AdView) findViewById(R.id.contacts_list_banner);
            AdRequest adRequest = null;

            if(Logger.testMode)
            {
                adRequest   = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
            }else
            {
                adRequest   = new AdRequest.Builder().build();
            }

            adView.loadAd(adRequest);
        }
    }

    /**
     * Read the title and the filter type passed by the previous activity and start loading the contacts
     */
    private void readIntentExtras()
    {
        // Without extras nothing is loaded, and the spinner stays as the layout left it.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null)
        {
            title = bundle.getString("title");
            ContactsUtil.setupTracking(this, title);

            String selectedId = bundle.getString("selectedId");
            loadingSpinner.setVisibility(View.VISIBLE);
            // The task starts with the local id. The field below is set before onPostExecute can
            // read it, since that callback comes later on this same main thread.
            new LoadContactsTask().execute(selectedId);

            this.selectedId = selectedId;
        }
    }

    /**
     * Convenience method to select all the contacts visible on the screen
     */
    private void handleSelectAll()
    {
        try
        {
            // Clearing first keeps positions from repeating; four displayed contacts give [0, 1,
            // 2, 3] and the title "4 selected".
            selectedPositions.clear();

            int total = displayedContacts.size();

            for(int pos=0;pos<total;pos++)
                selectedPositions.add(pos);

            contactsAdapter.setSelectedPositions(selectedPositions);
            contactsAdapter.notifyDataSetChanged();
            setActionBarTitle(selectedPositions.size() + " selected");

            // When all contacts are unchecked, reset the screen title
            if (selectedPositions.size() == 0)
                getSupportActionBar().setTitle(title);

            // Set even when the list is empty, so the next press of the item clears the selection
            // instead.
            allSelected = true;

        }catch(Exception e)
        {
            Logger.error(logTag, "handleSelectAll Exception: "+e);
        }
    }

    /**
     * Clear any 'selection' artifacts
     */
    private void clearSelection()
    {
        selectedPositions.clear();
        contactsAdapter.setSelectedPositions(selectedPositions);
        contactsAdapter.notifyDataSetChanged();
        getSupportActionBar().setTitle(title);

        allSelected = false;
    }

    /**
     * Mark the suggestion as shown and hide it
     */
    private void dismissSuggestion()
    {
        SharedPreferences sharedPrefs   = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(suggestionShownKey, true);
        // commit writes the flag synchronously before the overlay is hidden; the suggestionShown
        // field is not changed.
        editor.commit();
        suggestionLayout.setVisibility(View.GONE);
    }
}
