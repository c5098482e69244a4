/*
 * Runs the dashboard's main tab: a summary list of contact groups that fills in step by step as
 * three background services report back. A load clears cached contact data and rebuilds the
 * summary. With READ_CONTACTS granted it then chains local broadcasts: AccessRawContactService
 * sends raw contact ids, and those ids start AccessContactsService. That service's reply marks the
 * data ready and starts DuplicateFinderService, and each reply rebuilds the summary and
 * unregisters its own receiver. Row taps are refused until the data is ready; after that they open
 * account details, a duplicate group or a contact list, and returning activities can ask for a
 * reload through result extras.
 */
package dashboard;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import backup.AutoBackup;
import backup.ContactsUtil;
import batman.android.deletecontacts.R;
import batman.com.contactslibrary.cache.ContactsActions;
import batman.com.contactslibrary.contacts.AccessContactsService;
import batman.com.contactslibrary.contacts.AccessRawContactService;
import batman.com.contactslibrary.duplicates.DuplicateFinderService;
import batman.com.contactslibrary.permissions.PermissionRequest;
import batman.com.contactslibrary.sidebar.SummaryAdapter;
import batman.com.contactslibrary.sidebar.SummaryData;
import batman.com.contactslibrary.utils.ContactIdentifiers;
import batman.com.contactslibrary.utils.Logger;

public class DeleteContactsTab extends Fragment {

