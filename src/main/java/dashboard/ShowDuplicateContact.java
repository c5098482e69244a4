/*
 * Displays one contact's duplicate group. The header shows the primary contact's name, account key
 * and photo (or its initial), and the list shows each duplicate record. A merged preview is
 * assembled in memory from all of the duplicates. onCreate reads the ids from the launching intent
 * and loads the primary record; onResume then fetches the group, installs a fresh adapter and
 * rebuilds the preview, so both follow the current group. Photos load on AsyncTask background
 * threads and are applied on the UI thread, where the shared photoLoaded flag keeps later photos
 * from replacing one already shown. Tapping the header opens the preview in the details screen,
 * and the merge button merges the group in the background, then returns RESULT_OK and finishes on
 * success.
 */
package dashboard;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batman.android.deletecontacts.R;
import batman.com.contactslibrary.contacts.ContactDuplicates;
import batman.com.contactslibrary.contacts.ContactMerger;
import batman.com.contactslibrary.contacts.ContactReader;
import batman.com.contactslibrary.cache.ContactRepository;
import batman.com.contactslibrary.contacts2.ContactStatusStore;
import batman.com.contactslibrary.model.ContactRecord;
import batman.com.contactslibrary.ui.CircleImageView;
import batman.com.contactslibrary.ui.ContactDetailsActivity;
import batman.com.contactslibrary.utils.ContactIdentifiers;
import batman.com.contactslibrary.utils.Logger;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import backup.ContactsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the duplicates of one contact together with a preview of the merged contact on the top.
 * User can see details of each contact by clicking on it and merge the duplicates from here.
 */
public class ShowDuplicateContact extends AppCompatActivity implements View.OnClickListener {
    /**
     * Supplies the duplicate group in onResume; onCreate assigns this field and contactCache the
     * same ContactStatusStore instance.
     */
    private ContactStatusStore contactStore;
    private ContactStatusStore contactCache;
    private ContactRepository contactRepo;
    /**
     * Category key from the "displayId" extra, passed with completeContactId to getDuplicateGroup.
     */
    private String displayId;
    /**
     * Id of the contact whose duplicates are shown; it is also the id of the merged preview and
     * the target that MergeContactsTask merges the group into.
     */
    private String completeContactId;
    private CircleImageView contactPic;
    /**
     * Becomes true once any bitmap is placed in the header and is never reset. createMergedContact
     * and ContactPhotoTask check it so a later photo does not override the first one shown.
     */
    private boolean photoLoaded = false;
    /**
     * Records of the current duplicate group, refreshed on every onResume; createMergedContact
     * walks them in this order.
     */
    private ArrayList<ContactRecord> contacts;
    private ListView duplicateList;
    private TextView firstLetterView;
    private TextView contactAccountView;
    /**
     * Loaded in onCreate; supplies the preview's label and notes and the fallback initial letter
     * for the header.
     */
    private ContactRecord primaryContact;
    private String displayTypeId;
    private TextView contactNameView;
    private Context context;
    private String logTag = "ShowDuplicateContact";
    /**
     * Maps a contact id to the account name shown under each row's name.
     */
    private HashMap<String, String> detailsMap = null;
    /**
     * Ids of the duplicate group; the same set feeds the list and is handed to ContactMerger on
     * merge.
     */
    private Set<String> selectedIds;
    private LinearLayout duplicateLayout;
    private TextView mergeButton;
    private ProgressBar loadingSpinner;
    /**
     * In-memory preview only; it is rebuilt on each onResume and is written nowhere by this class.
     */
    private ContactRecord mergedContact;


    /**
     * Builds a lookup URI from the record's numeric contact id and its lookup key, then reads the
     * thumbnail. Any exception, including a NumberFormatException from a non-numeric id, returns
     * null, and callers treat null as "show the initial letter".
     */
    private Bitmap loadContactPhoto(ContactRecord contactRecord) {
        try {
            String lookupKey = ContactIdentifiers.getLookupKey(contactRecord);
            Uri contactUri =
                    Contacts.getLookupUri(Long.valueOf(contactRecord.getContactId()), lookupKey);
            return ContactReader.loadThumbnail(contactUri, getContentResolver());

        } catch (Exception e) {
            return null;
        }

    }


