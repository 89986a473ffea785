/*
 * Shared static constants and process-wide state for the app: SQLite table and column names, the
 * CREATE TABLE statements built from them, API type keys and endpoints, device and user fields,
 * and the activity classes used as tabs. Each create statement is joined from the key constants
 * when the class loads, so renaming a key changes both the schema text and every query that uses
 * the constant. The non-final fields hold mutable state that all code in the process reads and
 * writes through this class, with no locking here.
 */
package kr.co.callanix.android.wishcall.constant;

import kr.co.callanix.android.wishcall.activity.KeyPad;
import kr.co.callanix.android.wishcall.activity.RecentCalling;
import kr.co.callanix.android.wishcall.activity.ShortCut;
import kr.co.callanix.android.wishcall.activity.contact.ContactActivity;
import kr.co.callanix.android.wishcall.activity.setting.SetMain;

import org.json.JSONArray;

/**
 * Every member is static, so callers use the class directly and never need an instance.
 */
public class CommonConstant {
    /**
     * These are compile-time constants, so their values are copied into the classes that read
     * them, and changing one means rebuilding those classes too.
     */
    public static final boolean APP_VERSION = true;
    public static final boolean IS_PUBLISH = true;

    //// LANGUAGE TYPE ID
    public static int LANGUAGE_TYPE_ID = 0;

    /////////////////////////// DATABASE PARAMS /////////////////////////////////////
    public static final String DATABASE_NAME = "dataaa";
    public static final String DATABASE_TABLE_PHONE = "phone";
    public static final int DATABASE_VERSION = 2;
    /**
     * All five create statements below use this "_id" name for their autoincrement primary key,
     * which is the column name Android cursor adapters expect.
     */
    public static final String KEY_ROWID = "_id";
    /**
     * KEY_NAME and KEY_USER_NAME are both "name", and KEY_PHONE and KEY_USER_PHONE are both
     * "phone". They can share a value because they belong to different tables.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_SHORTCUT = "shortcut";
    public static final String KEY_MEMO = "memo";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_FACE = "face";

    /* DATABASE USER INFO  */
    public static final String DATABASE_TABLE_USER = "user";
    public static final String KEY_USER_NAME = "name";
    public static final String KEY_USER_PHONE = "phone";
    public static final String KEY_USER_MAIL = "mail";
    public static final String KEY_USER_POSITION = "position";
    public static final String KEY_USER_PIN = "pin";
    public static final String KEY_USER_LANGAGE = "langage";
    public static final String KEY_USER_RECALL = "recall";

    /**
     * SQLite does not enforce varchar lengths, so limits such as shortcut varchar(4) only document
     * the intended size. Longer values are still stored.
     */
    public static final String DATABASE_CREATE_PHONE =
            "create table " + DATABASE_TABLE_PHONE +
                    " (" +
                    KEY_ROWID + " integer primary key autoincrement, " +
                    KEY_NAME + " varchar(32), " +
                    KEY_FACE + " integer," +
                    KEY_COUNTRY + " integer, " +
                    KEY_SHORTCUT + " varchar(4), " +
                    KEY_MEMO + " text, " +
                    KEY_PHONE + " text " +
                    ");";
    /**
     * The user table keeps the PIN, language and recall settings as plain columns next to the
     * contact details.
     */
    public static final String DATABASE_CREATE_USER =
            "create table " + DATABASE_TABLE_USER +
                    " ( " +
                    KEY_ROWID + " integer primary key autoincrement, " +
                    KEY_USER_NAME + " varchar(32), " +
                    KEY_USER_PHONE + " varchar(16)," +
                    KEY_USER_MAIL + " varchar(32), " +
                    KEY_USER_POSITION + " varchar(2), " +
                    KEY_USER_PIN + " varchar(16), " +
                    KEY_USER_LANGAGE + " integer, " +
                    KEY_USER_RECALL + " varchar(11) " +
                    ");";

