/*
 * Supplies the dashboard pager with the delete-contacts tab at position 0 and the backup tab at
 * position 1, keeping the latest BackupTab it built in a field. The tab count comes from the
 * caller, and any position other than 0 or 1 returns null.
 */
package dashboard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class DashboardPagerAdapter extends FragmentPagerAdapter {
    BackupTab backupTab;
    // Count number of tabs
    private int tabCount;

    public DashboardPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Returning the current tabs
        switch (position) {
            case 0:
                return new DeleteContactsTab();
            case 1:
                backupTab = new BackupTab();
                return backupTab;
        }
        return null;
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
