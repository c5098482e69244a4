/*
 * Checks one activity's runtime permissions and, if any is missing, asks the system for the whole
 * set under the caller's request code. Below API level M both methods treat every permission as
 * granted, since there is no runtime check there.
 */
package batman.com.contactslibrary.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import batman.com.contactslibrary.utils.Logger;

//**********************************************
public class PermissionRequest
{
    private  Activity activity=null;
    private int requestCode;
    private String TAG="PermissionsForM";
    private String[] permissions;

    public PermissionRequest(Activity act, String[] permissions, int reqCode)
    {
        this.activity     =  act;
        this.permissions  =   permissions;
        this.requestCode=reqCode;
    }

    //*-----------------------------------------------------------------------------
    public boolean hasAllPermissions() {
        // Get the permission status directly from the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for( String s:  permissions ) {
                if (activity.checkSelfPermission(s) != PackageManager.PERMISSION_GRANTED) {
                    // Stops at the first permission not granted; an empty array counts as all
                    // granted.
                    return false;
                }
            }
        }

        return true;
    }

    //*-----------------------------------------------------------------------------
    public  boolean  checkOrRequest()
    {
        boolean status=false;
        if(hasAllPermissions()){
            Logger.debug(TAG,"permission invoke now..");
            status=true;
        }
        else{
            Logger.debug(TAG,"invoke permission here...");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Requests the full array, including entries already granted; the outcome arrives
                // later in the activity's permission result callback with this request code.
                activity.requestPermissions(permissions, requestCode);
            }
            status=false;
        }
        return  status;
    }
}
