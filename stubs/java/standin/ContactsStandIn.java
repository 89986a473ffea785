// Stands in for the phone's contacts provider (authority "com.android.contacts",
// ContactsContract): a ContentProvider on an in-memory SQLite database with the raw_contacts and
// data tables and the Contacts and Data views that ContactUtil (and through it ContactActivity,
// ContactDetail, ContactModify, ShortCut, ShortCutAdapter) queries, inserts into, updates and
// deletes from, including contacts/<id>/photo for Contacts.openContactPhotoInputStream.
// As with RawContacts.AGGREGATION_MODE_DISABLED, every raw contact is its own contact: contact _id
// equals raw contact _id. Like the real provider it fills a postal row's formatted address (data1)
// from its parts when none is given, marks raw contacts deleted unless the caller is a sync
// adapter, and takes a contact's display name from its name row (else its first phone number).
// Seeded from contacts.json in the stand-ins' data folder (stubs/data, on the class path).
// Registered by StandIns with Robolectric.setupContentProvider(ContactsStandIn.class, "com.android.contacts").
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsStandIn extends ContentProvider {

    public static final String AUTHORITY = ContactsContract.AUTHORITY;

    private static final int RAW_CONTACTS = 1, RAW_CONTACT = 2, DATA = 3, DATUM = 4,
            CONTACTS = 5, CONTACT = 6, CONTACT_PHOTO = 7;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(AUTHORITY, "raw_contacts/#", RAW_CONTACT);
        MATCHER.addURI(AUTHORITY, "data", DATA);
        MATCHER.addURI(AUTHORITY, "data/#", DATUM);
        MATCHER.addURI(AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(AUTHORITY, "contacts/#", CONTACT);
        MATCHER.addURI(AUTHORITY, "contacts/#/photo", CONTACT_PHOTO);
    }

    private static final String[] RAW_COLUMNS = {
            "contact_id", "account_name", "account_type", "data_set", "sourceid", "version", "dirty",
            "deleted", "aggregation_mode", "starred", "pinned", "times_contacted", "last_time_contacted",
            "custom_ringtone", "send_to_voicemail", "sync1", "sync2", "sync3", "sync4" };
    /** What may be changed through contacts or contacts/#; it is written to the contact's raw contacts. */
    private static final String[] CONTACT_WRITABLE = {
            "starred", "pinned", "times_contacted", "last_time_contacted", "custom_ringtone", "send_to_voicemail" };
    /** Postal parts, in the order the formatted address is composed of them. */
    private static final String[] POSTAL_PARTS = {
            StructuredPostal.STREET, StructuredPostal.POBOX, StructuredPostal.NEIGHBORHOOD, StructuredPostal.CITY,
            StructuredPostal.REGION, StructuredPostal.POSTCODE, StructuredPostal.COUNTRY };

    /**
     * In these views a contact's name comes only from its first name row or first phone row, with
     * display_name_source 40, 20 or else 0. Android's contacts provider also falls back to email,
     * nickname and organization rows. Here display_name_alt repeats display_name instead of the
     * family-name-first form, phonetic_name is always null, and lookup is the contact id as text
     * rather than a real lookup key.
     */
    private static final String SCHEMA[] = {
            "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                    + " account_name TEXT, account_type TEXT, data_set TEXT, sourceid TEXT,"
                    + " version INTEGER NOT NULL DEFAULT 1, dirty INTEGER NOT NULL DEFAULT 0,"
                    + " deleted INTEGER NOT NULL DEFAULT 0, aggregation_mode INTEGER NOT NULL DEFAULT 0,"
                    + " starred INTEGER NOT NULL DEFAULT 0, pinned INTEGER NOT NULL DEFAULT 0,"
                    + " times_contacted INTEGER NOT NULL DEFAULT 0, last_time_contacted INTEGER,"
                    + " custom_ringtone TEXT, send_to_voicemail INTEGER NOT NULL DEFAULT 0,"
                    + " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)",
            "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " raw_contact_id INTEGER NOT NULL REFERENCES raw_contacts(_id),"
                    + " mimetype TEXT NOT NULL, res_package TEXT, is_read_only INTEGER NOT NULL DEFAULT 0,"
                    + " is_primary INTEGER NOT NULL DEFAULT 0, is_super_primary INTEGER NOT NULL DEFAULT 0,"
                    + " data_version INTEGER NOT NULL DEFAULT 0,"
                    + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT,"
                    + " data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT,"
                    + " data14 TEXT, data15 TEXT,"
                    + " data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, data_sync4 TEXT)",
            "CREATE INDEX data_raw ON data (raw_contact_id)",
            // Live raw contacts with what their contact shows.
            "CREATE VIEW view_raw AS SELECT rc.*,"
                    + " (SELECT data1 FROM data WHERE raw_contact_id = rc._id AND mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "' ORDER BY _id LIMIT 1) AS name_value,"
                    + " (SELECT data1 FROM data WHERE raw_contact_id = rc._id AND mimetype = '" + Phone.CONTENT_ITEM_TYPE + "' ORDER BY _id LIMIT 1) AS phone_value,"
                    + " (SELECT _id FROM data WHERE raw_contact_id = rc._id AND mimetype = '" + Photo.CONTENT_ITEM_TYPE + "' AND data15 IS NOT NULL ORDER BY _id LIMIT 1) AS photo_data_id"
                    + " FROM raw_contacts rc WHERE rc.deleted = 0",
            // ContactsContract.Contacts: one contact per live raw contact.
            "CREATE VIEW view_contacts AS SELECT contact_id AS _id,"
                    + " COALESCE(name_value, phone_value) AS display_name,"
                    + " COALESCE(name_value, phone_value) AS display_name_alt,"
                    + " CASE WHEN name_value IS NOT NULL THEN 40 WHEN phone_value IS NOT NULL THEN 20 ELSE 0 END AS display_name_source,"
                    + " NULL AS phonetic_name,"
                    + " COALESCE(name_value, phone_value) AS sort_key,"
                    + " COALESCE(name_value, phone_value) AS sort_key_alt,"
                    + " starred, pinned, times_contacted, last_time_contacted, custom_ringtone, send_to_voicemail,"
                    + " photo_data_id AS photo_id, NULL AS photo_file_id,"
                    + " CASE WHEN photo_data_id IS NULL THEN NULL ELSE 'content://" + AUTHORITY + "/contacts/' || contact_id || '/photo' END AS photo_uri,"
                    + " CASE WHEN photo_data_id IS NULL THEN NULL ELSE 'content://" + AUTHORITY + "/contacts/' || contact_id || '/photo' END AS photo_thumb_uri,"
                    + " CAST(contact_id AS TEXT) AS lookup, 1 AS in_visible_group, 1 AS in_default_directory,"
                    + " CASE WHEN phone_value IS NULL THEN 0 ELSE 1 END AS has_phone_number,"
                    + " _id AS name_raw_contact_id"
                    + " FROM view_raw",
            // ContactsContract.Data: each data row with its raw contact's and contact's columns.
            "CREATE VIEW view_data AS SELECT d._id AS _id, d.raw_contact_id, d.mimetype, d.res_package,"
                    + " d.is_read_only, d.is_primary, d.is_super_primary, d.data_version,"
                    + " d.data1, d.data2, d.data3, d.data4, d.data5, d.data6, d.data7, d.data8, d.data9, d.data10,"
                    + " d.data11, d.data12, d.data13, d.data14, d.data15,"
                    + " d.data_sync1, d.data_sync2, d.data_sync3, d.data_sync4,"
                    + " r.contact_id, r.account_name, r.account_type, r.data_set, r.sourceid, r.version, r.dirty,"
                    + " r.sync1, r.sync2, r.sync3, r.sync4,"
                    + " c.display_name, c.display_name_alt, c.display_name_source, c.phonetic_name, c.sort_key, c.sort_key_alt,"
                    + " c.starred, c.pinned, c.times_contacted, c.last_time_contacted, c.custom_ringtone, c.send_to_voicemail,"
                    + " c.photo_id, c.photo_file_id, c.photo_uri, c.photo_thumb_uri, c.lookup, c.in_visible_group,"
                    + " c.in_default_directory, c.has_phone_number, c.name_raw_contact_id"
                    + " FROM data d JOIN view_raw r ON r._id = d.raw_contact_id JOIN view_contacts c ON c._id = r.contact_id",
    };

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
        seed(StandInHttp.dataArray("contacts.json"));
        return true;
    }

    /** Adds each contact of contacts.json the way a contacts app would: name, phones, country, note, photo. */
    private void seed(JSONArray contacts) {
        try {
            for (int i = 0; i < contacts.length(); i++) {
                JSONObject c = contacts.getJSONObject(i);
                ContentValues raw = new ContentValues();
                raw.put("starred", c.optInt("starred", 0));
                long id = insertRawContact(raw);
                insertDatum(id, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, c.getString("name"));
                JSONArray phones = c.optJSONArray("phones");
                for (int p = 0; phones != null && p < phones.length(); p++) {
                    JSONObject phone = phones.getJSONObject(p);
                    ContentValues v = datum(id, Phone.CONTENT_ITEM_TYPE);
                    v.put(Phone.NUMBER, phone.getString("number"));
                    v.put(Phone.TYPE, phone.getInt("type"));
                    insertData(v);
                }
                if (c.has("country")) {
                    insertDatum(id, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.COUNTRY, c.getString("country"));
                }
                if (c.has("note")) {
                    insertDatum(id, Note.CONTENT_ITEM_TYPE, Note.NOTE, c.getString("note"));
                }
                if (c.has("photo")) {
                    byte[] png = StandInHttp.dataBytes(c.getString("photo"));
                    if (png == null) {
                        throw new IllegalStateException("contacts.json names a missing photo: " + c.getString("photo"));
                    }
                    ContentValues v = datum(id, Photo.CONTENT_ITEM_TYPE);
                    v.put(Photo.PHOTO, png);
                    insertData(v);
                }
            }
        } catch (JSONException | IOException e) {
            throw new IllegalStateException("cannot seed contacts from contacts.json", e);
        }
    }

    private static ContentValues datum(long rawContactId, String mimetype) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        v.put(ContactsContract.Data.MIMETYPE, mimetype);
        return v;
    }

    private void insertDatum(long rawContactId, String mimetype, String column, String value) {
        ContentValues v = datum(rawContactId, mimetype);
        v.put(column, value);
        insertData(v);
    }

    // ---- ContentProvider ----

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS: return ContactsContract.RawContacts.CONTENT_TYPE;
            case RAW_CONTACT:  return ContactsContract.RawContacts.CONTENT_ITEM_TYPE;
            case DATA:         return ContactsContract.Data.CONTENT_TYPE;
            case CONTACTS:     return ContactsContract.Contacts.CONTENT_TYPE;
            case CONTACT:      return ContactsContract.Contacts.CONTENT_ITEM_TYPE;
            case DATUM: {
                Cursor c = db.query("data", new String[] { "mimetype" }, "_id = ?",
                        new String[] { uri.getLastPathSegment() }, null, null, null);
                try {
                    return c.moveToFirst() ? c.getString(0) : null;
                } finally {
                    c.close();
                }
            }
            case CONTACT_PHOTO: return Photo.CONTENT_ITEM_TYPE;
            default: return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table;
        String where = where(uri, selection);
        String[] args = selectionArgs;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
            case RAW_CONTACT:  table = "raw_contacts"; break;
            case DATA:
            case DATUM:        table = "view_data"; break;
            case CONTACTS:
            case CONTACT:      table = "view_contacts"; break;
            case CONTACT_PHOTO:
                table = "view_data";
                where = and("contact_id = " + Long.parseLong(uri.getPathSegments().get(1))
                        + " AND mimetype = '" + Photo.CONTENT_ITEM_TYPE + "' AND data15 IS NOT NULL", where);
                break;
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Cursor c = select(table, projection, where, args, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * The real provider's database registers the LOCALIZED collation; a database that lacks it
     * (the sort orders of ContactUtil use "COLLATE LOCALIZED") sorts with UNICODE, then NOCASE.
     */
    private Cursor select(String table, String[] projection, String where, String[] args, String sortOrder) {
        try {
            return db.query(table, projection, where, args, null, null, sortOrder);
        } catch (SQLiteException e) {
            if (sortOrder == null || !sortOrder.toUpperCase().contains("LOCALIZED")) {
                throw e;
            }
            try {
                return db.query(table, projection, where, args, null, null,
                        sortOrder.replaceAll("(?i)COLLATE\\s+LOCALIZED", "COLLATE UNICODE"));
            } catch (SQLiteException e2) {
                return db.query(table, projection, where, args, null, null,
                        sortOrder.replaceAll("(?i)COLLATE\\s+LOCALIZED", "COLLATE NOCASE"));
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        Uri result;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                result = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, insertRawContact(v));
                break;
            case DATA:
                result = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, insertData(v));
                break;
            case CONTACTS:
                throw new UnsupportedOperationException("Aggregate contacts are created automatically: insert a raw contact");
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        notifyChange();
        return result;
    }

    private synchronized long insertRawContact(ContentValues v) {
        checkColumns(v, RAW_COLUMNS, "raw_contacts");
        v.remove("contact_id");
        long id = db.insertOrThrow("raw_contacts", null, v);
        ContentValues link = new ContentValues();
        link.put("contact_id", id);
        db.update("raw_contacts", link, "_id = " + id, null);
        return id;
    }

    private synchronized long insertData(ContentValues v) {
        Long rawContactId = v.getAsLong(ContactsContract.Data.RAW_CONTACT_ID);
        String mimetype = v.getAsString(ContactsContract.Data.MIMETYPE);
        if (rawContactId == null) {
            throw new IllegalArgumentException("raw_contact_id is required");
        }
        if (mimetype == null || mimetype.isEmpty()) {
            throw new IllegalArgumentException("mimetype is required");
        }
        if (!exists("SELECT 1 FROM raw_contacts WHERE _id = " + rawContactId + " AND deleted = 0")) {
            throw new IllegalArgumentException("No raw contact " + rawContactId);
        }
        checkColumns(v, dataColumns(), "data");
        if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype) && isEmpty(v.getAsString(StructuredPostal.FORMATTED_ADDRESS))) {
            v.put(StructuredPostal.FORMATTED_ADDRESS, formattedAddress(v));
        }
        long id = db.insertOrThrow("data", null, v);
        touch("_id = " + rawContactId);
        return id;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (values == null || values.size() == 0) {
            return 0;
        }
        int count;
        synchronized (this) {
            switch (MATCHER.match(uri)) {
                case RAW_CONTACTS:
                case RAW_CONTACT: {
                    String where = where(uri, selection);
                    ContentValues v = new ContentValues(values);
                    checkColumns(v, RAW_COLUMNS, "raw_contacts");
                    v.remove("contact_id");
                    // Updating a raw contact row here leaves its version and dirty flag unchanged.
                    // Android's contacts provider raises the version and sets dirty whenever the
                    // raw contact changes.
                    count = db.update("raw_contacts", v, where, selectionArgs);
                    break;
                }
                case DATA:
                case DATUM: {
                    String where = where(uri, selection);
                    count = updateData(new ContentValues(values), where, selectionArgs);
                    break;
                }
                case CONTACTS:
                case CONTACT: {
                    String where = where(uri, selection);
                    ContentValues v = new ContentValues(values);
                    checkColumns(v, CONTACT_WRITABLE, "contacts");
                    List<Long> ids = ids("view_contacts", where, selectionArgs);
                    count = ids.isEmpty() ? 0 : db.update("raw_contacts", v, "contact_id IN (" + join(ids) + ")", null);
                    count = Math.min(count, ids.size());
                    break;
                }
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    private int updateData(ContentValues v, String where, String[] args) {
        checkColumns(v, dataColumns(), "data");
        v.remove(ContactsContract.Data.RAW_CONTACT_ID);
        v.remove(ContactsContract.Data.MIMETYPE);
        List<Long> ids = ids("view_data", where, args);
        if (ids.isEmpty() || v.size() == 0) {
            return 0;
        }
        String in = "_id IN (" + join(ids) + ")";
        int count = db.update("data", v, in, null);
        // A postal row whose parts changed without a new formatted address gets one made again.
        boolean partsChanged = false;
        for (String part : POSTAL_PARTS) {
            partsChanged |= v.containsKey(part);
        }
        if (partsChanged && !v.containsKey(StructuredPostal.FORMATTED_ADDRESS)) {
            Cursor c = db.query("data", null, in + " AND mimetype = '" + StructuredPostal.CONTENT_ITEM_TYPE + "'", null, null, null, null);
            try {
                while (c.moveToNext()) {
                    ContentValues row = new ContentValues();
                    for (String part : POSTAL_PARTS) {
                        row.put(part, c.getString(c.getColumnIndexOrThrow(part)));
                    }
                    ContentValues fix = new ContentValues();
                    fix.put(StructuredPostal.FORMATTED_ADDRESS, formattedAddress(row));
                    db.update("data", fix, "_id = " + c.getLong(c.getColumnIndexOrThrow("_id")), null);
                }
            } finally {
                c.close();
            }
        }
        touch("_id IN (SELECT raw_contact_id FROM data WHERE " + in + ")");
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        synchronized (this) {
            switch (MATCHER.match(uri)) {
                case RAW_CONTACTS:
                case RAW_CONTACT: {
                    String where = where(uri, selection);
                    List<Long> ids = ids("raw_contacts", where, selectionArgs);
                    count = deleteRawContacts(ids, isSyncAdapter(uri));
                    break;
                }
                case DATA:
                case DATUM: {
                    String where = where(uri, selection);
                    List<Long> ids = ids("view_data", where, selectionArgs);
                    if (ids.isEmpty()) {
                        count = 0;
                    } else {
                        touch("_id IN (SELECT raw_contact_id FROM data WHERE _id IN (" + join(ids) + "))");
                        count = db.delete("data", "_id IN (" + join(ids) + ")", null);
                    }
                    break;
                }
                case CONTACTS:
                case CONTACT: {
                    String where = where(uri, selection);
                    List<Long> contacts = ids("view_contacts", where, selectionArgs);
                    List<Long> raws = contacts.isEmpty() ? new ArrayList<Long>()
                            : ids("raw_contacts", "deleted = 0 AND contact_id IN (" + join(contacts) + ")", null);
                    deleteRawContacts(raws, isSyncAdapter(uri));
                    count = contacts.size();
                    break;
                }
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    /** A sync adapter's delete removes the rows; anyone else's only marks the raw contacts deleted. */
    private int deleteRawContacts(List<Long> ids, boolean syncAdapter) {
        if (ids.isEmpty()) {
            return 0;
        }
        String in = join(ids);
        if (syncAdapter) {
            db.delete("data", "raw_contact_id IN (" + in + ")", null);
            return db.delete("raw_contacts", "_id IN (" + in + ")", null);
        }
        ContentValues v = new ContentValues();
        v.put("deleted", 1);
        v.put("dirty", 1);
        return db.update("raw_contacts", v, "_id IN (" + in + ")", null);
    }

    // ---- helpers ----

    private static boolean isSyncAdapter(Uri uri) {
        return "true".equalsIgnoreCase(uri.getQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER));
    }

    /** Raw contacts whose data changed get a new version and are marked dirty, as on a phone. */
    private void touch(String rawWhere) {
        // Dirty is set even when the caller passed CALLER_IS_SYNCADAPTER. Android's contacts
        // provider leaves dirty unchanged for changes made by a sync adapter.
        db.execSQL("UPDATE raw_contacts SET version = version + 1, dirty = 1 WHERE " + rawWhere);
    }

    private List<Long> ids(String table, String where, String[] args) {
        List<Long> ids = new ArrayList<Long>();
        Cursor c = db.query(table, new String[] { "_id" }, where, args, null, null, null);
        try {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    private boolean exists(String sql) {
        Cursor c = db.rawQuery(sql, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** The caller's selection, narrowed to the URI's row for raw_contacts/#, data/# and contacts/#. */
    private static String where(Uri uri, String selection) {
        int match = MATCHER.match(uri);
        boolean oneRow = match == RAW_CONTACT || match == DATUM || match == CONTACT;
        return oneRow ? and("_id = " + ContentUris.parseId(uri), selection) : selection;
    }

    private static String and(String a, String b) {
        return (b == null || b.trim().isEmpty()) ? a : a + " AND (" + b + ")";
    }

    private static String join(List<Long> ids) {
        StringBuilder sb = new StringBuilder();
        for (Long id : ids) {
            if (sb.length() > 0) sb.append(',');
            sb.append(id);
        }
        return sb.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Street, PO box, neighbourhood / "city, region postcode" / country, one line each, as the phone composes it. */
    private static String formattedAddress(ContentValues v) {
        List<String> lines = new ArrayList<String>();
        for (String part : new String[] { StructuredPostal.STREET, StructuredPostal.POBOX, StructuredPostal.NEIGHBORHOOD }) {
            if (!isEmpty(v.getAsString(part))) lines.add(v.getAsString(part).trim());
        }
        StringBuilder cityLine = new StringBuilder();
        String city = v.getAsString(StructuredPostal.CITY), region = v.getAsString(StructuredPostal.REGION),
                postcode = v.getAsString(StructuredPostal.POSTCODE);
        if (!isEmpty(city)) cityLine.append(city.trim());
        if (!isEmpty(region)) cityLine.append(cityLine.length() > 0 ? ", " : "").append(region.trim());
        if (!isEmpty(postcode)) cityLine.append(cityLine.length() > 0 ? " " : "").append(postcode.trim());
        if (cityLine.length() > 0) lines.add(cityLine.toString());
        if (!isEmpty(v.getAsString(StructuredPostal.COUNTRY))) lines.add(v.getAsString(StructuredPostal.COUNTRY).trim());
        return lines.isEmpty() ? null : String.join("\n", lines);
    }

    private static String[] dataColumns() {
        List<String> cols = new ArrayList<String>(Arrays.asList(
                "raw_contact_id", "mimetype", "res_package", "is_read_only", "is_primary", "is_super_primary",
                "data_version", "data_sync1", "data_sync2", "data_sync3", "data_sync4"));
        for (int i = 1; i <= 15; i++) {
            cols.add("data" + i);
        }
        return cols.toArray(new String[0]);
    }

    /** Like the real provider, a value for a column the table does not have is refused. */
    private static void checkColumns(ContentValues v, String[] allowed, String table) {
        Set<String> ok = new HashSet<String>(Arrays.asList(allowed));
        for (String key : v.keySet()) {
            if (!ok.contains(key)) {
                throw new IllegalArgumentException("Column '" + key + "' is invalid for " + table);
            }
        }
    }

    private void notifyChange() {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null, false);
        }
    }
}