    /* DATA BASE RECENT CALL LOG */
    public static final String DATABASE_TABLE_RC = "recentList";
    public static final String RECENT_CALL_CON_ID = "cid";
    public static final String RECENT_CALL_CON_NAME = "name";
    public static final String RECENT_CALL_CON_NUMBER = "number";
    public static final String RECENT_CALL_CON_COUNTRY = "countrycode";
    public static final String RECENT_CALL_DATE = "time";
    /**
     * The recentList row keeps the contact id cid as text, not integer, alongside its time, name,
     * number and a two-character country code.
     */
    public static final String DATABASE_CREATE_RC =
            "create table " + DATABASE_TABLE_RC +
                    " ( " +
                    KEY_ROWID + " integer primary key autoincrement, " +
                    RECENT_CALL_DATE + " datetime, " +
                    RECENT_CALL_CON_NAME + " varchar(32), " +
                    RECENT_CALL_CON_ID + " varchar(32), " +
                    RECENT_CALL_CON_NUMBER + " varchar(32)," +
                    RECENT_CALL_CON_COUNTRY + " varchar(2) " +
                    ");";


    /* CONTACT INFO */
    public static final String CONTACT_ID = "_id";
    public static final String CONTACT_NAME = "name";
    public static final String CONTACT_PHONE_LIST = "phoneList";
    public static final String CONTACT_PHONE = "phone";
    public static final String CONTACT_STARRED = "starred";
    public static final String CONTACT_NOTE = "note";
    /**
     * This single JSONArray is created once and shared by the whole process. A change made through
     * one reference is seen by every other reader.
     */
    public static JSONArray CONTACT_ARRAY = new JSONArray();

    /* COUNTRY INFO */
    public static final String COUNTRY_NUMBER = "NUMBER";

    public static final String DATABASE_TABLE_COUNTRYS = "countrylist";
    public static final String COUNTRY_ALPHA2_CODE = "country_alpha2_code";
    // country name (Korean/English/Chinese)
    public static final String COUNTRY_NAME_KR = "country_name_kr";
    public static final String COUNTRY_NAME_US = "country_name_us";
    public static final String COUNTRY_NAME_CN = "country_name_cn";
    public static final String COUNTRY_TIMEZONE = "timezone";
    public static final String COUNTRY_GUBUN_MOBILE = "gubun_mobile";
    public static final String COUNTRY_TYPE_1 = "type_1";
    public static final String COUNTRY_GUBUN_LINE = "gubun_line";
    public static final String COUNTRY_TYPE_2 = "type_2";

    /**
     * DATABASE_CREATE_LOCAL spells "LocalCode2" literally instead of using this constant, so the
     * two must be kept equal.
     */
    public static final String DATABASE_TABLE_LOCAL = "LocalCode2";
    public static final String LOCAL_NUMBER = "code_num";
    public static final String LOCAL_NAME_KR = "name_kr";
    public static final String LOCAL_NAME_US = "name_us";
    /**
     * The constant name says alpha-2 code, but the stored column is "code_us", declared
     * varchar(2).
     */
    public static final String LOCAL_COUNTRY_ALPHA2_CODE = "code_us";

    /**
     * COUNTRY_VIEWSET, COUNTRY_RATE and COUNTRY_SEQ are columns of the country table.
     * COUNTRY_SERVICE_COUNTRY and COUNTRY_NUMBER do not appear in any create statement here.
     */
    public static final String COUNTRY_VIEWSET = "viewset";
    public static final String COUNTRY_RATE = "Rate";
    public static final String COUNTRY_SEQ = "seq";
    public static final String COUNTRY_SERVICE_COUNTRY = "service_country";
    /**
     * This is a mutable int that starts at 0. Any code may reassign it.
     */
    public static int COUNTRY_FAVORITE = 0;

    /**
     * seq is declared numeric, which lets SQLite order rows by it as a number rather than as text.
     * The Chinese name column gets varchar(1000), while the other two name columns get
     * varchar(32).
     */
    public static final String DATABASE_CREATE_COUNTRYS = "create table " + DATABASE_TABLE_COUNTRYS + " ( "
            + KEY_ROWID + " integer primary key autoincrement, "
            + COUNTRY_ALPHA2_CODE + " varchar(2), "
            + COUNTRY_NAME_KR + " varchar(32),"
            + COUNTRY_NAME_US + " varchar(32),"
            + COUNTRY_NAME_CN + " varchar(1000), "
            + COUNTRY_TIMEZONE + " varchar(10), "
            + COUNTRY_GUBUN_MOBILE + " varchar(10),"
            + COUNTRY_TYPE_1 + " varchar(10), "
            + COUNTRY_GUBUN_LINE + " varchar(10),"
            + COUNTRY_TYPE_2 + " varchar(10), "
            + COUNTRY_VIEWSET + " varchar(4), "
            + COUNTRY_RATE + " varchar(6), "
            + COUNTRY_SEQ + " numeric "
            + ");";


