/*
 * An activity that lists the accounts owning the device's contacts, each shown with the label and
 * icon of an installed app. The loadContactAccounts method reads the raw contacts and groups
 * account names by account type. It also groups the IDs found in the stored PHONE_CONTACTS set by
 * account name, and saves each account's ID set. The collectAccountEntries method then matches
 * each installed package to an account type using isSimilarPackage, and adds one row per account
 * name of that type. Tapping a row opens ContactsListActivity for that account name.
 */
package dashboard;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import backup.ContactsUtil;

import batman.android.deletecontacts.R;
import batman.com.contactslibrary.cache.ContactRepository;
import batman.com.contactslibrary.cache.RawContactStore;
import batman.com.contactslibrary.model.ContactExtra;
import batman.com.contactslibrary.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AccountDetailScreen extends AppCompatActivity
{

    private Context context;
    private String tag="AccountDetailScreen";
    private ListView accountsList;
    private Toolbar toolbar;
    /**
     * Filled from RawContactStore in loadContactAccounts.
     */
    private ArrayList<ContactExtra> contacts;

    /**
     * One row of the list: an app label and icon paired with a single account name. The count is
     * the number of phone contact IDs found for that account name.
     */
    public class AccountEntry
    {
        private String label;
        private List<String> contactIds;
        private String accountName;
        int count;
        private Drawable icon;

        public AccountEntry(String label, String accountName, int count, List<String> contactIds, Drawable icon)
        {
            this.label = label;
            this.accountName = accountName;
            this.count = count;
            this.contactIds = contactIds;
            this.icon = icon;
        }

        public String getLabel()
        {
            return label;
        }

        public String getAccountName()
        {
            return accountName;
        }

        public int getCount()
        {
            return count;
        }

        public Drawable getIcon()
        {
            return icon;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context field and accountsList must be set before loadContactAccounts runs, because
        // that method reads contacts through context and fills accountsList.
        setContentView(R.layout.accounts_screen);
        context=this;
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        accountsList=(ListView)findViewById(R.id.accounts_list);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.accounts));
        loadContactAccounts();
        ContactsUtil.setupTracking(this,tag);
    }

    // Maps an installed package to the account type it most resembles, if any
    private String resolveAccountPackage(String packageName, Set<String> packages)
    {
        // The system package "android" never stands for an account type. The Google search app is
        // mapped directly to the "com.google" type so that Google accounts get its label and icon.
        if ("android".equals(packageName))
            return null;
        if ("com.google.android.googlequicksearchbox".equals(packageName))
            return "com.google";

        // Every other package containing "com.google", such as "com.google.android.gm", is skipped
        // so that it cannot fuzzy-match the "com.google" type and add more rows for the same
        // accounts.
        if (packageName.contains("com.google"))
            return null;

        // The first similar type in the set wins. The set comes from a HashMap, so if several
        // types are similar the one picked depends on iteration order.
        for (String i : packages)
        {
            if (isSimilarPackage(packageName, i))
            {
                Logger.debug(tag,("income name" + packageName));
                Logger.debug(tag,"package name" + i);
                return i;
            }
        }
        return null;
    }

    /**
     * Each installed package that resolves to an account type adds one entry per account name
     * under that type, reusing the app's label and icon.
     */
    private ArrayList<AccountEntry> collectAccountEntries(HashMap<String, List<String>> accountNamesByType, HashMap<String, List<String>> phoneContactsByAccountName)
    {
        ArrayList<AccountEntry> entries = new ArrayList<>();
        PackageManager packageManager = null;
        try {

            final Intent selectionIntent = new Intent(Intent.ACTION_MAIN, null);
            selectionIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            packageManager = getPackageManager();
            // Flag 0 asks for basic package information only.
            List<PackageInfo> packs = packageManager.getInstalledPackages(0);
            Set<String> keySet = accountNamesByType.keySet();
            for(PackageInfo packageInfo : packs)
            {
                if (packageInfo == null ) continue;
                 String name = packageInfo.packageName;
                String accountType= resolveAccountPackage(name, keySet);
                if (accountType == null ) continue;
                String label = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                // The Google search app's label is replaced so that the row reads "Google".
                if("Google App".equals(label))
                {
                    label="Google";
                }
                AccountEntry accountEntry=null;
                Drawable icon = packageInfo.applicationInfo.loadIcon(packageManager);
                List<String> accountNames = accountNamesByType.get(accountType);

                for(String accountName:accountNames)
                {
                    // Every account name in accountNamesByType also has a key in
                    // phoneContactsByAccountName, because loadContactAccounts puts both maps for
                    // each contact. The list is therefore present, though it may be empty.
                    List<String> contacts = phoneContactsByAccountName.get(accountName);
                    accountEntry = new AccountEntry(label, accountName, contacts.size(), contacts, icon);
                    entries.add(accountEntry);
                }
            }
        } catch (Exception e) {
            Logger.error(tag,"getInstalledApps Exception: " + e);
        }
        return entries;
    }
    private void loadContactAccounts() {
        contacts = RawContactStore.getInstance().getRawContacts();

        HashMap<String, List<String>> accountNamesByType = new HashMap();
        HashMap<String, List<String>> phoneContactsByAccountName = new HashMap();
        ContactRepository contactRepository=ContactRepository.getInstance();
        // Only contact IDs in this stored set are counted toward an account.
        Set<String>phoneContactIds=contactRepository.getStringSet("PHONE_CONTACTS",context);
        // For example, take two contacts of type "com.google" and account name "a@x", with IDs 1
        // and 2, where only 1 is in phoneContactIds. The result is accountNamesByType {com.google:
        // [a@x]} and phoneContactsByAccountName {a@x: [1]}. The second map is keyed by account
        // name alone, so the same name under two types shares one list.
        for (ContactExtra contact : contacts) {
            String accountType = contact.getAccountType();
            String accountName = contact.getAccountName();
            List<String> accountNames = accountNamesByType.get(accountType);
            if (null == accountNames) {
                accountNames = new ArrayList();
            }
            if (!accountNames.contains(accountName)) {
                accountNames.add(accountName);
            }
            // The put is repeated even when nothing changed, so a newly created list is always
            // stored. Every account name thus gets a key, even one with no phone contacts.
            accountNamesByType.put(accountType, accountNames);
            List<String> phoneContacts = phoneContactsByAccountName.get(accountName);
            if (null == phoneContacts) {
                phoneContacts = new ArrayList();
            }
            String contactId= contact.getContactId();
            if(!phoneContacts.contains(contactId) && phoneContactIds.contains(contactId)) {
                phoneContacts.add(contactId);
            }
            phoneContactsByAccountName.put(accountName, phoneContacts);
        }

        for(String key : phoneContactsByAccountName.keySet()){
            // Saves each account's phone contact IDs under the account name as the key.
            contactRepository.saveStringSet(key, ContactsUtil.toHashSet(phoneContactsByAccountName.get(key)),context);
        }
        final ArrayList<AccountEntry> entries = collectAccountEntries(accountNamesByType, phoneContactsByAccountName);

        final AccountsListAdapter adapter = new AccountsListAdapter(context,entries);
        accountsList.setAdapter(adapter);
        accountsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle args = new Bundle();
                // The adapter was built from entries, so each item is cast back to AccountEntry.
                AccountEntry accountEntry = (AccountEntry) adapter.getItem(position);
                String selectedId=accountEntry.getAccountName();
                args.putString("title", accountEntry.getLabel());
                // The account name is sent as both displayType and selectedId, and the app label
                // becomes the title.
                args.putString("displayType", selectedId);
                args.putString("selectedId", selectedId);
                Intent intent=new Intent(context, ContactsListActivity.class);
                intent.putExtras(args);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
    }

    // Counts characters matching position by position in each dot-separated segment,
    // relative to the length of packageName
    public boolean isSimilarPackage(String name, String packageName)
    {
        // The dot is escaped because split takes a regular expression.
        String[] nameSplit = name.split("\\.");
        String[] packageSplit = packageName.split("\\.");
        long match = 0;
        int len = Math.min(nameSplit.length, packageSplit.length);
        for(int i=0; i<len; i++) {
            String a = nameSplit[i];
            String b =packageSplit[i];
            int wordLength = Math.min(a.length(), b.length());
            // Example: "com.whatsapp" against "com.whatsapp" gives 3 + 8 = 11 matches out of
            // length 12, about 0.92, which is similar. "com.viber.voip" against "com.whatsapp"
            // matches only "com", giving 3/12 = 0.25, which is not. The dots count toward the
            // denominator.
            for(int j=0; j<wordLength; j++) {
                if(a.charAt(j) == b.charAt(j))
                    ++match;
            }
        }
        Logger.debug(tag,"correct value " + String.valueOf((double) match / packageName.length() > 0.5));
        return (double) match / packageName.length() > 0.5;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Logger.debug(tag,"onAttach");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow, enabled in onCreate, closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
