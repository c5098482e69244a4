/*
 * Main screen with two tabs over a ViewPager, whose DashboardPagerAdapter is created with the tab
 * count. onCreate sets up the toolbar and tabs, initialises the ads SDK before requesting the
 * banner, starts tracking, and asks for READ_CONTACTS. It then links the pager and the tabs in
 * both directions, so swipes and tab taps stay in step.
 */
package dashboard;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import backup.ContactsUtil;
import batman.android.deletecontacts.R;
import batman.com.contactslibrary.permissions.PermissionRequest;
import batman.com.contactslibrary.utils.Logger;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class DashBoardTabs extends AppCompatActivity
{
    private Toolbar toolbar;
    private String logTag           = "DashboardTabs";

    private boolean requestReadContactsPermission(int requestCode)
    {
        boolean hasPermission = false;
        String[] permissionsArray =
        {
                Manifest.permission.READ_CONTACTS
        };
        // Request code 103 from onCreate is passed to PermissionRequest together with the single
        // READ_CONTACTS permission.
        PermissionRequest permission   = new PermissionRequest(DashBoardTabs.this, permissionsArray, requestCode);
        hasPermission                  = permission.checkOrRequest();

        return hasPermission;
    }

    private void loadBannerAd()
    {
        // The banner is requested only outside Logger.testMode.
        if(!Logger.testMode)
        {
            AdView adView = (AdView) findViewById(R.id.main_screen_banner);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_tabs);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        // Initialise tabs
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.contacts));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.backup));

        // GRAVITY_FILL spreads the two tabs across the full width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Initialise ads
        MobileAds.initialize(this, getString(R.string.ad_app_id));
        // Called after MobileAds.initialize, so the SDK is set up with the app id before the first
        // ad request.
        loadBannerAd();

        ContactsUtil.setupTracking(this, logTag);
        requestReadContactsPermission(103);

        // Keep the pager and the tabs in sync
        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The page count comes from the tabs already added, so the pager has exactly one page per
        // tab, here two.
        final DashboardPagerAdapter adapter = new DashboardPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        pager.setAdapter(adapter);

        // TabLayoutOnPageChangeListener moves the selected tab when the user swipes between pages.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // One tab callback sets the pager to the tab's position; the other two callbacks
                // do nothing.
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    // Hands the READ_CONTACTS result (request code 103) on to the tabs, where DeleteContactsTab acts on it
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
}
