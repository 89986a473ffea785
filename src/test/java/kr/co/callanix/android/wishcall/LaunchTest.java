/*
 * Drives the app's launch under Robolectric and checks each step's outcome in the database, in the
 * shared CommonConstant statics and on the screens shown. setUp resets StandIns and tearDown
 * undoes it around every test, because launch, follow and waitFor work on one shared activity
 * stack and keep a record of every activity started and every request the local API received. The
 * tests cover a first launch over a version-1 database, the exits for a missing line number or
 * IMSI, the version comparison, the agreement screen's language choice, and the country and area
 * tables InitService fills.
 */
package kr.co.callanix.android.wishcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kr.co.callanix.android.wishcall.activity.KeyPad;
import kr.co.callanix.android.wishcall.common.api.InitService;
import kr.co.callanix.android.wishcall.common.db.DBAdapter;
import kr.co.callanix.android.wishcall.constant.CommonConstant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** J1–J3: the launch through Logo, Intro (agreement screen) and InitService to the keypad. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The Robolectric application gives the resources, the database path and the preferences.
     * DBAdapter is built on it, so it reads the same database the launched screens wrote.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before public void setUp() { StandIns.setUp(); }
    @After public void tearDown() { StandIns.tearDown(); }

    /**
     * Returns the item of a string-array at the current CommonConstant.LANGUAGE_TYPE_ID, so it
     * gives the right label only after the launch has set that index. With index 1 it returns item
     * 1 of the array.
     */
    private String label(int array) {
        return app.getResources().getStringArray(array)[CommonConstant.LANGUAGE_TYPE_ID];
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // ---- J1 ----

    @Test
    @Config(qualifiers = "zh")
    public void firstLaunchStoresTheUserAndReachesTheKeypad() throws Exception {
        // An older install left its database at version 1, without a user: storing the user
        // upgrades it.
        File dataaa = app.getDatabasePath("dataaa");
        // The databases directory may not exist yet in a fresh sandbox, and opening the file there
        // needs it.
        dataaa.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(dataaa, null);
        // Only the user table is created, with the columns that the selectUser assertions below
        // read (phone, position and langage).
        old.execSQL("create table user (_id integer primary key autoincrement, name varchar(32), phone varchar(16), "
                + "mail varchar(32), position varchar(2), pin varchar(16), langage integer, recall varchar(11))");
        // The version is set before closing, so the launch finds a version-1 file rather than a
        // new one.
        old.setVersion(1);
        old.close();

        // launch returns with the first screen up, and KeyPad comes only after the later launch
        // steps, so waitFor keeps checking the top of the stack.
        StandIns.launch();
        assertTrue(StandIns.waitFor(() -> StandIns.top() instanceof KeyPad));

        // The exact order shows that a first launch goes from Logo to Intro and back to Logo once
        // the user is stored, and that this second Logo starts InitService before KeyPad.
        assertEquals(Arrays.asList(Logo.class, Intro.class, Logo.class, InitService.class, KeyPad.class), StandIns.started());
        JSONObject user = new DBAdapter(app).selectUser();
        assertEquals(StandIns.LINE1_NUMBER, user.getString("phone"));
        assertEquals(StandIns.SIM_COUNTRY, user.getString("position"));
        assertEquals(1, user.getInt("langage")); // a Chinese locale: item 1 of the arrays
        assertEquals(1, CommonConstant.LANGUAGE_TYPE_ID);
        // The keypad label must equal item 1 of the array, which shows that the stored language
        // reached the screen as well as the constant.
        assertEquals(label(R.array.keypad_country_tv), text(StandIns.top(), R.id.txtSelectCountry));
        assertEquals(StandIns.IMSI, CommonConstant.MY_IMSI_NUMBER);
        assertEquals(StandIns.IMEI, CommonConstant.MY_IMEI_NUMBER);
        // The launch loads the contacts into the shared constant, and later screens read them from
        // there.
        assertTrue(CommonConstant.CONTACT_ARRAY.length() > 0);

        // checkVersion's dtmf (the stand-in's server.json) is kept for later launches
        assertEquals("WISH_ADR1", StandIns.api().lastReceived("checkVersion").get("appTypeID"));
        // The same literal is asserted for the Pref preference and for UFO_MANUAL_ACCESS_NUMBER,
        // so the launch has to write the number to both places.
        assertEquals("15885199", app.getSharedPreferences("Pref", Context.MODE_PRIVATE).getString("dtmfNo", ""));
        assertEquals("15885199", CommonConstant.UFO_MANUAL_ACCESS_NUMBER);
    }

    @Test
    public void noLineNumberOrNoImsiShowsItsErrorAndCloses() {
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));

        // With no line number the launch stops at Logo: a toast appears, Intro never opens, and
        // the stack empties.
        phone.setLine1Number(null);
        StandIns.launch();
        // top() returns null only when every activity has finished, which is the sign that the app
        // has closed.
        assertTrue(StandIns.waitFor(() -> StandIns.top() == null));
        assertEquals(label(R.array.myphonenumber_error), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(Logo.class), StandIns.started());

        // The line number is put back, so that only the missing subscriber ID stops this second
        // launch.
        phone.setLine1Number(StandIns.LINE1_NUMBER);
        phone.setSubscriberId(null);
        StandIns.launch();
        assertTrue(StandIns.waitFor(() -> StandIns.top() == null));
        assertEquals(label(R.array.imsi_error), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount()); // the Logo that opened Intro went no further
        assertFalse(StandIns.started().contains(KeyPad.class));
        // Neither launch sent checkVersion, so both phone checks come before any server call.
        assertNull(StandIns.api().lastReceived("checkVersion"));
    }

    @Test
    public void theFirstPartThatDiffersDecidesWhetherTheLatestVersionIsNewer() {
        // This first launch stores the user, so each launch in the loop goes straight to KeyPad.
        StandIns.launch(); // versionName 1.0.0.0
        String[][] cases = { { "1.0.1", "true" }, { "0.9.9.9", "false" }, { "1.0.0.0.1", "true" } };
        for (String[] latest : cases) {
            CommonConstant.APP_LAST_VERSION = latest[0]; // as checkVersion left it
            assertTrue(latest[0], StandIns.launch() instanceof KeyPad);
            // The version string is the assertion message, so a failure names the case that went
            // wrong.
            assertEquals(latest[0], Boolean.valueOf(latest[1]), CommonConstant.VERSION_MATCH);
        }
    }

    // ---- J2 ----

    @Test
    public void agreementScreenRelabelsAndStoresTheChosenLanguage() throws Exception {
        // Intro goes on to Logo from onCreate already (the launch, J1) but keeps its views and
        // listeners; it is built here, not through the stand-ins' stack, which would destroy it.
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        // follow lets the launch that Intro's onCreate began run on, so KeyPad ends on top while
        // this Intro instance stays usable.
        StandIns.follow();
        assertTrue(StandIns.waitFor(() -> StandIns.top() instanceof KeyPad));

        ((Spinner) intro.findViewById(R.id.spin_intro)).setSelection(1); // Chinese
        // Idling the main looper delivers the spinner's selection callback, and that callback sets
        // the language index and relabels the three views checked below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, CommonConstant.LANGUAGE_TYPE_ID);
        assertEquals(label(R.array.agree), text(intro, R.id.txtAgree));
        assertEquals(label(R.array.agreeCall), text(intro, R.id.txtAgreeCall));
        assertEquals(label(R.array.ok), text(intro, R.id.btn_ok));

        intro.findViewById(R.id.btn_ok).performClick(); // not ticked
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(label(R.array.agreementMsg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The dialog is dismissed so that the next getLatestAlertDialog returns the finish
        // confirmation and not this message.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        intro.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(label(R.array.finish_app), shadowOf(confirm).getMessage().toString());
        assertEquals(label(R.array.cancel), confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The negative button turns down finishing, so Intro is still there for the agreement that
        // follows.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Ticking the checkbox first is what lets OK go on to store the user.
        intro.findViewById(R.id.cbox_intro).performClick();
        intro.findViewById(R.id.btn_ok).performClick();
        assertEquals(1, new DBAdapter(intro).selectUser().getInt("langage"));
        // Logo opens again and goes on to a second keypad in the stored language
        assertTrue(StandIns.waitFor(() -> Collections.frequency(StandIns.started(), KeyPad.class) == 2));
        // follow runs the second launch to its end before its Logo count is read.
        StandIns.follow();
        assertEquals(2, Collections.frequency(StandIns.started(), Logo.class));
        // The index is still 1 after the second launch read the language back from the stored
        // user.
        assertEquals(1, CommonConstant.LANGUAGE_TYPE_ID);
    }

    // ---- J3 ----

    @Test
    public void initServiceFillsCountryAndAreaTables() throws Exception {
        StandIns.launch(); // Logo starts InitService while the country table is empty
        assertTrue(StandIns.waitFor(() -> StandIns.started().contains(InitService.class)));
        StandIns.follow(); // until it has stopped
        // The country code sent with the country-list request is kr.
        assertEquals("kr", StandIns.api().lastReceived("getCouuntryList").get("countryCode"));

        DBAdapter db = new DBAdapter(app);
        assertFalse(db.isEmptyCountry()); // else getCountryListAll would fetch the list itself
        // The codes are sorted before comparing, so the assertion does not depend on the order in
        // which the table returns rows.
        JSONArray all = db.getCountryListAll(null);
        List<String> codes = new ArrayList<String>();
        for (int i = 0; i < all.length(); i++) {
            codes.add(all.getJSONObject(i).getString("country_alpha2_code"));
        }
        codes.sort(null);
        // countries.json: cn three times in a row (merged), au with VIEWSET T, ru with VIEWSET x (left out)
        assertEquals(Arrays.asList("au", "cn", "de", "gb", "jp", "kr", "ph", "th", "us", "vn"), codes);

        JSONObject cn = db.getCountry("cn");
        // cn's three rows were merged into one: the gubun values are joined with slashes, while
        // type_1 keeps a single value.
        assertEquals("A/B/C", cn.getString("gubun_mobile"));
        assertEquals("A/B/C", cn.getString("gubun_line"));
        assertEquals("Y", db.getCountry("kr").getString("gubun_mobile")); // the first row, untouched
        assertEquals("A", cn.getString("type_1"));
        assertEquals("86", cn.getString("NUMBER"));
        assertEquals("中国", cn.getString("country_name_cn"));
        assertEquals("Asia/Shanghai", cn.getString("timezone"));

        // LocalCode.xls: first row 822 Seoul, last row 662 Bangkok; longest matching prefix
        JSONObject seoul = db.getLocal("8221234567");
        assertEquals("kr", seoul.getString("code_us"));
        assertEquals("서울", seoul.getString("name_kr"));
        assertEquals("Seoul", seoul.getString("name_us"));
        assertEquals("Bangkok", db.getLocal("6621234567").getString("name_us"));
        assertEquals("Gyeonggi", db.getLocal("82311234").getString("name_us"));

        // A later launch keeps both tables, even with the server out of reach.
        StandIns.api().stop();
        // With the API stopped this launch does not start InitService again, because the country
        // table is no longer empty, so the count stays at 1.
        StandIns.launch();
        assertEquals(1, Collections.frequency(StandIns.started(), InitService.class));
        // Both tables keep what the first launch stored.
        assertEquals(codes.size(), db.getCountryListAll(null).length());
        assertEquals("Seoul", db.getLocal("8221234567").getString("name_us"));
    }
}