    public static final String DATABASE_CREATE_LOCAL = "create table LocalCode2 ( " + KEY_ROWID + " integer primary key autoincrement, " + LOCAL_COUNTRY_ALPHA2_CODE + " varchar(2), " + LOCAL_NAME_KR
            + " varchar(32)," + LOCAL_NAME_US + " varchar(32), " + LOCAL_NUMBER + " varchar(10) " + ");";

    /**
     * This is a complete endpoint and is used as written. API_CMD below is the same path that
     * SERVER_URL ends with.
     */
    public static final String ONSE_008_REGISTER = "http://203.0.113.10/onseAppRegister";

    /**
     * define String object
     */
    public static final String API_CMD = "/api.php";

    /**
     * A shared empty-string constant for comparisons and resets.
     */
    public static final String EMPTY = "";

    /*
     * define API type value
     */
    public static final String API_TYPE_COUNTRY = "getCouuntryList";
    public static final String API_TYPE_FAQ = "getFAQList";
    public static final String API_TYPE_NOTICE = "getNoticeList";
    public static final String API_TYPE_P_APP_DIAL = "P_APP_DIAL";
    public static final String API_TYPE_P_APP_TCR_CHECK_IN = "P_APP_TCR_CHECK_IN";

    public static final String SERVER_URL = "http://app.example:7945/APP_COMMON/api.php";
    /*
     * MY INFORMATION
     */
    public static String MY_COUNTRY_NAME = "";
    public static String MY_COUNTRY_CODE = "";
    public static String MY_PHONE_NUMBER = "";
    public static String MY_DIVICE_MODEL = "";
    public static String MY_IMSI_NUMBER = "";
    public static String MY_IMEI_NUMBER = "";
    public static String CURRENT_LOCATION = "";

    /**
     * Unlike the other MY_* fields, this one has a non-empty default, yet it is still not final
     * and can be reassigned.
     */
    public static String MY_APP_TYPE = "WISH_ADR1";
    public static String MY_AGENT = "";
    public static String APP_LAST_VERSION = "";

    public static boolean IS_QUESTION_UPDATE = false;
    public static boolean READ_CONTACT = false;
    /**
     * This counter starts at 0 and is shared process-wide. Nothing here resets or limits it.
     */
    public static int ERROR_LOOP_COUNT = 0;
    /**
     * This has a default value but is not final, so code elsewhere may replace it at runtime.
     */
    public static String UFO_MANUAL_ACCESS_NUMBER = "12345678";
    public static String TO_TELNUMBER = "";

    /**
     * Two distinct string values that mark whether an action is an update or an insert.
     */
    public static final String BUNDLE_UPDATE = "update";
    public static final String BUNDLE_INSERT = "insert";

    /**
     * These values are compared as strings, so they must match exactly, including case.
     */
    public static final String LAYOUT_TYPE_RELATIVE = "Relative";
    public static final String LAYOUT_TYPE_LINEAR = "LinearLayout";
    public static final String LAYOUT_TYPE_SCROLL = "Scroll";

    /*
     * Tab class
     */
    public static final Class<?> CLASS_KEY_PAD = KeyPad.class;
    public static final Class<?> CLASS_SHORT_CUT = ShortCut.class;
    public static final Class<?> CLASS_RECENT_CALL = RecentCalling.class;
    public static final Class<?> CLASS_CONTACT_LIST = ContactActivity.class;
    public static final Class<?> CLASS_SETTING = SetMain.class;

    /**
     * Both flags start false and are shared mutable state, so their value depends on what has run
     * earlier in the process.
     */
    public static boolean VERSION_MATCH = false;
    public static boolean START_UP_NETWORK = false;
}
