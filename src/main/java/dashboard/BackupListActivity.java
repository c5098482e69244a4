/*
 * Lists saved backups from the BackupCache singleton and lets the user open or remove them.
 * onCreate loads the entries into both the backups field and a VcfBackupAdapter. A tap passes the
 * tapped entry's second StringQuad value as BACKUP_NAME to BackUpActivity under request code 105.
 * When that activity returns RESULT_OK, or when the delete menu item runs, the entries are read
 * again and handed to the adapter, so the screen and the backups field stay in step.
 */
package dashboard;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import backup.BackupCache;
import backup.ContactsUtil;
import batman.android.deletecontacts.R;
import batman.com.contactslibrary.utils.Logger;
import pairs.StringQuad;

import java.util.ArrayList;

/**
 * Activity to display a list of previous backups
 */
public class BackupListActivity extends AppCompatActivity
{
    private Toolbar             toolbar;
    private VcfBackupAdapter    adapter;
    private ListView            listView;
    private BackupCache backupManager;
    private String              logTag      = "BackupListActivity";
    /**
     * Click positions index straight into this list, so every reload assigns it together with
     * adapter.setContacts; a stale list would open the wrong backup.
     */
    private ArrayList<StringQuad> backups   = new ArrayList<StringQuad>();

    /**
     * Callback for the BackUpActivity. If a backup was edited, refresh the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a RESULT_OK return from request 105 reloads the list; cancelled returns and other
        // request codes leave it as it is.
        if(resultCode == RESULT_OK)
        {
            // Refresh the UI in the list
            if(requestCode == 105)
            {
                backups     = backupManager.getEntries(this);
                adapter.setBackups(backups);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vcf_list);
        listView        = (ListView) findViewById(R.id.vcf_list);
        backupManager   = BackupCache.getInstance();
        backups         = backupManager.getEntries(this);
        adapter         = new VcfBackupAdapter(backups, this);

        listView.setAdapter(adapter);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.local_storage);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        // Open the selected backup in BackUpActivity
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                Logger.debug(logTag, "int " + i + "long" + l);
                Intent intent = new Intent(BackupListActivity.this, BackUpActivity.class);
                // Position i is used as an index into backups, which holds the same entries the
                // adapter was last given.
                intent.putExtra("BACKUP_NAME", backups.get(i).getSecond());
                startActivityForResult(intent, 105);
            }
        });


        ContactsUtil.setupTracking(this,logTag);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        Logger.debug(logTag, "onCreateOptionsMenu");
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.delete_item, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handle option item selections
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        boolean returnValue = true;

        switch (item.getItemId())
        {
            case R.id.delete_menu:
                // Remove the checked backups and refresh the list

                if (adapter.getCheckedIds().size()>0)
                {
                    Logger.debug(logTag, "delete clicked.."+adapter.getCheckedIds().size());
                    // The checked ids are passed to the cache first, so the getEntries call that
                    // follows reads the list after the change.
                    backupManager.deleteIds(adapter.getCheckedIds(), this);
                    backups     = backupManager.getEntries(this);
                    // The count in the toast is read from the adapter's checked ids before the
                    // adapter is handed the reloaded list.
                    Toast.makeText(this, adapter.getCheckedIds().size()+" "+getString(R.string.rows_deleted),
                            Toast.LENGTH_LONG).show();
                    adapter.setBackups(backups);
                }
                else
                {
                    Toast.makeText(this, R.string.select_items, Toast.LENGTH_LONG).show();
                }
                break;

            default:
                // Other items go to the default handling, and its return value is passed back.
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }
}
