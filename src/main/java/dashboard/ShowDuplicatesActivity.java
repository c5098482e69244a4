/*
 * Lists every contact in one duplicate category and lets the user merge them. The category comes
 * from the "displayTypeId" extra: emails, phones, or anything else for the general list. onResume
 * loads the category's records from ContactStatusStore in the background, sorts them by name and
 * shows them under a category title. A row tap opens ShowDuplicateContact with request code 1000,
 * and a RESULT_OK reply marks contactsModified and reloads. The merge button merges all checked
 * groups, resets the duplicate finders and the store, and shows the refreshed list. Leaving
 * through home or back returns RESULT_OK with the merged ids and the modified flag.
 */
package dashboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import batman.android.deletecontacts.R;
import batman.com.contactslibrary.contacts.ContactMerger;
import batman.com.contactslibrary.contacts2.ContactStatusStore;
import batman.com.contactslibrary.contacts2.DuplicatePhoneFinder;
import batman.com.contactslibrary.contacts2.EmailDuplicateFinder;
import batman.com.contactslibrary.model.ContactRecord;
import batman.com.contactslibrary.utils.ContactIdentifiers;
import batman.com.contactslibrary.utils.Logger;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import backup.ContactsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * When user clicks on a Duplicate Category(Name,Phone or Email)
 * This Activity is started which shows all contacts of that category
 * User can open the duplicates of each contact from here by clicking on each item
 */
