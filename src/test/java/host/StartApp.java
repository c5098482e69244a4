package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import batman.android.deletecontacts.R;
import dashboard.DashBoardTabs;

/**
 * Starts the app in its host: the launcher activity over the sample contacts, the scan run to its
 * end, then the dashboard's summary printed and drawn to target/dashboard.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.setUp();
        DashBoardTabs activity = Host.scan().get();
        Host.layOut(activity);
        View root = activity.getWindow().getDecorView();

        RecyclerView summary = activity.findViewById(R.id.accounts_summary);
        for (int i = 0; i < summary.getChildCount(); i++) {
            View row = summary.getChildAt(i);
            TextView name = row.findViewById(R.id.normal_sidebar_name);
            TextView count = row.findViewById(R.id.normal_sidebar_count);
            if (name == null)
                name = row.findViewById(R.id.title_sidebar_name);
            System.out.println(name.getText() + (count == null ? "" : ": " + count.getText()));
        }

        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/dashboard.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/dashboard.png");
    }
}
