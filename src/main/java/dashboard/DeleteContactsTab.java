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
import android.support.v4.app.p;
import android.support.v4.content.i;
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
import backup.ContactsSummaryHelper;
import batman.android.deletecontacts.R;
import batman.com.contactslibrary.constants.ContactsActions;
import batman.com.contactslibrary.contacts.AccessContactsService;
import batman.com.contactslibrary.contacts.AccessRawContactService;
import batman.com.contactslibrary.permissions.PermissionRequest;
import batman.com.contactslibrary.summary.SummaryAdapter;
import batman.com.contactslibrary.summary.SummaryData;
import batman.com.contactslibrary.utils.ContactIdentifiers;
import batman.com.contactslibrary.utils.Logger;

public class DeleteContactsTab extends p {

    private String tag = "DeleteContactsTab";
    private Context context;
    public boolean refreshAllowed = true;
    private boolean dataReady = false;
    private boolean shouldReload = true;
    private AllContactsReceiver allContactsReceiver;
    private SummaryAdapter summaryAdapter;
    private RecyclerView recycler;
    private final int contactsRequestCode = 100;
    private final int duplicatesRequestCode = 101;
    private final int permissionRequestCode = 103;
    private RawContactsReceiver rawContactsReceiver;
    private int pendingCount = 0;
    private DuplicatesReceiver duplicatesReceiver;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.main_screen_layout, container, false);
        context = g();
        recycler = (RecyclerView) rootView.findViewById(R.id.accounts_summary);
        populateDrawerList();

        try {
            AutoBackup.scheduleBackup(context);
            AutoBackup.scheduleRestore(context);
        } catch (Exception e) {
        }
        return rootView;
    }

    public void loadData() {
        if (shouldReload) {
            new LoadContactsTask().execute();
            shouldReload = false;
        }
    }

    private void populateDrawerList() {

        Logger.debug(tag, "populateDrawerList");
        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        SummaryData summaryData = ContactsSummaryHelper.loadSummary(context);
        summaryAdapter = new SummaryAdapter(summaryData);
        recycler.setAdapter(summaryAdapter);
        recycler.setHasFixedSize(true);

        final Handler handler = new Handler();

        LinearLayoutManager llm = new LinearLayoutManager(context);
        recycler.setLayoutManager(llm);

        recycler.a(new RecyclerView.l() {
            @Override
            public boolean a(RecyclerView recyclerView, MotionEvent motionEvent) {
                View child = recyclerView.a(motionEvent.getX(), motionEvent.getY());
                if (child != null && gestureDetector.onTouchEvent(motionEvent)) {
                    final int position = recyclerView.f(child);

                    String dataKey = summaryAdapter.getKey(position);

                    if (!"VALUE_NOT_EXISTS".equals(dataKey)) {
                        child.setBackgroundColor(h().getColor(R.color.light_grey));

                        final View childView = child;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                childView.setBackgroundColor(h().getColor(R.color.white));
                            }
                        }, 100);
                        handleSlideAction(position);
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void a(boolean b) {

            }

            @Override
            public void b(RecyclerView recyclerView, MotionEvent motionEvent) {

            }
        });
    }

    private void handleSlideAction(final int position) {

        Logger.debug(tag, "slideBarAction");
        if (!dataReady) {
            ContactsSummaryHelper.showProgress(context, a(R.string.please_wait));
        } else {
            String title = summaryAdapter.getTitle(position);
            String dataKey = summaryAdapter.getValue(position);

            if (!"0".equals(dataKey) && !"VALUE_NOT_EXISTS".equals(dataKey)) {
                if (h().getString(R.string.accounts).equals(title)) {
                    openAccountDetails();
                } else if (title.contains(h().getString(R.string.duplicate))) {
                    showDuplicates(summaryAdapter.getKey(position));
                } else {
                    openContacts(position);
                }
            }
        }
    }

    private boolean checkReadPermission(int requestCode) {
        String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};
        PermissionRequest permissionRequest = new PermissionRequest(g(), permissions, requestCode);
        return permissionRequest.check();
    }

    public void updateData() {
        if (checkReadPermission(permissionRequestCode)) {
            Logger.debug(tag, "updateData");
            registerRawContactsReceiver();
        }
    }

    private void registerRawContactsReceiver() {

        IntentFilter gcmFilter = new IntentFilter("GET_RAW_CONTACTS");
        rawContactsReceiver = new RawContactsReceiver();
        i.a(context).a(rawContactsReceiver, gcmFilter);

        Intent intent = new Intent(context, AccessRawContactService.class);
        context.startService(intent);
    }

    public class LoadContactsTask extends AsyncTask<Void, Object, SummaryData> {
        protected SummaryData loadInBackground(Void... params) {
            ContactIdentifiers.refresh(context);
            return ContactsSummaryHelper.loadSummary(context);
        }

        @Override
        public void onPostExecute(SummaryData summaryData) {
            onDataLoaded(summaryData);
        }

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
    public void a(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case contactsRequestCode:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    shouldReload = data.getBooleanExtra("CONTACTS_MODIFIED", false);
                    if (shouldReload) {
                        shouldReload = true;
                        loadData();
                        ContactsSummaryHelper.showMessage(context, a(R.string.contacts_updated));
                    }
                }
                break;
            case duplicatesRequestCode:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String[] ignoreIds = data.getStringArrayExtra("CONTACTS_IDS_MERGED");
                    boolean resetDetected = data.getBooleanExtra("CONTACTS_IDS_MAPPING_REMOVED", false);
                    shouldReload = data.getBooleanExtra("CONTACTS_MODIFIED", false);
                    if (ignoreIds != null || shouldReload) {
                        shouldReload = true;
                        loadData();
                        ContactsSummaryHelper.showMessage(context, a(R.string.contacts_updated));
                    } else if (resetDetected) {
                        shouldReload = true;
                        loadData();
                        ContactsSummaryHelper.showMessage(context, a(R.string.contacts_updated));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void a(int requestCode, String permissions[], int[] grantResults) {
        Logger.debug(tag, "onRequestPermissionsResult");
        switch (requestCode) {
            case permissionRequestCode: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadData();
                } else {
                    ContactsSummaryHelper.showMessage(context, a(R.string.without_read_contact_permission));
                    g().finish();
                }
                break;
            }
        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        d(true);
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home_screen_menu, menu);
        super.a(menu, inflater);
    }

    @Override
    public boolean a(MenuItem item) {

        boolean matched = true;
        switch (item.getItemId()) {
            case R.id.action_refresh:
                if (refreshAllowed) {
                    refreshAllowed = false;
                    new LoadContactsTask().execute();
                }
                break;
            default:
                matched = super.a(item);
                break;
        }
        return matched;
    }

    @Override
    public void n() {
        super.n();
        Logger.debug(tag, "onResume");

        if (AccessContactsService.syncComplete) {
            dataReady = true;

            SummaryData summaryData = ContactsSummaryHelper.loadSummary(context);
            summaryAdapter.setData(summaryData);
        }

        // Below API 23 the reload on resume is skipped
        boolean hasPermissionGranted = false;
        if (Build.VERSION.SDK_INT >= 23) {
            hasPermissionGranted = context.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        }

        if (shouldReload && hasPermissionGranted) {
            new LoadContactsTask().execute();
            shouldReload = false;
        }
    }

    @Override
    public void p() {
        super.p();
        Logger.debug(tag, "onDestroy");

        if (allContactsReceiver != null) {
            i.a(context).a(allContactsReceiver);
        }
        if (rawContactsReceiver != null) {
            i.a(context).a(rawContactsReceiver);
        }
        if (duplicatesReceiver != null) {
            i.a(context).a(duplicatesReceiver);
        }
    }

    private void openAccountDetails() {
        Intent intent = new Intent(context, AccountDetailScreen.class);
        a(intent);
        g().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    private void openContacts(int position) {
        showContacts(summaryAdapter.getTitle(position), summaryAdapter.getKey(position));
    }

    private void showContacts(String title, String selectedId) {

        try {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("selectedId", selectedId);

            Intent intent = new Intent(context, ContactsListActivity.class);
            intent.putExtras(bundle);
            a(intent, contactsRequestCode);
            g().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } catch (Exception e) {
            Logger.error(tag, "showContacts Exception: " + e);
        }
    }

    private void showDuplicates(String displayTypeId) {
        Intent intent = new Intent(context, ShowDuplicatesActivity.class);
        intent.putExtra("displayTypeId", displayTypeId);
        a(intent, duplicatesRequestCode);
        g().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    private class RawContactsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Logger.debug(tag, "RAW Contacts received.");
                if (intent != null) {
                    String[] contactsIdsArray = intent.getStringArrayExtra("CONTACTS_IDS_LIST");

                    SummaryData summaryData = ContactsSummaryHelper.loadSummary(context);
                    summaryAdapter.setData(summaryData);

                    if (rawContactsReceiver != null) {
                        i.a(context).a(rawContactsReceiver);
                    }
                    startContactsService(contactsIdsArray);
                }
            } catch (Exception e) {
                Logger.error(tag, "onReceive Exception: " + e);
            }
        }
    }

    private void startContactsService(String[] contactsIdsArray) {

        IntentFilter gcmFilter = new IntentFilter(ContactsActions.ACTION_ALL_CONTACTS);
        allContactsReceiver = new AllContactsReceiver();
        i.a(context).a(allContactsReceiver, gcmFilter);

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
                        i.a(context).a(allContactsReceiver);
                    }

                    dataReady = true;
                    SummaryData summaryData = ContactsSummaryHelper.loadSummary(context);
                    summaryAdapter.setData(summaryData);
                }
            } catch (Exception e) {
            }
        }
    }

    private class DuplicatesReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Logger.debug(tag, "All Duplicates received.");
                if (intent != null) {
                    if (duplicatesReceiver != null) {
                        i.a(context).a(duplicatesReceiver);
                    }

                    SummaryData summaryData = ContactsSummaryHelper.loadSummary(context);
                    summaryAdapter.setData(summaryData);
                    dataReady = true;
                }
            } catch (Exception e) {
            }
        }
    }
}
