/*
 * Reads and writes device contacts through the Android contacts provider and turns them into JSON
 * objects with "_id", "name", "phone", "country_alpha2_code" and "starred" keys. Two list builders
 * exist. getJsContactList2 walks the Data table row by row and merges the rows of one raw contact
 * into one object. getJsContactList walks the aggregate Contacts table and looks up a phone and a
 * country for each contact. A contact's country is kept in the country column (DATA10) of a
 * postal-address row: insertCountry and updateCountry write it and getCountry reads it back. When
 * it is empty, CountryNumber derives it from the number. insertContect and deleteContect rebuild
 * the shared CommonConstant.CONTACT_ARRAY with getJsContactList2 after they write.
 */
package kr.co.callanix.android.wishcall.common.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import kr.co.callanix.android.wishcall.constant.CommonConstant;
import kr.co.callanix.android.wishcall.constant.CountryNumber;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only static helpers; the class keeps no fields, and the only shared state it touches is
 * CommonConstant.CONTACT_ARRAY and CommonConstant.CURRENT_LOCATION.
 */
public class ContactUtil {

    /**
     * Data 테이블에서 연락처별 이름, 전화번호, 국가 코드를 모아
     * 국제번호(00, +)로 시작하는 전화번호가 있는 연락처만 반환한다.
     *
     * @param mContext
     * @return
     */
    public static JSONArray getJsContactList2(Context mContext)
    {
        // The Data table has one row per data item (name, phone, postal, email, and so on) of
        // every raw contact. Sorting by RAW_CONTACT_ID keeps the rows of one contact next to each
        // other, and the merge below depends on that.
        Uri uContactUri = ContactsContract.Data.CONTENT_URI;
        Cursor contactCursor = mContext.getContentResolver().query(uContactUri,
                new String[]{ContactsContract.Contacts.Data.RAW_CONTACT_ID,
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.Contacts.STARRED},
                null, null,
                ContactsContract.Contacts.Data.RAW_CONTACT_ID+" ASC");

        // arr holds one merged object per raw contact, in id order. finished receives only the
        // objects that pass the second pass.
        JSONArray arr = new JSONArray();
        JSONArray finished = new JSONArray();

        JSONObject json = new JSONObject();
        try
        {
            // The result of moveToFirst is not checked. On an empty cursor the first getString
            // throws, the catch below absorbs it, and the method returns an empty array.
            contactCursor.moveToFirst();
            // j is the slot in arr for the next object. When a row belongs to the same raw contact
            // as the previous row, j is stepped back so that the previous object is reopened and
            // written back to its own slot.
            int j = 0;
            String preId = "";

            do{
                String id = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.Data.RAW_CONTACT_ID));
                String stared = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.STARRED));
                String type = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.Data.MIMETYPE));
                String item = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // A row without a value, such as a postal row with no address text, reads as "".
                if(item == null) item = "";


                // Example: rows (5, name), (5, phone), (6, name). Row two sees preId "5", moves j
                // from 1 to 0, edits arr[0], stores it again at 0 and sets j back to 1. Row three
                // starts arr[1].
                if(preId.equals(id))
                {
                    j--;
                    json = arr.getJSONObject(j);

                    // The MIME type becomes the JSON key. Every kind that is not a name, phone or
                    // postal row maps to the same "null" key, so such rows overwrite one another
                    // in the last branch.
                    type = types(type);

                    if(type.equals("phone"))
                    {

                        // A phone is taken only while the stored phone tests as null or empty. An
                        // international number (starting "00" or "+") fills the slot, and later
                        // phones of the same contact are ignored. A local number stores "", so the
                        // next phone row can still try.
                        if(FormatUtil.isNullorEmpty(FormatUtil.getJsString(json, "phone")))
                        {
                            if(item.startsWith("00") || item.startsWith("+")) json.put(type, item);
                            else                                                  json.put(type, "");

                        }
                    }
                    else if(type.equals("country_alpha2_code"))
                    {
                        if(FormatUtil.isNullorEmpty(FormatUtil.getJsString(json, "country_alpha2_code")))
                        {
                            // Postal text fills the country slot only if it has at most two
                            // characters, such as "kr". Longer address text is skipped, so a later
                            // postal row of the same contact may still supply a code.
                            if(item.length() <= 2)
                            {
                                json.put(type, item);
                            }
                        }
                    }
                    else
                    {
                        json.put(type, item);
                    }
                }
                else
                {
                    // A new raw contact id starts a fresh object with its id and starred flag. A
                    // phone on this first row gets the same international-prefix test without the
                    // empty check, because nothing is stored yet.
                    json = new JSONObject();
                    json.put("_id", id);
                    json.put("starred", stared);

                    type = types(type);

                    if(type.equals("phone"))
                    {

                        if(item.startsWith("00") || item.startsWith("+")) json.put(type, item);
                        else                                              json.put(type, "");

                    }
                    else{
                            // Non-phone first rows, postal ones included, are stored as read,
                            // without the two-character limit applied to later postal rows.
                            json.put(type, item);
                        }

                }
                // arr.put at index j replaces the reopened object when j was rewound, and appends
                // otherwise.
                preId = id;
                // j now points one past the object just written, which is where the next new
                // contact will go.
                arr.put(j, json);
                j++;

            }while (contactCursor.moveToNext());
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
        finally
        {
            if(contactCursor != null) contactCursor.close();
        }


        // Second pass: keeps only contacts whose phone starts with "00" or "+". It trims the
        // number with FormatUtil.getNumberCut, fills in a missing country, and copies the entry
        // into finished. Each iteration has its own try, so a failure drops just that one entry.
        for(int k = 0; k < arr.length(); k++)
        {

            try
            {
                JSONObject temp = FormatUtil.getJsObject(arr, k);
                String phoneNumber = FormatUtil.getJsString(temp, "phone");
                // The code is lowercased here, so a stored "KR" comes out as "kr" in the result.
                String countryCode = FormatUtil.getJsString(temp, "country_alpha2_code", "").toLowerCase();

                if( !FormatUtil.isNullorEmpty(phoneNumber) && phoneNumber.startsWith("00") || phoneNumber.startsWith("+") )
                {

                    phoneNumber = FormatUtil.getNumberCut(phoneNumber);

                    // A country of "0" is handled the same as a missing one, and the code is
                    // looked up from the trimmed number instead.
                    if(FormatUtil.isNullorEmpty(countryCode) || countryCode.equals("0"))
                    {
                        countryCode = CountryNumber.getInstance().getCountryCode(phoneNumber);
                        String countryNumber = CountryNumber.getInstance().getCountryNumber(countryCode);
                    }
                    else
                    {
                        String countryNumber = CountryNumber.getInstance().getCountryNumber(countryCode);
                    }

                    // The trimmed number and the resolved code overwrite the values in the merged
                    // object before it is copied.
                    temp.put("phone", phoneNumber);
                    temp.put("country_alpha2_code", countryCode);
                    finished.put(temp);
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return finished;
    }

    /**
     * Maps a Data MIME type to the JSON key used by getJsContactList2. Postal rows map to
     * "country_alpha2_code" because the country is stored in the postal row. Any other type maps
     * to the literal string "null". A null type throws NullPointerException, which the caller's
     * catch absorbs.
     */
    private static String types(String type)
    {
        return type.equals(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE) ? "name" :
               type.equals(CommonDataKinds.Phone.CONTENT_ITEM_TYPE)          ? "phone" :
               type.equals(StructuredPostal.CONTENT_ITEM_TYPE)                ? "country_alpha2_code" :
               "null";

    }

    /**
     * Builds the contact list from the aggregate Contacts table, sorted by display name in locale
     * order. It keeps contacts that have a phone, a name without "@" and a number starting with
     * 00, and leaves out "kr" entries.
     */
    public static JSONArray getJsContactList(Context mContext) {
        Cursor cur        = null;
        ContentResolver cr      = null;

        // The aggregate Contacts table has one row per merged contact, so contactId below is an
        // aggregate id, not a raw one.
        Uri uContactUri = ContactsContract.Contacts.CONTENT_URI;
        String contactId, displayName, has_phone, starred;

        JSONObject mObject = null;

        String[] fields = new String[] {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.STARRED,
                ContactsContract.Contacts.HAS_PHONE_NUMBER
        };

        // COLLATE LOCALIZED orders names by the device locale, and that order is kept in the
        // returned array.
        String orderBy = ContactsContract.Contacts.DISPLAY_NAME + "  COLLATE LOCALIZED ASC";

        JSONArray finalArray = new JSONArray();

        cr     = mContext.getContentResolver();
        cur = cr.query(uContactUri, fields, null, null, orderBy);

        try {
            String phone = "", country_alpha2_code = "";

            finalArray = new JSONArray();
            // As in getJsContactList2, an empty cursor makes the first getString throw. The catch
            // absorbs it, and an empty array is returned.
            cur.moveToFirst();
            do {
                mObject = new JSONObject();

                contactId     = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                displayName   = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                starred   = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.STARRED));
                has_phone     = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                // HAS_PHONE_NUMBER is read as a string and must be exactly "1". Contacts with no
                // display name, or one containing "@", are skipped before any phone lookup.
                if( "1".equals(has_phone) && displayName != null && !displayName.contains("@")) {
                    // TYPE_MOBILE asks for the first mobile number. Without one, the last phone with a
                    // mapped type is returned, or "" if there is none.
                    phone = getPhoneNumber(mContext, Long.parseLong(contactId), CommonDataKinds.Phone.TYPE_MOBILE);
                    // Only numbers that start with "00" go on. Unlike getJsContactList2, numbers
                    // starting with "+" are not included here.
                    if(phone.startsWith("00")) {

                        phone = FormatUtil.getNumberCut(phone);

                        // getCountry takes a raw contact id; contactId is the aggregate one.
                        Cursor raw = cr.query(ContactsContract.RawContacts.CONTENT_URI, new String[] { ContactsContract.RawContacts._ID },
                                ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[] { contactId }, null);
                        // When no raw contact row is found, the aggregate id is used as a
                        // fallback. Only the first raw contact of the aggregate is consulted for
                        // the country.
                        String rawContactId = (raw != null && raw.moveToFirst()) ? raw.getString(0) : contactId;
                        if(raw != null) raw.close();
                        country_alpha2_code = getCountry(mContext, rawContactId);
                        // A missing country, or "0", is derived from the trimmed number.
                        if( FormatUtil.isNullorEmpty(country_alpha2_code) || country_alpha2_code.equals("0")) {
                            country_alpha2_code = CountryNumber.getInstance().getCountryCode(phone);
                        }

                        // If the code maps to "44" and the trimmed number is "2071234567", the
                        // phone becomes "442071234567". A number that already starts with "44" is
                        // left alone.
                        String countryNumber = CountryNumber.getInstance().getCountryNumber(country_alpha2_code);
                        // The match with the current location is case-insensitive. For a domestic
                        // contact the prefix is emptied, and startsWith("") is true, so nothing is
                        // prepended.
                        if(country_alpha2_code.toLowerCase().equals(CommonConstant.CURRENT_LOCATION.toLowerCase())) {
                            countryNumber = "";
                        }
                        if(!phone.startsWith(countryNumber)) {
                            phone = countryNumber + phone;
                        }

                        mObject.put("name", displayName);
                        mObject.put("_id", contactId);
                        mObject.put("starred", starred);
                        mObject.put("country_alpha2_code", country_alpha2_code);
                        mObject.put("phone", phone);

                        // 한국 연락처는 제외
                        if(!country_alpha2_code.equals("kr")){
                            finalArray.put(mObject);
                        }
                    }
                }

            }while (cur.moveToNext());

        } catch (Exception e) {
            e.printStackTrace();

        } finally{
            cur.close();
        }

        return finalArray;

    }

    /**
     * 연락처를 즐겨찾기 연락처에 추가한다.
     * @param context
     * @param contactId
     */
    public static void trueFavorite(Context context, long contactId) {

        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.STARRED, 1);

        // Sets STARRED on every raw contact whose CONTACT_ID equals contactId, so all raw contacts
        // of the aggregate are starred. The id is written into the clause as a quoted literal.
        context.getContentResolver().update(
                ContactsContract.RawContacts.CONTENT_URI, values,
                ContactsContract.RawContacts.CONTACT_ID + " = '" + contactId + "'", null);
    }

    public static void falseFavorite(Context context, long contactId) {

        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.STARRED, 0);

        // Same update as trueFavorite, but it clears STARRED, and the id is written unquoted.
        context.getContentResolver().update(
                ContactsContract.RawContacts.CONTENT_URI, values,
                ContactsContract.RawContacts.CONTACT_ID + " = " + contactId, null);
    }

    /**
     * Returns the phones of one raw contact as keys "type0"/"number0", "type1"/"number1" and so
     * on, plus "count". Each number is trimmed, and the country number is prepended unless the
     * country matches CommonConstant.CURRENT_LOCATION. modifyPhoneList and insertContect read this
     * same key layout.
     */
    public static JSONObject getPhoneNumber(Context context, String ID){

        Cursor phonecursor = null;
        // Only the phone rows: one entry is written per phone of the raw contact, and count is the
        // number of phones.
        phonecursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                null, ContactsContract.Data.RAW_CONTACT_ID+ " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                new String[] {ID, CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null);

        // The country is read once from the postal row. If it is empty, the first number decides
        // it below.
        String countryCode = getCountry(context, ID);

        //check phone number count
        int type=0;
        String number = "";
        JSONObject jsPhone = new JSONObject();
        ArrayList<String> arrTmp = new ArrayList<String>();

        int count=0;
        try {
            if (phonecursor.moveToFirst()) {
                int column1 = phonecursor.getColumnIndexOrThrow(ContactsContract.Data.DATA1);
                int column2 = phonecursor.getColumnIndexOrThrow(ContactsContract.Data.DATA2);

                for(int times=0; times<50; times++) {
                    arrTmp.add(phonecursor.getString(times));
                }

                do {
                    String data = phonecursor.getString(column1);
                    type = phonecursor.getInt(column2);

                    // Home and mobile keep their type. Work, work fax and work mobile are all
                    // stored as TYPE_WORK.
                    switch(type) {
                        case CommonDataKinds.Phone.TYPE_HOME:
                            if( data!=null && data.length() > 0 ) {
                                type = CommonDataKinds.Phone.TYPE_HOME;
                                number = data;
                            }
                            break;

                        case CommonDataKinds.Phone.TYPE_MOBILE:
                            if( data!=null && data.length() > 0 ) {
                                type = CommonDataKinds.Phone.TYPE_MOBILE;
                                number = data;
                            }
                            break;
                        case CommonDataKinds.Phone.TYPE_WORK:
                        case CommonDataKinds.Phone.TYPE_FAX_WORK:
                        case CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                            if( data!=null && data.length() > 0 ) {
                                type = CommonDataKinds.Phone.TYPE_WORK;
                                number = data;
                            }
                            break;
                    }

                    // The number is trimmed before the prefix check, so the comparison below sees
                    // the trimmed digits.
                    number = FormatUtil.getNumberCut(number);

                    String countryNumber;
                    if( !FormatUtil.isNullorEmpty(countryCode)) {
                        countryNumber = CountryNumber.getInstance().getCountryNumber(countryCode);
                        Log.d("test", "countryNumber="+countryNumber);
                    } else {
                        // Assigning countryCode here makes it non-empty, so later phone rows of
                        // this contact reuse the country derived from the first number.
                        countryCode = CountryNumber.getInstance().getCountryCode(number);
                        countryNumber = CountryNumber.getInstance().getCountryNumber(countryCode);
                        Log.d("test", "else/countryCode="+countryCode);
                        Log.d("test", "else/countryNumber="+countryNumber);
                    }

                    Log.d("test", "CommonConstant.MY_COUNTRY_CODE.toLowerCase()"+CommonConstant.CURRENT_LOCATION.toLowerCase());
                    if(countryCode.toLowerCase().equals(CommonConstant.CURRENT_LOCATION.toLowerCase())) {
                        countryNumber = "";
                    }

                    // The prefix is added only when it is missing. When countryNumber is "" for
                    // the current location, startsWith("") is true and nothing changes.
                    if(!number.startsWith(countryNumber)) {
                        number = countryNumber + number;
                    }

                    // Keys are numbered by cursor order. Two phones give type0, number0, type1 and
                    // number1, and then count 2.
                    jsPhone.put("type"+count, type);
                    jsPhone.put("number"+count, number);

                    count++;

                } while (phonecursor.moveToNext());
            }


            // With no phone rows, count is 0. If an exception is thrown earlier, "count" is never
            // written and the object holds only the entries already added.
            jsPhone.put("count", count);

        } catch (Exception e) {
            e.printStackTrace();

        }
        finally {
            phonecursor.close();
        }

        return jsPhone;

    }

    public static int deleteContect(Context context, long id) {

        ContentResolver cr = context.getContentResolver();

        Uri uri = ContactsContract.RawContacts.CONTENT_URI;
        // With CALLER_IS_SYNCADAPTER set to true, the provider removes the raw contacts outright
        // instead of only marking them deleted.
        uri = uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        // Deletes every raw contact of the aggregate id, and rowCount is how many were removed.
        int rowCount = cr.delete(uri, ContactsContract.RawContacts.CONTACT_ID + " = " + id, null);

        // The shared list is rebuilt after each delete, so callers reading CONTACT_ARRAY see the
        // change.
        CommonConstant.CONTACT_ARRAY = getJsContactList2(context);

        return rowCount;

    }

    public static long insertContect(Context context, JSONObject contact, JSONObject phoneList){
        //name | phone | country_alpha2_code | starred

        String _name = FormatUtil.getJsString(contact, "name");
        String _id = FormatUtil.getJsString(contact, "_id");
        String _phone = FormatUtil.getJsString(contact, "phone");
        // A missing or non-numeric "starred" throws NumberFormatException here, before anything is
        // written to the provider.
        int _starred = Integer.parseInt(FormatUtil.getJsString(contact, "starred"));
        JSONObject _phoneList = phoneList;
        String _country = FormatUtil.getJsString(contact, "country_alpha2_code");
        String _note = FormatUtil.getJsString(contact, "note");

        long rawContactId;
        Uri rawContactUri;
        ContentValues values = new ContentValues();
        values.put(ContactsContract.RawContacts.SOURCE_ID , _id);
        // AGGREGATION_MODE_DISABLED keeps the provider from merging the new raw contact into an
        // existing one.
        values.put(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED);
        values.put(ContactsContract.RawContacts.STARRED, _starred);
        rawContactUri = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
        // The new raw contact id is the last path segment of the returned URI. Every data row
        // below is tied to it.
        rawContactId = ContentUris.parseId(rawContactUri);

        // Up to three phones are read from the "numberN"/"typeN" keys, the layout that
        // getPhoneNumber(Context, String) produces.
        for(int i = 0 ; i < 3; i++) {
            String number = FormatUtil.getJsString(_phoneList, "number"+i);
            int type = FormatUtil.getJsInteger(_phoneList, "type"+i);

            if(number != null == !"".equals(number)){
                insertPhone(context, rawContactId, type, number);
            }
        }


        // Name, country and note each become their own Data row. The country is stored as a postal
        // row holding only the country column.
        insertName(context, rawContactId, _name);
        insertCountry(context, rawContactId, _country);
        insertNote(context, rawContactId, _note);

        CommonConstant.CONTACT_ARRAY = getJsContactList2(context);


        // Returns the raw contact id, not the aggregate id that the list builders put in "_id".
        return rawContactId;
    }

    /**
     * Brings the phones of a raw contact in line with up to three wanted slots, matching on type.
     * Missing types are inserted and differing ones are updated.
     */
    public static void modifyPhoneList(Context context, int rawContactId, JSONObject phone) {

        // The current numbers come back trimmed and country-prefixed. A new number given in any
        // other form therefore counts as changed.
        JSONObject getPhone = getPhoneNumber(context, String.valueOf(rawContactId));

        for(int i = 0 ; i < 3; i++) {

            int newType = FormatUtil.getJsInteger(phone, "type"+i);
            String newNumber = FormatUtil.getJsString(phone, "number"+i, "");

            String getNumber = "";

            // Only current slots 0–2 are searched, and the first slot with the same type wins.
            for(int j = 0 ; j < 3 ; j++) {
                int getType = FormatUtil.getJsInteger(getPhone, "type"+j);

                if(newType ==  getType){
                    getNumber = FormatUtil.getJsString(getPhone, "number"+j, "");
                    break;
                }
            }

            // Example: new type0 = 2 with "+4420…", and current type1 = 2 with "004420…". The
            // strings differ and the old one is non-empty, so updatePhone rewrites every phone of
            // type 2. If no current phone has type 2, getNumber stays "" and insertPhone adds one.
            if(getNumber.equals(newNumber) == false) {

                if(getNumber.length() == 0 && newNumber.length() > 0) {
                    insertPhone(context, rawContactId, newType, newNumber);
                    Log.d("Util", "-------------insert-------------\n" + i);
                } else {
                    // This branch also runs when the new number is empty but an old one exists, so
                    // the number is updated to "" rather than deleted.
                    updatePhone(context, rawContactId, newType, newNumber);
                    Log.d("Util", "-------------update-------------\n" + i);
                }
            }
        }

        System.out.println("end updatePhoneList");
    }

    /**
     * 해당 연락처의 이름을 추가한다.
     *
     * @param context
     */
    public static void insertName(Context context, long rawContactId, String name) {

        // Adds a new name row on each call; an existing name row is not replaced.
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID,
                rawContactId);
        values.put(ContactsContract.Data.MIMETYPE,
                CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        context.getContentResolver()
                .insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /**
     * 해당 연락처의 이름을 변경한다.
     *
     * @param context
     */
    public static void updateName(Context context, long rowContactId,
                                  String name) {

        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);

        // Matches every name row of the raw contact, so all of them get the same display name.
        String where = ContactsContract.Data.RAW_CONTACT_ID + " = "
                + rowContactId + " AND "
                + ContactsContract.Data.MIMETYPE + " = '"
                + CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'";

        context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values,
                where, null);

    }

    /**
     * 해당 연락처의 이름을 삭제 한다.
     *
     * @param context
     * @param rowContactId
     * @param name
     */
    public static void deleteName(Context context, long rowContactId,
                                  String name) {

        // Removes all name rows of the raw contact.
        String where = ContactsContract.Data.RAW_CONTACT_ID + " = "
                + rowContactId + " AND "
                + ContactsContract.Data.MIMETYPE + " = '"
                + CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'";

        context.getContentResolver().delete(ContactsContract.Data.CONTENT_URI,
                where, null);

    }


    public static void insertPhone(Context context, long rawContactId, int type,
                                   String number) {

        // Adds one phone row per call. Repeating a call with the same type and number creates a
        // duplicate row.
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID,
                rawContactId);
        values.put(ContactsContract.Data.MIMETYPE,
                CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(CommonDataKinds.Phone.TYPE, type);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        context.getContentResolver()
                .insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /**
     * 해당 연락처의 전화번호를 변경한다.
     *
     * @param context
     */
    public static void updatePhone(Context context, long rowContactId, int type,
                                   String number) {

        ContentValues values = new ContentValues();
        values.put(CommonDataKinds.Phone.NUMBER, number);

        // Matches on raw contact and phone type, so every phone of that type receives the new
        // number.
        String where = ContactsContract.Data.RAW_CONTACT_ID + " = "
                + rowContactId + " AND "
                + ContactsContract.Data.MIMETYPE + " = '"
                + CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'"
                + " AND " + CommonDataKinds.Phone.TYPE + " = " + type;

        context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values,
                where, null);

    }

    /**
     * 해당 연락처의 전화번호를 삭제 한다.
     *
     * @param context
     * @param rowContactId
     * @param number
     */
    public static void deletePhone(Context context, long rowContactId,
                                   int type, String number) {

        // The quoted MIME string is the value of CommonDataKinds.Phone.CONTENT_ITEM_TYPE. The
        // delete removes every phone of the given type on the raw contact.
        String where = ContactsContract.Data.RAW_CONTACT_ID + " = "
                + rowContactId + " AND "
                + ContactsContract.Data.MIMETYPE + " = 'vnd.android.cursor.item/phone_v2'"
                + " AND " + CommonDataKinds.Phone.TYPE + " = " + type;



        context.getContentResolver().delete(ContactsContract.Data.CONTENT_URI,
                where, null);

    }



    /**
     * 해당 연락처의 전화번호를 가져온다.
     *
     * @param context
     * @param rowContactId
     * @param types
     * @return
     */
    public static String getPhoneNumber(Context context, long rowContactId,
                                        int types) {
        String phoneNumber = "";

        String where = ContactsContract.Data.CONTACT_ID + " = ? AND "
                + ContactsContract.Data.MIMETYPE + " = ?";
        String[] whereItem = new String[] { String.valueOf(rowContactId),
                CommonDataKinds.Phone.CONTENT_ITEM_TYPE };

        Cursor cursor = context.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI, null, where, whereItem, null);
        try {
            if (cursor.moveToFirst()) {
                String number = "";
                int column1 = cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER);
                int column2 = cursor.getColumnIndex(CommonDataKinds.Phone.TYPE);



                do {
                    number = cursor.getString(column1);
                    int type = cursor.getInt(column2);

                    switch(type) {
                        case CommonDataKinds.Phone.TYPE_HOME:
                            if( number!=null && number.length() > 0 ) {
                                type = CommonDataKinds.Phone.TYPE_HOME;
                                phoneNumber = number;
                            }
                            break;

                        case CommonDataKinds.Phone.TYPE_MOBILE:
                            if( number!=null && number.length() > 0 ) {
                                type = CommonDataKinds.Phone.TYPE_MOBILE;
                                phoneNumber = number;
                            }
                            break;
                        case CommonDataKinds.Phone.TYPE_WORK:
                        case CommonDataKinds.Phone.TYPE_FAX_WORK:
                        case CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                            if( number!=null && number.length() > 0 ) {
                                type = CommonDataKinds.Phone.TYPE_WORK;
                                phoneNumber = number;
                            }
                            break;
                    }

                    // The scan stops at the first row whose mapped type equals types. A
                    // work-mobile row with a number counts as TYPE_WORK here, so asking for
                    // TYPE_WORK_MOBILE does not stop on it.
                    if( type == types) break;
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        finally {
            cursor.close();
        }

        return phoneNumber;
    }

    /**
     * 해당 연락처의 나라 정보를 가져온다.
     *
     * @param context
     * @param rowContactId
     * @return
     */
    public static String getCountry(Context context, String rowContactId) {
        String country = "";
        String where = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND "
                + ContactsContract.Data.MIMETYPE + " = ?";
        String[] whereItem = new String[] { rowContactId,
                StructuredPostal.CONTENT_ITEM_TYPE };

        Cursor cursor = context.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI, null, where, whereItem, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    country = cursor.getString(cursor.getColumnIndex(StructuredPostal.DATA10));

                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return country;
    }

    /**
     * 해당 연락처의 나라를 업데이트 한다.
     *
     * @param context
     * @param rawContactId
     * @param country
     */
    public static void modifyCountry(Context context, long rawContactId,
                                     String country) {
        /**
         * 나라가 저장되어 있는 상황 변경, 없는 상태에서 추가
         */
        String data = getCountry(context, String.valueOf(rawContactId));
        // An empty stored country means no postal row was found (or its country is blank), so a
        // new row is inserted. Otherwise every postal row of the contact is updated.
        if (FormatUtil.isNullorEmpty(data)) {
            insertCountry(context, rawContactId, country);
        } else {
            updateCountry(context, rawContactId, country);
        }
    }

    public static void insertCountry(Context context, long rawContactId,
                                     String country) {



        // The postal row carries only the country column, which getCountry and getJsContactList2
        // read back.
        final ContentValues row = new ContentValues();
        row.put(Data.RAW_CONTACT_ID, rawContactId);
        row.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
        row.put(StructuredPostal.DATA10, country);

        context.getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, row);

    }

    public static void updateCountry(Context context, long rawContactId,
                                     String country) {

        ContentValues values = new ContentValues();
        values.put(StructuredPostal.DATA10, country);

        // Matches every postal row of the raw contact, so all of them get the same country.
        String where = ContactsContract.Data.RAW_CONTACT_ID + " = "
                + rawContactId + " AND "
                + ContactsContract.Data.MIMETYPE + " = '"
                + StructuredPostal.CONTENT_ITEM_TYPE + "'";

        Log.e("where:::", where);

        context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values,
                where, null);

    }

    public static void deleteCountry(Context context, long rawContactId) {

        // Deletes the whole postal rows, not only their country column.
        String where = ContactsContract.Data.RAW_CONTACT_ID + " = "
                + rawContactId + " AND "
                + ContactsContract.Data.MIMETYPE + " = '"
                + StructuredPostal.CONTENT_ITEM_TYPE + "'";

        context.getContentResolver()
                .delete(ContactsContract.Data.CONTENT_URI,
                        where, null);

    }

    /**
     * 해당 연락처의 노트 정보를 가져온다.
     *
     * @param context
     * @param rawContactId
     * @return
     */
    public static String getNote(Context context, long rawContactId) {
        // With several note rows the last one wins, and "" is returned when there are none.
        String note = "";

        String where = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND "
                + ContactsContract.Data.MIMETYPE + " = ?";

        String[] whereItem = new String[] {String.valueOf(rawContactId), CommonDataKinds.Note.CONTENT_ITEM_TYPE };

        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] {CommonDataKinds.Note.NOTE }, where, whereItem,
                null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    note = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return note;
    }

    /**
     * 해당 연락처의 노트를 추가한다.
     *
     * @param context
     */
    public static void insertNote(Context context, long rawContactId,
                                  String note) {

        // Adds a new note row on each call, alongside any existing one.
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID,
                rawContactId);
        values.put(ContactsContract.Data.MIMETYPE,
                CommonDataKinds.Note.CONTENT_ITEM_TYPE);
        values.put(CommonDataKinds.Note.NOTE, note);

        context.getContentResolver()
                .insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /**
     * 해당 연락처의 노트를 변경한다.
     *
     * @param context
     */
    public static void updateNote(Context context, long rawContactId,
                                  String note) {

        ContentValues values = new ContentValues();
        values.put(CommonDataKinds.Note.NOTE, note);

        // Updates every note row of the raw contact.
        String where = ContactsContract.Data.RAW_CONTACT_ID + " = "
                + rawContactId + " AND "
                + ContactsContract.Data.MIMETYPE + " = '"
                + CommonDataKinds.Note.CONTENT_ITEM_TYPE + "'";

        context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values,
                where, null);
    }

    /**
     * 해당 연락처의 노트를 삭제 한다.
     *
     * @param context
     * @param rawContactId
     */
    public static void deleteNote(Context context, long rawContactId) {

        // The quoted MIME string is the value of CommonDataKinds.Note.CONTENT_ITEM_TYPE.
        String where = ContactsContract.Data.RAW_CONTACT_ID + " = "
                + rawContactId + " AND "
                + ContactsContract.Data.MIMETYPE + " = 'vnd.android.cursor.item/note'";

        context.getContentResolver()
                .delete(ContactsContract.Data.CONTENT_URI,
                        where, null);

    }

    public static Bitmap loadContactPhoto(
            ContentResolver cr, long  id)
    {
        // The id is an aggregate contact id, and the stream holds that contact's thumbnail photo.
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        InputStream input = ContactsContract.Contacts
                .openContactPhotoInputStream(cr, uri);
        if (input == null) {
            // A contact without a photo yields null.
            return null;
        }
        // decodeStream returns null for data it cannot decode. A failure while closing the stream
        // is ignored, and the decoded bitmap is still returned.
        Bitmap photo = BitmapFactory.decodeStream(input);
        try { input.close(); } catch (IOException e) { }
        return photo;
    }


}
