/*
 * Keeps the application context in a static field set in onCreate, and builds one Google Analytics
 * tracker from the app_tracker configuration the first time it is asked for.
 */
package dashboard;

import android.app.Application;
import android.content.Context;

import batman.android.deletecontacts.R;
import batman.com.contactslibrary.utils.Logger;

/**
 * Entry point into the Application
 */
public class DeleteContactsApplication extends Application
{
    private static Context                  appContext;
    private String                          logTag          = "DeleteContactsApplication";

    // Google Analytics Tracker
    private com.google.android.gms.analytics.Tracker tracker;

    /**
     * Synchronized so that concurrent first calls create only one tracker. On failure the error is
     * logged, and null is returned if no tracker was built yet. It relies on onCreate having set
     * appContext.
     */
    public synchronized com.google.android.gms.analytics.Tracker getDefaultTracker()
    {
        try
        {
            if(tracker==null)
            {
                com.google.android.gms.analytics.GoogleAnalytics analytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance(appContext);
                tracker = analytics.newTracker(R.xml.app_tracker);
            }
        }catch(Exception e)
        {
            Logger.error(logTag,"getDefaultTracker Exception: "+e);
        }
        return tracker;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
