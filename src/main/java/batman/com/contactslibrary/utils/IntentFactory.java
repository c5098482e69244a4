/*
 * Builds a VIEW intent with a google.navigation URI that routes to the given destination text.
 */
package batman.com.contactslibrary.utils;

import android.content.Intent;
import android.net.Uri;

public class IntentFactory {
    public static Intent navigationIntent(String lat) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("google.navigation:q=" + lat));

        return i;
    }
}