    /**
     * Resolves the group's ids to full records through the repository, converting the set to the
     * array form it takes.
     */
    private ArrayList<ContactRecord> findDuplicates(Set<String> ids) {

        return contactRepo.getContacts(ids.toArray(new String[ids.size()]), this);
    }

    /**
     * Starts the preview from a new record carrying the primary's id and label, then copies the
     * primary's notes. It walks every duplicate: the name comes from the first duplicate only, and
     * phones and emails are added unless ContactDuplicates reports the value already in the
     * preview. Addresses are added with no such check. For example, duplicates with phones [A, B]
     * and [B, C] yield A, B, C. Any JSON failure ends the walk and is logged, leaving the preview
     * partly filled.
     */
    private void createMergedContact() {
        mergedContact = new ContactRecord(this.completeContactId, this.primaryContact.getRawContactId(), 999, "0");
        mergedContact.setNotesJson(primaryContact.getNotesJson());
        try {
            String name = null;
            Iterator<ContactRecord> itr = contacts.iterator();
            while (itr.hasNext()) {
                ContactRecord completeContact = itr.next();
                // name stays null until the first record is seen, so later duplicates never
                // overwrite the preview's name.
                if (name == null) {
                    name = completeContact.getName();
                    mergedContact.setFullNameJson(name);
                }
                // A full-size photo task starts for every duplicate until a header photo is shown.
                // Because these run asynchronously, several can be in flight before any of them
                // sets photoLoaded.
                if (!photoLoaded)
                    new ContactPhotoTask().execute(completeContact);
                String phoneList = completeContact.getPhoneJson();
                String addressList = completeContact.getAddressJson();
                //The logic for adding the contact number.
                if (phoneList != null && phoneList.length() > 0) {
                    JSONObject jsonPhoneList = new JSONObject(phoneList);
                    JSONArray phoneArray = jsonPhoneList.getJSONArray("complete_phone");
                    for (int i = 0; i < phoneArray.length(); i++) {
                        JSONObject val = (JSONObject) phoneArray.get(i);
                        String contactNumber = val.getString("phone");
                        String type = val.getString("type");
                        if (ContactDuplicates.isNotDuplicatePhone(contactNumber, mergedContact))
                            mergedContact.addPhone(contactNumber, type, "0");
                    }
                }
                String emailList = completeContact.getEmailJson();

                //The logic for adding the email.

                if (emailList != null && emailList.length() > 0) {
                    JSONObject jsonEmailList = new JSONObject(emailList);
                    JSONArray emailArray = jsonEmailList.getJSONArray("complete_email");

                    for (int j = 0; j < emailArray.length(); j++) {
                        JSONObject val = (JSONObject) emailArray.get(j);
                        String email = val.getString("email");
                        String type = val.getString("type");
                        if (ContactDuplicates.isNotDuplicateEmail(email, mergedContact))
                            mergedContact.addEmail(email, type, "0");
                    }
                }

                //The logic for adding the address.
                if (addressList != null && addressList.length() > 0) {
                    JSONObject jsonAddressList = new JSONObject(addressList);
                    JSONArray addressArray = jsonAddressList.getJSONArray("complete_address");

                    for (int j = 0; j < addressArray.length(); j++) {
                        JSONObject val = (JSONObject) addressArray.get(j);
                        String address = val.getString("address");
                        String type = val.getString("type");
                        String typeCode = val.getString("typeCode");
                        mergedContact.addAddress(address, type, 0.0, 0.0, typeCode);
                    }
                }
            }

        } catch (Exception exp) {
            Logger.logError(logTag, "createMergedCompleteContact exp: " + exp);
        }
    }

