package dashboard;

import android.support.v4.app.p;
import android.support.v4.app.t;
import android.support.v4.app.y;

public class DashboardPagerAdapter extends y {
    BackupTab backupTab;
    // Count number of tabs
    private int tabCount;

    public DashboardPagerAdapter(t fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public p a(int position) {
        // Returning the current tabs
        switch (position) {
            case 0:
                DeleteContactsTab deleteContactsTab = new DeleteContactsTab();
                return deleteContactsTab;
            case 1:
                backupTab = new BackupTab();
                return backupTab;
        }
        return null;
    }

    @Override
    public int b() {
        return tabCount;
    }
}
