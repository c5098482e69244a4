/*
 * Shows the backup tab: tapping its image starts a new backup, and tapping the surrounding
 * container opens the list of stored backups. The backup path first needs WRITE_EXTERNAL_STORAGE.
 * When that is missing, the fragment asks for it with request code 104 and opens BackUpActivity
 * from onRequestPermissionsResult only if the first result is a grant. onCreateView must run
 * before any click, because it stores the activity as the context every intent is built with.
 */
package dashboard;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batman.android.deletecontacts.R;
import batman.com.contactslibrary.utils.Logger;

public class BackupTab extends Fragment implements View.OnClickListener {
    private Context context;
    private ImageView backupImage;
    private TextView backupText;
    private RelativeLayout backupContainer;
    private String tag = "BackupTab";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.back_up_tab, container, false);
        context = getActivity();

        backupImage = (ImageView) rootView.findViewById(R.id.im_back_up);
        backupText = (TextView) rootView.findViewById(R.id.tv_my_back_up);
        backupContainer = (RelativeLayout) rootView.findViewById(R.id.backup_container);

        backupImage.setOnClickListener(this);
        backupContainer.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 104:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(context, BackUpActivity.class));
                }
                break;
        }
    }

    @Override
    public void onResume() {
        Logger.debug(tag, "onResume Called...");
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back_up:
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Fragment.requestPermissions routes the answer back to this fragment's own
                    // onRequestPermissionsResult.
                    requestPermissions(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 104);
                } else {
                    Intent intent = new Intent(context, BackUpActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.backup_container:
                Intent intent = new Intent(context, BackupListActivity.class);
                startActivity(intent);
                break;
        }
    }
}
