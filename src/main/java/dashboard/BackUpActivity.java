/*
 * An activity that either creates a new contacts backup or offers sharing for backup files that
 * already exist. Without a BACKUP_NAME extra, startBackUp runs a VcfCreator, which reports back
 * through onProgress and onFinished; onFinished reveals the email and Drive share buttons. With
 * the extra, the share buttons appear at once. Both share paths turn the "->"-separated names into
 * file URIs under Downloads, or else use VcfCreator.createdFileUrls. Pressing back while a backup
 * is running asks whether to cancel it.
 */
package dashboard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import backup.ContactsUtil;
import backup.VcfCreator;

import batman.android.deletecontacts.R;
import batman.com.contactslibrary.utils.Logger;

import java.io.File;
import java.util.ArrayList;

public class BackUpActivity extends AppCompatActivity implements View.OnClickListener, VcfCreator.ProgressListener {
    private Context context;
    private String tag = "BackUpActivity";
    private ImageView backUpIcon, mailIcon, driveIcon;
    private TextView progressText, backUpText, emailText, driveText, progressStepsText;
    private boolean backingUp = false;
    /**
     * Holds the max from the latest onProgress call, so onFinished can report how many contacts
     * were backed up.
     */
    private int contactCount = 0;
    private LinearLayout container;
    /**
     * Non-null when the activity was started with BACKUP_NAME. Several file base names are
     * separated by "->".
     */
    private String backUpName = null;
    private boolean isShareReady = false;
    /**
     * True from startBackUp until onFinished. It decides whether pressing back asks for
     * confirmation.
     */
    private boolean isRunning = false;
    private LinearLayout progressContainer, exportContainer;
    /**
     * Kept so that the cancel dialog can stop the running export.
     */
    private VcfCreator backUpTask = null;
    private ProgressBar progressBar;
    private Toolbar toolbar;


    private void startBackUp() {
        // The flag is set before the task starts, so a back press at any point during the run
        // brings up the cancel dialog.
        isRunning = true;
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        backUpIcon.startAnimation(animation);
        backUpTask = new VcfCreator(this, this);
        backUpTask.start();
        backUpText.setText(R.string.back_up_creating);
    }

    private void shareToDrive() {
        ArrayList<Uri> uri = new ArrayList<>();
        ArrayList<String> fileUrls = new ArrayList<>();
        if (backUpName != null) {
            String[] names = backUpName.split("->");
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            for (String name : names) {
                Logger.debug(tag, "fileName :" + name);
                String fullName = "file://" + downloadsDir + File.separator + name + "_VCard.vcf";
                fileUrls.add(fullName);
            }
        } else {
            // Uses the static list that VcfCreator exposes. This is an assignment, so the same
            // list object is read.
            fileUrls = VcfCreator.createdFileUrls;
        }
        for (String url : fileUrls) {
            uri.add(Uri.parse(url));
        }
        ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(this)
                .setChooserTitle("Share Document")
                .setType("text/x-vcard");
        for (Uri u : uri) {
            intentBuilder.addStream(u);
        }
        Intent shareIntent = intentBuilder.getIntent();
        // Limits the share intent to the package "com.google.android.apps.docs" instead of
        // offering every app that accepts vCards.
        shareIntent.setPackage("com.google.android.apps.docs");
        startActivity(Intent.createChooser(shareIntent, getString(R.string.select)));
    }

    private void showExportOptions() {
        container.setVisibility(View.VISIBLE);
        // INVISIBLE hides the progress area but keeps the space it takes in the layout.
        progressContainer.setVisibility(View.INVISIBLE);
    }