    private String tag = "DeleteContactsTab";
    private Context context;
    /**
     * Set false when the refresh item starts a load and back to true by every finished
     * LoadContactsTask; refresh taps are ignored while it is false.
     */
    public boolean refreshAllowed = true;
    /**
     * False until AllContactsReceiver, DuplicatesReceiver or onResume sets it. Until then, row
     * taps only show a please-wait toast.
     */
    private boolean dataReady = false;
    /**
     * Starts true, so the first onResume with the permission granted triggers a load; loadData and
     * onResume clear it after starting one.
     */
    private boolean shouldReload = true;
    private AllContactsReceiver allContactsReceiver;
    private SummaryAdapter summaryAdapter;
    private RecyclerView recycler;
    /**
     * Codes 100 and 101 tell the contact-list and duplicates results apart in onActivityResult;
     * 103 is the code handed to the read-contacts permission check.
     */
    private final int contactsRequestCode = 100;
    private final int duplicatesRequestCode = 101;
    private final int permissionRequestCode = 103;
    private RawContactsReceiver rawContactsReceiver;
    private int pendingCount = 0;
    private DuplicatesReceiver duplicatesReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.main_screen_layout, container, false);
        context = getActivity();
        recycler = (RecyclerView) rootView.findViewById(R.id.accounts_summary);
        // The summary is shown at once from whatever buildSummaryItems returns now, before any
        // load has run.
        populateDrawerList();

        try {
            // A failure while scheduling the automatic backup and restore is caught, so the view
            // is still returned.
            AutoBackup.scheduleBackup(context);
            AutoBackup.scheduleRestore(context);
        } catch (Exception e) {
        }
        return rootView;
    }

    public void loadData() {
        // Does nothing unless a reload is pending, and clears the flag so a second call does not
        // start another task.
        if (shouldReload) {
            new LoadContactsTask().execute();
            shouldReload = false;
        }
    }

    private void populateDrawerList() {

        Logger.debug(tag, "populateDrawerList");
        // The detector reports true only for a single tap-up, so scrolls and flings pass through
        // to the list instead of selecting a row.
        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        SummaryData summaryData = ContactsUtil.buildSummaryItems(context);
        summaryAdapter = new SummaryAdapter(summaryData);
        recycler.setAdapter(summaryAdapter);
        recycler.setHasFixedSize(true);

        final Handler handler = new Handler();

        LinearLayoutManager llm = new LinearLayoutManager(context);
        recycler.setLayoutManager(llm);

        recycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (child != null && gestureDetector.onTouchEvent(motionEvent)) {
                    final int position = recyclerView.getChildAdapterPosition(child);

                    String dataKey = summaryAdapter.getTag(position);

                    // Rows whose tag is VALUE_NOT_EXISTS are left alone, and the touch is not
                    // consumed.
                    if (!"VALUE_NOT_EXISTS".equals(dataKey)) {
                        child.setBackgroundColor(getResources().getColor(R.color.light_grey));

                        final View childView = child;
                        // The row turns light grey and is set back to white 100 ms later through
                        // the main-thread handler, while the action itself runs right away.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                childView.setBackgroundColor(getResources().getColor(R.color.white));
                            }
                        }, 100);
                        handleSlideAction(position);
                        // Returning true intercepts the gesture, so the list does not also handle
                        // the tap.
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }
        });
    }

    private void handleSlideAction(final int position) {

        Logger.debug(tag, "slideBarAction");
        if (!dataReady) {
            ContactsUtil.showLongToast(context, getString(R.string.please_wait));
        } else {
            String title = summaryAdapter.getName(position);
            String count = summaryAdapter.getCountText(position);

            // Rows whose count text is 0 or VALUE_NOT_EXISTS open nothing; the rest are routed by
            // title. A title equal to the accounts string opens account details, and one
            // containing the duplicate string opens that duplicate group by its tag. Any other
            // title opens a contact list.
            if (!"0".equals(count) && !"VALUE_NOT_EXISTS".equals(count)) {
                if (getResources().getString(R.string.accounts).equals(title)) {
                    openAccountDetails();
                } else if (title.contains(getResources().getString(R.string.duplicate))) {
                    showDuplicates(summaryAdapter.getTag(position));
                } else {
                    openContacts(position);
                }
            }
        }
    }

    private boolean checkReadPermission(int requestCode) {
        String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};
        PermissionRequest permissionRequest = new PermissionRequest(getActivity(), permissions, requestCode);
        // Returns whether READ_CONTACTS is already held, as reported by PermissionRequest.
        return permissionRequest.hasAllPermissions();
    }

    public void updateData() {
        if (checkReadPermission(permissionRequestCode)) {
            Logger.debug(tag, "updateData");
            // Without the permission nothing is started, and the summary keeps its current data.
            registerRawContactsReceiver();
        }
    }

    private void registerRawContactsReceiver() {

        // The receiver is registered before the service starts, so the GET_RAW_CONTACTS broadcast
        // cannot arrive before anything listens for it.
        IntentFilter filter = new IntentFilter("GET_RAW_CONTACTS");
        rawContactsReceiver = new RawContactsReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(rawContactsReceiver, filter);

        Intent intent = new Intent(context, AccessRawContactService.class);
        context.startService(intent);
    }

    public class LoadContactsTask extends AsyncTask<Void, Object, SummaryData> {
        protected SummaryData loadInBackground(Void... params) {
            // Runs on the background thread: clears the cached contact identifiers, then builds
            // fresh summary data.
            ContactIdentifiers.deleteAllCache(context);
            return ContactsUtil.buildSummaryItems(context);
        }

        @Override
        public void onPostExecute(SummaryData summaryData) {
            onDataLoaded(summaryData);
        }

        /**
         * Runs on the main thread: shows the rebuilt summary, starts the service chain through
         * updateData, and re-enables the refresh item.
         */
        public void onDataLoaded(SummaryData summaryData) {
            summaryAdapter.setData(summaryData);
            updateData();
            refreshAllowed = true;
        }

        @Override
        protected SummaryData doInBackground(Void... params) {
            return loadInBackground(params);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case contactsRequestCode:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The flag is taken straight from the result, so a result without
                    // CONTACTS_MODIFIED sets shouldReload to false.
                    shouldReload = data.getBooleanExtra("CONTACTS_MODIFIED", false);
                    if (shouldReload) {
                        shouldReload = true;
                        loadData();
                        ContactsUtil.showShortToast(context, getString(R.string.contacts_updated));
                    }
                }
                break;
            case duplicatesRequestCode:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String[] ignoreIds = data.getStringArrayExtra("CONTACTS_IDS_MERGED");
                    boolean resetDetected = data.getBooleanExtra("CONTACTS_IDS_MAPPING_REMOVED", false);
                    shouldReload = data.getBooleanExtra("CONTACTS_MODIFIED", false);
                    // Merged ids, a CONTACTS_MODIFIED flag or a removed id mapping each lead to
                    // the same reload and toast.
                    if (ignoreIds != null || shouldReload) {
                        shouldReload = true;
                        loadData();
                        ContactsUtil.showShortToast(context, getString(R.string.contacts_updated));
                    } else if (resetDetected) {
                        shouldReload = true;
                        loadData();
                        ContactsUtil.showShortToast(context, getString(R.string.contacts_updated));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Logger.debug(tag, "onRequestPermissionsResult");
        switch (requestCode) {
            case permissionRequestCode: {
                // A denied or cancelled request shows a toast and closes the hosting activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadData();
                } else {
                    ContactsUtil.showShortToast(context, getString(R.string.without_read_contact_permission));
                    getActivity().finish();
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment add the refresh item to the activity's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home_screen_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean matched = true;
        switch (item.getItemId()) {
            case R.id.action_refresh:
                if (refreshAllowed) {
                    refreshAllowed = false;
                    new LoadContactsTask().execute();
                }
                break;
            default:
                // Items other than refresh go to the default handling, whose result is returned.
                matched = super.onOptionsItemSelected(item);
                break;
        }
        return matched;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(tag, "onResume");

        // When AccessContactsService reports syncComplete, the data is treated as ready and the
        // summary is rebuilt directly.
        if (AccessContactsService.syncComplete) {
            dataReady = true;

            SummaryData summaryData = ContactsUtil.buildSummaryItems(context);
            summaryAdapter.setData(summaryData);
        }

        // Below API 23 the permission was granted at install time
        boolean hasPermissionGranted = true;
        if (Build.VERSION.SDK_INT >= 23) {
            hasPermissionGranted = context.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        }

        // A pending reload starts only with READ_CONTACTS granted; otherwise the flag stays set
        // and the next resume tries again.
        if (shouldReload && hasPermissionGranted) {
            new LoadContactsTask().execute();
            shouldReload = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(tag, "onDestroy");

        // Each receiver field is unregistered if it was ever created; the receivers also
        // unregister themselves after their first broadcast.
        if (allContactsReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(allContactsReceiver);
        }
        if (rawContactsReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(rawContactsReceiver);
        }
        if (duplicatesReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(duplicatesReceiver);
        }
    }

    private void openAccountDetails() {
        Intent intent = new Intent(context, AccountDetailScreen.class);
        startActivity(intent);
        // The right-in/left-out animation replaces the default transition for the activity just
        // started.
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    private void openContacts(int position) {
        showContacts(summaryAdapter.getName(position), summaryAdapter.getTag(position));
    }

    private void showContacts(String title, String selectedId) {

        try {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            // ContactsListActivity gets the summary row's name as title and its tag as selectedId.
            // It is started for a result so that its CONTACTS_MODIFIED flag comes back to
            // onActivityResult.
            bundle.putString("selectedId", selectedId);

            Intent intent = new Intent(context, ContactsListActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, contactsRequestCode);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } catch (Exception e) {
            Logger.error(tag, "showContacts Exception: " + e);
        }
    }

    private void showDuplicates(String displayTypeId) {
        Intent intent = new Intent(context, ShowDuplicatesActivity.class);
        // The summary row's tag is passed as displayTypeId, and the result comes back under code
        // 101.
        intent.putExtra("displayTypeId", displayTypeId);
        startActivityForResult(intent, duplicatesRequestCode);
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    private class RawContactsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Logger.debug(tag, "RAW Contacts received.");
                if (intent != null) {
                    // The id list is forwarded unchanged to AccessContactsService and is null if
                    // the broadcast carried none.
                    String[] contactsIdsArray = intent.getStringArrayExtra("CONTACTS_IDS_LIST");

                    SummaryData summaryData = ContactsUtil.buildSummaryItems(context);
                    summaryAdapter.setData(summaryData);

                    if (rawContactsReceiver != null) {
                        // Unregistering after the first broadcast means each later load registers
                        // a fresh receiver through updateData.
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                    }
                    startContactsService(contactsIdsArray);
                }
            } catch (Exception e) {
                Logger.error(tag, "onReceive Exception: " + e);
            }
        }
    }

    private void startContactsService(String[] contactsIdsArray) {

        IntentFilter filter = new IntentFilter(ContactsActions.allContacts);
        allContactsReceiver = new AllContactsReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(allContactsReceiver, filter);

        Intent intent = new Intent(context, AccessContactsService.class);
        intent.putExtra("CONTACTS_IDS_LIST", contactsIdsArray);
        context.startService(intent);
    }

    private class AllContactsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Logger.debug(tag, "All Contacts received.");
                if (intent != null) {
                    if (allContactsReceiver != null) {
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                    }

                    // Data counts as ready once all contacts have arrived, before the duplicate
                    // search finishes, so rows become tappable while duplicates are still being
                    // found.
                    dataReady = true;
                    SummaryData summaryData = ContactsUtil.buildSummaryItems(context);
                    summaryAdapter.setData(summaryData);
                    startDuplicatesService();
                }
            } catch (Exception e) {
            }
        }
    }

    private void startDuplicatesService() {
        duplicatesReceiver = new DuplicatesReceiver();
        // Registered before DuplicateFinderService starts, so its FIND_DUPLICATES broadcast is not
        // missed.
        LocalBroadcastManager.getInstance(context).registerReceiver(duplicatesReceiver, new IntentFilter("FIND_DUPLICATES"));
        context.startService(new Intent(context, DuplicateFinderService.class));
    }

    private class DuplicatesReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Logger.debug(tag, "All Duplicates received.");
                if (intent != null) {
                    if (duplicatesReceiver != null) {
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                    }

                    // Last step of the chain: the summary is rebuilt one final time and the data
                    // stays marked ready.
                    SummaryData summaryData = ContactsUtil.buildSummaryItems(context);
                    summaryAdapter.setData(summaryData);
                    dataReady = true;
                }
            } catch (Exception e) {
            }
        }
    }
}