    /**
     * Installs the layout's toolbar as the support action bar with a white title; the calls that
     * follow run only after setSupportActionBar has installed it.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.dup_tool_bar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.merge));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * A banner ad is requested only while Logger.enabled is false.
     */
    private void loadAd() {
        if (!Logger.enabled) {
            AdView mAdView = (AdView) findViewById(R.id.duplicate_screen_banner);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * The header row opens the details screen with the merged preview under "COMPLETE_CONTACT";
     * the merge button starts MergeContactsTask.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_duplicate:
                Intent intent = new Intent(context, ContactDetailsActivity.class);
                intent.putExtra("COMPLETE_CONTACT", mergedContact);
                startActivity(intent);
                break;

            case R.id.merge:
                new MergeContactsTask().execute();
                break;
        }

    }

    /**
     * Views must be bound before the photo task starts and before the name is set, and
     * primaryContact must be loaded first because both read it. The list itself is filled later,
     * in onResume.
     */
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.duplicate_contact);
        loadAd();
        context = ShowDuplicateContact.this;
        contactNameView = (TextView) findViewById(R.id.contact_name);
        contactAccountView = (TextView) findViewById(R.id.contact_account);
        mergeButton = (TextView) findViewById(R.id.merge);
        firstLetterView = (TextView) findViewById(R.id.firstLetter);
        contactPic = (CircleImageView) findViewById(R.id.contact_pic);
        duplicateList = (ListView) findViewById(R.id.duplicateContacts);
        loadingSpinner = (ProgressBar) findViewById(R.id.loading_spinner);
        duplicateLayout = (LinearLayout) findViewById(R.id.main_duplicate);
        contactStore = ContactStatusStore.getInstance();
        contactRepo = ContactRepository.getInstance();
        contactCache = ContactStatusStore.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            completeContactId = intent.getStringExtra("completeContactId");
            displayTypeId = getIntent().getStringExtra("displayTypeId");
            // Loads the primary record synchronously on the UI thread from the repository.
            primaryContact = contactRepo.getContact(completeContactId, context);
            displayId = intent.getStringExtra("displayId");
        }
        // Account names are fetched once; each list row looks up its text by contact id.
        detailsMap = contactRepo.getIdAccountMap();
        // Starts the header thumbnail load for the primary contact; its result decides between the
        // photo and the initial letter.
        new ContactImageTask().execute(primaryContact);
        contactNameView.setText(primaryContact.getName());
        // Falls back to empty text when the repository has no main account.
        contactAccountView.setText(contactRepo.getMainAccount() != null ? contactRepo.getMainAccount() : "");
        setupToolbar();
        ContactsUtil.setupTracking(this, logTag);
        duplicateLayout.setOnClickListener(this);
        mergeButton.setOnClickListener(this);
    }

    /**
     * The home arrow returns RESULT_CANCELED, so ShowDuplicatesActivity, which reloads only on
     * RESULT_OK, keeps its list as it is.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Re-reads the group each time the activity returns to the foreground, for example after the
     * details screen, and replaces the adapter. The preview is rebuilt last because
     * createMergedContact iterates the freshly loaded contacts.
     */
    public void onResume() {
        super.onResume();
        selectedIds = contactStore.getDuplicateGroup(displayId, completeContactId);
        contacts = findDuplicates(selectedIds);
        final ContactsAdapter adapter =
                new ContactsAdapter(contacts);
        duplicateList.setAdapter(adapter);
        // A row tap opens the details screen for that single duplicate record.
        duplicateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // send to activity to show;
                Intent intent = new Intent(context, ContactDetailsActivity.class);
                ContactRecord duplicateCompleteContact =
                        (ContactRecord) adapter.getItem(pos);
                intent.putExtra("COMPLETE_CONTACT", duplicateCompleteContact);
                startActivity(intent);
            }
        });

        duplicateList.setVisibility(View.VISIBLE);
        createMergedContact();
    }

    /**
     * Loads the primary contact's thumbnail. On null, the picture is hidden and the uppercase
     * first letter of the primary's name is shown, e.g. "maria" gives "M".
     */
    private class ContactImageTask extends
            AsyncTask<ContactRecord, Integer, Bitmap> {

        protected Bitmap doInBackground(ContactRecord... profile) {
            return loadContactPhoto(profile[0]);
        }

        /**
         * Setting photoLoaded here makes ContactPhotoTask ignore its results once the primary's
         * thumbnail is shown.
         */
        public void onImageLoaded(Bitmap bitmap) {

            if (bitmap != null) {
                photoLoaded = true;
                contactPic.setImageBitmap(bitmap);
                firstLetterView.setVisibility(View.GONE);
            } else {
                firstLetterView.setVisibility(View.VISIBLE);
                contactPic.setVisibility(View.GONE);
                String firstLetter = primaryContact.getName().substring(0, 1).toUpperCase();
                firstLetterView.setText(firstLetter);
            }

        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {

            onImageLoaded(bitmap);
        }

    }

    /**
     * Adapter over the group's records. Each position reports its own view type, with the type
     * count equal to the item count, so ListView only hands getView a recycled row that was built
     * for that same position.
     */
    private class ContactsAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<ContactRecord> contacts;
        private ContentResolver contentResolver;

        public ContactsAdapter(ArrayList<ContactRecord> contacts) {
            this.contacts = contacts;
            contentResolver = getContentResolver();
            this.inflater =
                    (LayoutInflater) ShowDuplicateContact.this
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Same lookup-and-thumbnail steps as loadContactPhoto, using the resolver cached in the
         * constructor; any failure returns null.
         */
        private Bitmap loadPhoto(ContactRecord contactRecord) {
            try {
                String lookupKey = ContactIdentifiers.getLookupKey(contactRecord);
                Uri contactUri =
                        Contacts.getLookupUri(Long.valueOf(contactRecord.getContactId()), lookupKey);
                return ContactReader.loadThumbnail(contactUri, contentResolver);

            } catch (Exception e) {
                return null;
            }
        }

        public int getCount() {
            return contacts.size();
        }

        public Object getItem(int i) {
            return contacts.get(i);
        }

        /**
         * The position doubles as the row id.
         */
        public long getItemId(int i) {
            return i;
        }

        public int getViewTypeCount() {
            return getCount();
        }

        public int getItemViewType(int pos) {
            return pos;
        }

        /**
         * On first use, inflates the row and caches its child views in a ViewHolder stored as the
         * view's tag. It then fills the name, starts the photo load and shows the account name
         * from detailsMap. The extra margin is visible only on the last row; with 3 rows, only
         * position 2 shows it.
         */
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.duplicate_contacts_row, parent, false);
                holder = new ViewHolder();
                holder.extraMarginView = view.findViewById(R.id.extra_margin);
                holder.rowLayout = (LinearLayout) view.findViewById(R.id.rowlayout);
                holder.firstLetterLayout = (RelativeLayout) view.findViewById(R.id.firstLetterLayout);
                holder.firstLetterView = (TextView) view
                        .findViewById(R.id.firstLetter);
                holder.nameView = (TextView) view.findViewById(R.id.contact_name);
                holder.detailsView = (TextView) view.findViewById(R.id.contact_details);
                holder.firstLetterView = (TextView) view
                        .findViewById(R.id.firstLetter);
                holder.selectedView = (ImageView) view
                        .findViewById(R.id.selectedRow);
                holder.accountIconView = (CircleImageView) view
                        .findViewById(R.id.account_icon);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }


            ContactRecord contactRecord = contacts.get(pos);
            if (contactRecord != null) {
                String contactName = contactRecord.getName();
                holder.nameView.setText(contactName);
                // Every getView call starts a new background thumbnail load; its result goes to
                // the holder captured at this moment.
                new RowPhotoTask(holder, contactName).execute(contactRecord);
                // show the label of the contact
                holder.detailsView.setText(detailsMap.get(contactRecord.getContactId()));
                holder.detailsView.setVisibility(View.VISIBLE);
            }

            if (pos == getCount() - 1)
                holder.extraMarginView.setVisibility(View.VISIBLE);
            else
                holder.extraMarginView.setVisibility(View.GONE);

            return view;
        }


        /**
         * Holds the row's holder and name from construction, so the callback updates the row it
         * was started for.
         */
        private class RowPhotoTask extends
                AsyncTask<ContactRecord, Integer, Bitmap> {
            private ViewHolder holder;
            private String name;

            public RowPhotoTask(ViewHolder holder, String name) {
                this.holder = holder;
                this.name = name;
            }

            protected Bitmap doInBackground(ContactRecord... params) {
                return loadPhoto(params[0]);
            }

            /**
             * A null bitmap shows the uppercase first letter of the row's name and hides the
             * account icon.
             */
            public void onImageLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    holder.accountIconView.setImageBitmap(bitmap);
                    holder.firstLetterView.setVisibility(View.GONE);
                } else {
                    holder.firstLetterView.setText(name.substring(0, 1).toUpperCase());
                    holder.firstLetterView.setVisibility(View.VISIBLE);
                    holder.accountIconView.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onPostExecute(final Bitmap bitmap) {
                onImageLoaded(bitmap);
            }
        }

        private class ViewHolder {
            LinearLayout rowLayout;
            TextView firstLetterView;
            TextView nameView;
            CircleImageView accountIconView;
            TextView detailsView;
            ImageView selectedView;
            View extraMarginView;
            RelativeLayout firstLetterLayout;
        }
    }

    /**
     * Merges selectedIds into completeContactId through ContactMerger. It counts as success only
     * when a non-empty id array comes back, and those ids are then removed from all filters. The
     * spinner is shown before the work and hidden when the result arrives.
     */
    private class MergeContactsTask extends
            AsyncTask<Void, Integer, Boolean> {

        protected Boolean doInBackground(Void... params) {
            HashMap<String, Set<String>> mergePartners = new HashMap<String, Set<String>>();
            mergePartners.put(completeContactId, selectedIds);
            String[] mergedIds = ContactMerger.mergeContacts(completeContactId, selectedIds, context);

            if (mergedIds != null && mergedIds.length > 0) {
                ContactIdentifiers.removeContactsFromAllFilters(mergedIds, context);
                return true;

            } else {
                return false;
            }

        }

        /**
         * On success it shows a toast, sets RESULT_OK so the caller reloads its list, and
         * finishes; on failure the screen stays and shows a retry toast.
         */
        public void onMergeResult(final Boolean result) {
            loadingSpinner.setVisibility(View.GONE);
            if (result) {
                ContactsUtil.showShortToast(context, getString(R.string.contacts_merged));
                setResult(RESULT_OK);
                finish();
            } else {
                ContactsUtil.showShortToast(context, getString(R.string.please_try_again));
            }
        }

        @Override
        protected void onPostExecute(final Boolean result) {

            onMergeResult(result);

        }

        @Override
        public void onPreExecute() {
            loadingSpinner.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Loads a full-size photo for a duplicate. If the full-size read throws, it falls back to the
     * thumbnail path in loadContactPhoto, which itself returns null on failure.
     */
    private class ContactPhotoTask extends
            AsyncTask<ContactRecord, Integer, Bitmap> {
        private Bitmap loadPhoto(ContactRecord contactRecord) {
            Bitmap photo = null;
            try {
                String lookupKey = ContactIdentifiers.getLookupKey(contactRecord);
                Uri contactUri =
                        Contacts.getLookupUri(Long.valueOf(contactRecord.getContactId()), lookupKey);
                photo = ContactReader.loadPhoto(contactUri, context.getContentResolver());
            } catch (Exception exception) {
                photo = loadContactPhoto(contactRecord);
            }
            return photo;
        }

        protected Bitmap doInBackground(ContactRecord... params) {

            return loadPhoto(params[0]);
        }

        /**
         * Does nothing once photoLoaded is true. A null result shows the primary's initial but
         * leaves photoLoaded false, so a later non-null photo can still replace it.
         */
        public void onImageLoaded(Bitmap bitmap) {
            if (!photoLoaded) {
                if (bitmap != null) {
                    photoLoaded = true;
                    contactPic.setImageBitmap(bitmap);
                    contactPic.setVisibility(View.VISIBLE);
                    firstLetterView.setVisibility(View.GONE);
                } else {
                    firstLetterView.setVisibility(View.VISIBLE);
                    contactPic.setVisibility(View.GONE);
                    String firstLetter = primaryContact.getName().substring(0, 1).toUpperCase();
                    firstLetterView.setText(firstLetter);
                }
            }
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {

            onImageLoaded(bitmap);
        }

    }
}