    private void showCancelDialog() {
        try {
            final String message = getString(R.string.cancel_backup_process);
            android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(context)
                    .create();
            dialog.setTitle(context.getResources().getString(R.string.app_name) + "!");
            dialog.setMessage(message);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The task is cancelled and the activity finished only if a task
                            // exists. Any failure while building the dialog is swallowed, and no
                            // dialog appears.
                            if (backUpTask != null) {
                                backUpTask.cancel();
                                finish();
                            }
                        }
                    });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        } catch (Exception e) {
        }
    }


    @Override
    public void onProgress(final int progress, final int max, final int progressStep, final int stepTotal) {
        contactCount = max;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // There are two phases. While progress is below max, the bar counts contacts; for
                // example, 40 of 100 shows "40/100". Once progress equals max, the bar switches to
                // steps; for example, step 2 of 5 sets max 5 and progress 2.
                if (progress != max) {
                    progressText.setText(progress + "/" + max + " " + getString(R.string.contacts));
                    progressBar.setMax(max);
                    progressBar.setProgress(progress);
                } else {
                    progressText.setText(max + " " + getString(R.string.contacts_backingup));
                    progressStepsText.setVisibility(View.VISIBLE);
                    progressStepsText.setText(progressStep + "/" + stepTotal + " " + getString(R.string.steps));
                    progressBar.setMax(stepTotal);
                    progressBar.setProgress(progressStep);
                }
            }
        });
        Logger.debug(tag, "progress value :" + progress);
    }

    @Override
    public void onFinished() {
        // Views are updated directly here, so this callback has to be delivered on the UI thread.
        Animation floatAnimation = AnimationUtils.loadAnimation(this, R.anim.floating_icon_inrease);
        exportContainer.startAnimation(floatAnimation);
        showExportOptions();
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.stop_rotate);
        backUpIcon.startAnimation(animation);
        backUpText.setText(getString(R.string.back_up_created) + " - " + contactCount + " " + getString(R.string.contacts));
        backingUp = false;
        isRunning = false;
    }

    public void shareByEmail() {
        try {
            Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_playstore_message) +   getResources().getString(R.string.app_playstore_link));
            ArrayList<Uri> uri = new ArrayList<>();
            ArrayList<String> fileUrls = new ArrayList<>();
            // File URIs are built the same way as in shareToDrive.
            if (backUpName != null) {
                String[] names = backUpName.split("->");
                File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                for (String name : names) {
                    Logger.debug(tag, "fileName :" + name);
                    fileUrls.add("file://" + downloadsDir + File.separator + name + "_VCard.vcf");
                }
            } else {
                fileUrls = VcfCreator.createdFileUrls;
            }
            for (String url : fileUrls) {
                uri.add(Uri.parse(url));
            }
            // All file URIs go out in one send, along with the app name as the subject and the
            // store message as the text.
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, getString(R.string.select)));
        } catch (Exception e) {
            // Failures are only logged; the user sees nothing.
            Logger.error(tag, "emailShare Exception: " + e);
        }
    }

    @Override
    public void onBackPressed() {
        // A running backup needs confirmation before leaving. Otherwise the activity finishes with
        // RESULT_CANCELED.
        if (isRunning) {
            showCancelDialog();
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the mail and Drive icons have this listener, so these two cases cover every click.
        switch (v.getId()) {
            case R.id.im_mail:
                shareByEmail();
                break;
            case R.id.im_drive:
                shareToDrive();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.back_up_activity);
        context = this;
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        backUpIcon = (ImageView) findViewById(R.id.im_back_up);
        mailIcon = (ImageView) findViewById(R.id.im_mail);
        driveIcon = (ImageView) findViewById(R.id.im_drive);
        backUpText = (TextView) findViewById(R.id.back_up_text);
        progressText = (TextView) findViewById(R.id.tv_progress);
        emailText = (TextView) findViewById(R.id.tv_email);
        driveText = (TextView) findViewById(R.id.tv_drive);
        progressStepsText = (TextView) findViewById(R.id.tv_progress_steps);
        exportContainer = (LinearLayout) findViewById(R.id.export_container);
        container = (LinearLayout) findViewById(R.id.container);
        progressContainer = (LinearLayout) findViewById(R.id.progress_container);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        // The extra decides the mode: if present, the screen shows export options for existing
        // files; if absent, it starts a new backup.
        backUpName = getIntent().getStringExtra("BACKUP_NAME");
        if (backUpName != null) {
            Logger.debug(tag, "getIntent :" + backUpName);
            showExportOptions();
            backUpText.setText(R.string.back_up_created);
        } else {
            startBackUp();
        }
        // SRC_IN tints the bar's drawable black while keeping its shape.
        progressBar.getProgressDrawable().setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_IN);
        mailIcon.setOnClickListener(this);
        driveIcon.setOnClickListener(this);
        ContactsUtil.setupTracking(this, tag);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
