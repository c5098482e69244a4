/*
 * Builds the environment the app runs in under Robolectric and then drives it step by step.
 * setUpDenied clears the app's static singletons and caches, installs two labelled apps and
 * registers ContactsProvider under the contacts authority. It then fills the provider from
 * sample-contacts.json; setUp adds the granted permissions on top of that. AsyncTasks run inline,
 * but IntentServices never start by themselves: runNextService takes each intent the app recorded
 * and builds that service. It then drains the service's looper and the main looper. The other
 * helpers parcel intents, lay out and tap views, and idle the main looper so that posted work
 * runs.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.providers.contacts.ContactsProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import backup.BackupCache;
import backup.VcfCreator;
import batman.com.contactslibrary.cache.ContactRepository;
import batman.com.contactslibrary.cache.RawContactStore;
import batman.com.contactslibrary.contacts.AccessContactsService;
import batman.com.contactslibrary.utils.ContactIdentifiers;
import dashboard.DashBoardTabs;

/**
 * The host's part of a run: the contacts provider with the sample contacts, the account apps and
 * granted permissions a phone has, and the IntentServices and AsyncTasks run as Android runs them.
 */
public class Host {

    /** The sample contacts in the provider, the account apps installed, the permissions granted. */
    public static void setUp() throws Exception {
        // setUpDenied runs first, so the reset and fill are done before any permission exists.
        setUpDenied();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** As setUp, with no permission granted yet; the app's singletons start empty, as in a new process. */
    public static void setUpDenied() throws Exception {
        // Each AsyncTask's background work runs on the calling thread at once; anything it posts
        // to the main looper still waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        // These fields are set by name through reflection, so renaming them in the library breaks
        // this at run time rather than at compile time.
        ReflectionHelpers.setStaticField(ContactRepository.class, "instance", null);
        ReflectionHelpers.setStaticField(RawContactStore.class, "instance", null);
        BackupCache.instance = null;
        VcfCreator.createdFileUrls = null;
        AccessContactsService.syncComplete = false;
        ContactIdentifiers.deleteAllCache(app);
        // The installed packages carry fixed labels that the shadow package manager reports.
        installApp("com.google.android.googlequicksearchbox", "Google App");
        installApp("com.whatsapp", "WhatsApp");
        // Creates the Downloads folder so that code writing files there finds it.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        // The provider must be registered before fill, because fill inserts through the resolver
        // under this authority.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        fill(app.getContentResolver());
    }

    private static void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel gives the label as text, without needing a string resource.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void fill(ContentResolver resolver) throws Exception {
        JSONObject sample;
        // The file is read from the root of the test classpath; if it is missing, the stream is
        // null and readAllBytes throws.
        try (InputStream in = Host.class.getResourceAsStream("/sample-contacts.json")) {
            sample = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Maps each group title to the row id the provider gave it, so contacts can name their
        // groups; a title listed twice keeps the later id.
        Map<String, String> groupIds = new HashMap<>();
        JSONArray groups = sample.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Groups.TITLE, groups.getString(i));
            groupIds.put(groups.getString(i), insert(resolver, ContactsContract.Groups.CONTENT_URI, values));
        }
        JSONArray contacts = sample.getJSONArray("contacts");
        for (int i = 0; i < contacts.length(); i++) {
            JSONObject contact = contacts.getJSONObject(i);
            ContentValues values = new ContentValues();
            // A missing "name" stores a null display name, which is how the sample makes contacts
            // with no name.
            values.put(ContactsContract.Contacts.DISPLAY_NAME, contact.optString("name", null));
            // "contacted" is required; getLong throws JSONException if a contact lacks it.
            values.put(ContactsContract.Contacts.LAST_TIME_CONTACTED, contact.getLong("contacted"));
            // Contacts get distinct timestamps one millisecond apart in file order: the first gets
            // 1700000000000 and the third 1700000000002.
            values.put(ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP, 1700000000000L + i);
            String contactId = insert(resolver, ContactsContract.Contacts.CONTENT_URI, values);
            values = new ContentValues();
            values.put(ContactsContract.RawContacts.CONTACT_ID, contactId);
            // "account" is a two-element array holding the account name, then the account type.
            values.put(ContactsContract.RawContacts.ACCOUNT_NAME, contact.getJSONArray("account").getString(0));
            values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, contact.getJSONArray("account").getString(1));
            String rawId = insert(resolver, ContactsContract.RawContacts.CONTENT_URI, values);
            // A missing array gives null from optJSONArray, and addData then inserts nothing for
            // that kind.
            addData(resolver, rawId, Phone.CONTENT_ITEM_TYPE, contact.optJSONArray("phones"), Phone.TYPE_MOBILE);
            addData(resolver, rawId, Email.CONTENT_ITEM_TYPE, contact.optJSONArray("emails"), Email.TYPE_HOME);
            addData(resolver, rawId, StructuredPostal.CONTENT_ITEM_TYPE, contact.optJSONArray("postals"), StructuredPostal.TYPE_HOME);
            if (contact.has("note"))
                addData(resolver, rawId, Note.CONTENT_ITEM_TYPE, new JSONArray().put(contact.getString("note")), 0);
            JSONArray memberships = contact.optJSONArray("groups");
            for (int g = 0; memberships != null && g < memberships.length(); g++)
                addData(resolver, rawId, GroupMembership.CONTENT_ITEM_TYPE, new JSONArray().put(groupIds.get(memberships.getString(g))), 0);
        }
    }

    /**
     * Each array element becomes its own data row, with the value in DATA1 and the type in DATA2;
     * a null array inserts no rows.
     */
    private static void addData(ContentResolver resolver, String rawId, String mimeType, JSONArray values, int type) throws Exception {
        for (int i = 0; values != null && i < values.length(); i++) {
            ContentValues row = new ContentValues();
            row.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
            row.put(ContactsContract.Data.MIMETYPE, mimeType);
            row.put(ContactsContract.Data.DATA1, values.getString(i));
            row.put(ContactsContract.Data.DATA2, type);
            resolver.insert(ContactsContract.Data.CONTENT_URI, row);
        }
    }

    private static String insert(ContentResolver resolver, Uri uri, ContentValues values) {
        // Returns the row id the provider appended to the returned URI, as a string.
        return resolver.insert(uri, values).getLastPathSegment();
    }

    /** The dashboard started from the launcher, and the scan it starts run to its end. */
    public static ActivityController<DashBoardTabs> scan() {
        ActivityController<DashBoardTabs> controller = Robolectric.buildActivity(DashBoardTabs.class).setup();
        // Runs the services the activity started during setup, and any services they start.
        runServices();
        return controller;
    }

    /** Runs each service the app started, as Android does, until none is left. */
    public static void runServices() {
        // Keeps going as long as services keep starting other services.
        while (runNextService() != null) {
        }
    }

    /** Runs the next service the app started, if any, and returns its class name. */
    public static String runNextService() {
        // Idling first lets work posted to the main looper, which may start services, run before
        // the queue is polled.
        idle();
        // The shadow removes the intent it returns, so each started service runs once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
                // Only create and onStartCommand run here; IntentService passes the intent to its
                // worker looper instead of handling it at once.
                ServiceController<? extends IntentService> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
                // The worker looper is read from IntentService's mServiceLooper field; idling it
                // runs onHandleIntent for the queued intent.
                Looper looper = ReflectionHelpers.getField(controller.get(), "mServiceLooper");
                shadowOf(looper).idle();
                // Idles the main looper again to deliver what the service posted back to it.
                idle();
                controller.destroy();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The intent as the started activity gets it: written to a parcel and read back, as Android passes it. */
    public static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The position is reset to 0 so reading starts at the beginning of what was written.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Extras holding the app's own Parcelable classes need this class loader to be read back.
        copy.setExtrasClassLoader(Host.class.getClassLoader());
        return copy;
    }

    /** Lays the activity out on a phone-sized screen. */
    public static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** A finger's tap on the middle of the view, sent to the view's parent as the screen sends it. */
    public static void tap(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        // getLeft and getTop are in the parent's coordinates, so the event goes to the parent; a
        // view at left 100 with width 200 gives x = 200.
        float x = view.getLeft() + view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, so the pair reads as a short tap.
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Click handlers and the work they post run during this idle.
        idle();
    }

    public static void idle() {
        // Runs every task that is due now on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