public class ShowDuplicatesActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Hidden once the list is shown or a merge finishes; shown while a merge runs.
     */
    private LinearLayout loadingSpinner;
    private TextView mergeButton;
    private Context context;
    /**
     * Sorted records from the last load or merge; selectAll iterates them.
     */
    private ArrayList<ContactRecord> contacts;
    private ListView duplicatesList;
    private DuplicateContactsAdapter adapter;
    private String logTag = "ShowDuplicatesActivity";
    /**
     * Category key from "displayTypeId". It is passed to ShowDuplicateContact as "displayId" and
     * is used for store lookups and for choosing the title.
     */
    private String displayType;
    /**
     * Set after any successful merge here or in ShowDuplicateContact, and returned to the caller
     * as "CONTACTS_MODIFIED".
     */
    private boolean contactsModified = false;
    private ContactStatusStore contactStore;
    /**
     * Ids returned by ContactMerger in MergeSelectedTask; null until a merge runs. Each group's
     * merge overwrites it, so after several groups it holds the last group's ids.
     */
    private String[] mergedIds = null;

    /**
     * True while select-all is active; it flips the menu action between select and deselect, and
     * back leaves this mode first.
     */
    private boolean selecting = false;

    /**
     * Home returns the merged ids and the modified flag with RESULT_OK; unlike back, it adds no
     * "CONTACTS_IDS_MAPPING_REMOVED" extra.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent();
                intent.putExtra("CONTACTS_IDS_MERGED", mergedIds);
                intent.putExtra("CONTACTS_MODIFIED", contactsModified);
                setResult(RESULT_OK, intent);
                finish();
                result = true;
                break;

            case R.id.action_select_all_duplicates:
                if (selecting) {
                    deselectAll();
                } else {
                    selectAll();
                }
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }


        return result;
    }


    /**
     * The first call creates the adapter and wires up row taps; later calls only hand the new list
     * to the existing adapter. Either way, the spinner is hidden afterwards.
     */
    private void showContacts(ArrayList<ContactRecord> contacts) {
        if (adapter == null) {
            adapter =
                    new DuplicateContactsAdapter(context, displayType, contacts);
            duplicatesList.setAdapter(adapter);

            AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Logger.logDebug(logTag, "clicked....." + position);
                    adapter.setSelectedPosition(position);
                }
            };

            duplicatesList
                    .setOnItemClickListener(listener);

            // A row tap opens ShowDuplicateContact for that contact with the category key. Request
            // code 1000 is the one onActivityResult handles.
            duplicatesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    Intent intent = new Intent(context, ShowDuplicateContact.class);
                    intent.putExtra("displayId", displayType);
                    intent.putExtra("completeContactId",
                            ((ContactRecord) adapter.getItem(position)).getContactId());
                    startActivityForResult(intent, 1000);
                }
            });

        } else {
            adapter.setContacts(contacts);
        }
        loadingSpinner.setVisibility(View.GONE);
    }

    private void loadDuplicates() {
        LoadDuplicatesTask task = new LoadDuplicatesTask();
        task.execute();
    }

    /**
     * Pairs each listed contact's id with its duplicate group from the store, records
     * the id as selected, and pushes that state to the adapter.
     */
    private void selectAll() {
        selecting = true;
        HashMap<String, Set<String>> mergePartners = new HashMap<String, Set<String>>();
        ArrayList<String> selectedIds = new ArrayList<String>();
        for (ContactRecord contact : contacts) {
            Set<String> ids = contactStore.getDuplicateGroup(displayType, contact.getContactId());
            mergePartners.put(contact.getContactId(), ids);
            selectedIds.add(contact.getContactId());

            adapter.restoreState(mergePartners, selectedIds);
        }
    }

    /**
     * Clears the selection by giving the adapter an empty map and an empty list.
     */
    private void deselectAll() {
        selecting = false;
        adapter.restoreState(new HashMap<String, Set<String>>(), new ArrayList<String>());
    }

    private void loadAd() {
        if (!Logger.enabled) {
            AdView mAdView = (AdView) findViewById(R.id.duplicate_screen_banner);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * "DUPLICATE_EMAILS" picks the email title and "DUPLICATE_PHONES" the phone title; any other
     * value, including null, picks the general title. Calling equals on the literal keeps a null
     * displayType from throwing.
     */
    public void showDuplicates(ArrayList<ContactRecord> contacts) {
        String title = null;
        if ("DUPLICATE_EMAILS".equals(displayType)) {
            title = getString(R.string.duplicate_email);

        } else if ("DUPLICATE_PHONES".equals(displayType)) {
            title = getString(R.string.duplicate_phones);

        } else {
            title = getString(R.string.duplicate_contacts);
        }

        getSupportActionBar().setTitle(title);
        showContacts(contacts);

    }

    /**
     * Only request 1000 with RESULT_OK reloads; a cancel from ShowDuplicateContact's home arrow
     * leaves the list unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK) {
                    contactsModified = true;
                    loadDuplicates();
                }
                break;

        }
    }


    /**
     * The first back press while selecting only clears the selection; a later press returns the
     * result extras and closes the screen.
     */
    @Override
    public void onBackPressed() {

        if (selecting) {
            deselectAll();
        } else {
            Intent intent = new Intent();
            intent.putExtra("CONTACTS_IDS_MAPPING_REMOVED", adapter != null && adapter.isSelectAll());
            intent.putExtra("CONTACTS_IDS_MERGED", mergedIds);
            intent.putExtra("CONTACTS_MODIFIED", contactsModified);
            setResult(RESULT_OK, intent);
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.merge == view.getId()) {
            new MergeSelectedTask().execute();
        }

    }

    /**
     * Binds the views and the toolbar only; loading is left to onResume so it reruns each time the
     * screen returns.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_duplicates_screen);
        loadAd();
        context = ShowDuplicatesActivity.this;
        displayType = getIntent().getStringExtra("displayTypeId");
        loadingSpinner = (LinearLayout) findViewById(R.id.loading_spinner);

        mergeButton = (TextView) findViewById(R.id.merge);
        duplicatesList = (ListView) findViewById(R.id.duplicatesList);
        mergeButton.setOnClickListener(this);
        contactStore = ContactStatusStore.getInstance();
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        Logger.logDebug(logTag, "onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.duplicates_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void onResume() {
        super.onResume();
        loadDuplicates();
        ContactsUtil.setupTracking(this, logTag);


    }

    /**
     * Reads the category's records off the UI thread; sorting and display happen in onPostExecute
     * on the UI thread.
     */
    private class LoadDuplicatesTask extends
            AsyncTask<Void, Integer, ArrayList<ContactRecord>> {
        protected ArrayList<ContactRecord> doInBackground(Void... params) {
            ArrayList<ContactRecord> contacts = contactStore.getCompleteContacts(displayType, ShowDuplicatesActivity.this);
            return contacts;
        }

        public void onContactsLoaded(final ArrayList<ContactRecord> contacts) {

            ShowDuplicatesActivity.this.contacts = ContactsUtil.sortContactsByName(contacts);
            showDuplicates(ShowDuplicatesActivity.this.contacts);
        }

        @Override
        protected void onPostExecute(final ArrayList<ContactRecord> contacts) {

            onContactsLoaded(contacts);
        }

    }

    /**
     * For each checked group, merges the duplicates into the key id and removes the returned ids
     * from all filters. It then resets both duplicate finders and reloads the store, so the
     * category list fetched afterwards reflects the merges.
     */
    private class MergeSelectedTask extends
            AsyncTask<Void, Integer, ArrayList<ContactRecord>> {
        protected ArrayList<ContactRecord> doInBackground(Void... params) {
            HashMap<String, Set<String>> mergePartners = adapter.getCheckedGroups();
            for (String nonDuplicateId : mergePartners.keySet()) {
                Set<String> duplicateIds = mergePartners.get(nonDuplicateId);
                mergedIds = ContactMerger.mergeContacts(nonDuplicateId, duplicateIds, context);
                ContactIdentifiers.removeContactsFromAllFilters(mergedIds, context);
            }
            //force a reload of duplicateFinders here
            DuplicatePhoneFinder.getInstance().release();
            EmailDuplicateFinder.getInstance().reset();
            ContactStatusStore.getInstance().reload(context);
            return contactStore.getCompleteContacts(displayType, context);
        }

        /**
         * A non-null list replaces the adapter's data, marks the screen modified and clears the
         * checks; null shows a retry toast. The spinner is hidden in both cases.
         */
        public void onMergeFinished(final ArrayList<ContactRecord> contacts) {

            if (contacts != null) {
                ShowDuplicatesActivity.this.contacts = ContactsUtil.sortContactsByName(contacts);
                adapter.setContacts(ShowDuplicatesActivity.this.contacts);
                contactsModified = true;

                ContactsUtil.showShortToast(context, getString(R.string.contacts_merged));
                adapter.clearChecked();
            } else {
                ContactsUtil.showShortToast(context, getString(R.string.please_try_again));
            }
            loadingSpinner.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(final ArrayList<ContactRecord> contacts) {

            onMergeFinished(contacts);
        }

        @Override
        public void onPreExecute() {
            loadingSpinner.setVisibility(View.VISIBLE);
        }

    }
}
