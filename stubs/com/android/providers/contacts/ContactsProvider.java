/*
 * Stand-in for Android's contacts provider (the host's ContactsProvider, authority
 * com.android.contacts), which the host here does not have: a ContentProvider over its own SQLite
 * tables that answers the app's queries, computing has_phone_number, name_raw_contact_id and
 * contact_id the way the platform's views do. It is not in the app's manifest: the start and the
 * tests register it with Robolectric.setupContentProvider and fill it through insert.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.AggregationExceptions;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactsProvider extends ContentProvider {
    private static final int CONTACTS = 1, CONTACT_LOOKUP = 2, RAW_CONTACTS = 3, DATA = 4, PHONES = 5,
            EMAILS = 6, POSTALS = 7, GROUPS = 8, AGGREGATION_EXCEPTIONS = 9;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String[] TABLES = {null, "contacts", null, "raw_contacts", "data", null, null, null, "groups"};

    private static final String CONTACTS_VIEW = "(SELECT c.*,"
            + " (SELECT MIN(r._id) FROM raw_contacts r WHERE r.contact_id = c._id) AS name_raw_contact_id,"
            + " EXISTS (SELECT 1 FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id"
            + " WHERE r.contact_id = c._id AND d.mimetype = ?) AS has_phone_number FROM contacts c)";
    private static final String DATA_VIEW = "(SELECT d.*, r.contact_id AS contact_id, r.account_name AS account_name,"
            + " r.account_type AS account_type FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id)";

    static {
        String authority = ContactsContract.AUTHORITY;
        MATCHER.addURI(authority, "contacts", CONTACTS);
        MATCHER.addURI(authority, "contacts/lookup/*/#", CONTACT_LOOKUP);
        MATCHER.addURI(authority, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(authority, "data", DATA);
        MATCHER.addURI(authority, "data/phones", PHONES);
        MATCHER.addURI(authority, "data/emails", EMAILS);
        MATCHER.addURI(authority, "data/postals", POSTALS);
        MATCHER.addURI(authority, "groups", GROUPS);
        MATCHER.addURI(authority, "aggregation_exceptions", AGGREGATION_EXCEPTIONS);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The database has no name, so it lives in memory and goes with the provider, where
        // Android's contacts provider keeps it in a file.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
                        + " lookup TEXT, contact_last_updated_timestamp INTEGER, last_time_contacted INTEGER DEFAULT 0,"
                        + " photo_uri TEXT, photo_thumb_uri TEXT)");
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " account_name TEXT, account_type TEXT, version INTEGER DEFAULT 1, dirty INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                        + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT)");
                db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        List<String> args = new ArrayList<>();
        String source = DATA_VIEW;
        String where = null;
        if (match == CONTACTS || match == CONTACT_LOOKUP) {
            source = CONTACTS_VIEW;
            args.add(Phone.CONTENT_ITEM_TYPE);
            if (match == CONTACT_LOOKUP) {
                where = "_id = ?";
                // A lookup URI is matched only by its trailing id here, where Android's provider
                // resolves the contact by its lookup key.
                args.add(uri.getLastPathSegment());
            }
        } else if (match == PHONES || match == EMAILS || match == POSTALS) {
            where = "mimetype = ?";
            args.add(match == PHONES ? Phone.CONTENT_ITEM_TYPE
                    : match == EMAILS ? Email.CONTENT_ITEM_TYPE : StructuredPostal.CONTENT_ITEM_TYPE);
        } else if (match == RAW_CONTACTS || match == GROUPS) {
            source = TABLES[match];
        } else if (match != DATA) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (selection != null)
            where = where == null ? selection : where + " AND (" + selection + ")";
        if (selectionArgs != null)
            args.addAll(Arrays.asList(selectionArgs));
        String sql = SQLiteQueryBuilder.buildQueryString(false, source, projection, where, null, null, sortOrder, null);
        return helper.getReadableDatabase().rawQuery(sql, args.toArray(new String[0]));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match >= TABLES.length || TABLES[match] == null)
            throw new IllegalArgumentException("Unknown URI " + uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Rows can be inserted straight into contacts here, where Android's provider refuses
        // inserts on the Contacts URI and builds contacts from raw contacts itself.
        long id = db.insert(TABLES[match], null, values);
        if (match == CONTACTS && !values.containsKey(ContactsContract.Contacts.LOOKUP_KEY)) {
            ContentValues lookup = new ContentValues();
            lookup.put(ContactsContract.Contacts.LOOKUP_KEY, "0r" + id);
            db.update("contacts", lookup, "_id = ?", new String[]{String.valueOf(id)});
        }
        return ContentUris.withAppendedId(uri, id);
    }

    // A contact's lookup URI deletes the contact with its raw contacts and their data.
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only lookup URIs can be deleted here; Android's provider also deletes through its
        // contacts, raw contacts and data URIs.
        if (MATCHER.match(uri) != CONTACT_LOOKUP)
            throw new IllegalArgumentException("Unknown URI " + uri);
        String[] id = {uri.getLastPathSegment()};
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE contact_id = ?)", id);
        db.delete("raw_contacts", "contact_id = ?", id);
        return db.delete("contacts", "_id = ?", id);
    }

    // Keeping two raw contacts together moves the first into the second's contact; a contact left
    // with no raw contact goes.
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != AGGREGATION_EXCEPTIONS)
            throw new IllegalArgumentException("Unknown URI " + uri);
        Integer type = values.getAsInteger(AggregationExceptions.TYPE);
        // Only TYPE_KEEP_TOGETHER has an effect here; Android's provider also applies the other
        // aggregation exception types.
        if (type == null || type != AggregationExceptions.TYPE_KEEP_TOGETHER)
            return 0;
        String raw1 = values.getAsString(AggregationExceptions.RAW_CONTACT_ID1);
        String target = contactOf(values.getAsString(AggregationExceptions.RAW_CONTACT_ID2));
        String source = contactOf(raw1);
        if (target == null || source == null)
            return 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues moved = new ContentValues();
        moved.put(ContactsContract.RawContacts.CONTACT_ID, target);
        db.update("raw_contacts", moved, "_id = ?", new String[]{raw1});
        db.delete("contacts", "_id = ? AND NOT EXISTS (SELECT 1 FROM raw_contacts WHERE contact_id = ?)",
                new String[]{source, source});
        return 1;
    }

    private String contactOf(String rawContactId) {
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT contact_id FROM raw_contacts WHERE _id = ?", new String[]{String.valueOf(rawContactId)})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gives null in this stub, where Android's provider reports a MIME type for its
        // URIs.
        return null;
    }

    @Override
    public void shutdown() {
        helper.close();
    }
}
