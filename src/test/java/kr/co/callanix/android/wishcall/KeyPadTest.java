/*
 * Drives the app's screens under Robolectric by clicking real views. After each action,
 * StandIns.follow returns the activity now in front. Requests are read from StandIns.api(), and
 * outgoing call intents from StandIns.outsideIntents. The static helpers type keys, click and
 * follow, answer dialogs, long-press list rows and point the app at a server with a fixed answer.
 * Every flow starts from StandIns.launch and then passes the activity returned by each step to the
 * next one.
 */
package kr.co.callanix.android.wishcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;

import kr.co.callanix.android.wishcall.activity.CountryActivity;
import kr.co.callanix.android.wishcall.activity.KeyPad;
import kr.co.callanix.android.wishcall.activity.RecentCalling;
import kr.co.callanix.android.wishcall.activity.ShortCut;
import kr.co.callanix.android.wishcall.activity.contact.ContactActivity;
import kr.co.callanix.android.wishcall.activity.setting.SetMain;
import kr.co.callanix.android.wishcall.common.db.DBAdapter;
import kr.co.callanix.android.wishcall.constant.CommonConstant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInHttp;
import standin.StandIns;

/** Dialling, free calls, the country picker, recent calls and the tab bar (J4–J7, J13). */
@RunWith(RobolectricTestRunner.class)
public class KeyPadTest {

    /**
     * Every test starts from StandIns.setUp and ends with StandIns.tearDown.
     */
    @Before public void setUp() { StandIns.setUp(); }
    @After public void tearDown() { StandIns.tearDown(); }

    /** The label the app shows for a string-array, in the language the app runs in. */
    static String label(Activity screen, int arrayId) {
        // The element is chosen by CommonConstant.LANGUAGE_TYPE_ID, so expected texts follow
        // whatever language index a test has set. After the picker test sets 1, labels read index
        // 1.
        return screen.getResources().getStringArray(arrayId)[CommonConstant.LANGUAGE_TYPE_ID];
    }

    static String text(Activity screen, int id) {
        // The text is trimmed, so padding the app adds around a value does not affect comparisons.
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }

    /** Presses the keypad keys for digits, '*' and '#'. */
    static void type(Activity keypad, String keys) {
        for (char c : keys.toCharArray()) {
            // '*' maps to key_a, '#' to key_s, and any other character to key_ plus that
            // character. The id is looked up by name, so a character with no such key view makes
            // the click throw and fails the test.
            String key = c == '*' ? "key_a" : c == '#' ? "key_s" : "key_" + c;
            keypad.findViewById(keypad.getResources().getIdentifier(key, "id", keypad.getPackageName())).performClick();
        }
    }

    static Activity click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // After the click, whatever activity is in front is returned. This is the same activity
        // when the click started nothing.
        return StandIns.follow();
    }

    static Activity clickRow(ListView list, int position) {
        // getChildAt counts only laid-out rows, so position must be a visible row. The position is
        // also passed as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
        return StandIns.follow();
    }

    /** Answers the dialog on screen with its positive button and returns its message. */
    static String confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is read before the click because the positive button dismisses the dialog.
        // The latest dialog must be an AlertDialog, or the cast fails.
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }

    /** Holds a finger on the list's row past the long-press time, then lifts it. */
    static void longPress(ListView list, int position) {
        View row = list.getChildAt(position);
        // x is the row's own centre. y adds getTop to move the centre into the list's coordinates,
        // where the touch events are delivered.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The main looper is idled past the tap timeout plus the long-press timeout, with 100 ms
        // to spare. This lets the long-press callback posted on ACTION_DOWN run before the finger
        // lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        // The up event keeps the same down time so that it ends the same gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Points the app at a server that gives every request this answer; call stop() on it after. */
    static StandInHttp serverAnswering(JSONObject answer) throws IOException {
        StandInHttp server = new StandInHttp(CommonConstant.SERVER_URL) {
            // post ignores the request fields, so every request gets the same answer.
            @Override protected JSONObject post(Map<String, String> fields) { return answer; }
        };
        // start() returns the server's address, which is stored in the property the app reads. It
        // stays set until the test stops the server.
        System.setProperty(StandIns.SERVER_URL_PROPERTY, server.start());
        return server;
    }

    private static Activity call(Activity keypad, String digits) {
        type(keypad, digits);
        return click(keypad, R.id.freecall);
    }

    private static Intent lastDialled() {
        List<Intent> outside = StandIns.outsideIntents();
        // Returns null when nothing was dialled. Comparing with an earlier intent shows whether a
        // new call was dialled.
        return outside.isEmpty() ? null : outside.get(outside.size() - 1);
    }

    /** Minutes between the clock's HH:mm:ss and the time now in the zone, around the day. */
    private static long minutesOff(String clock, String zone) {
        // The difference is taken around midnight. For a clock of 23:59:00 and a current time of
        // 00:01:00, diff is 86280 seconds and 86400 - 86280 = 120 seconds, which gives 2 minutes.
        long shown = LocalTime.parse(clock).toSecondOfDay();
        long now = LocalTime.now(ZoneId.of(zone)).toSecondOfDay();
        long diff = Math.abs(shown - now) % 86400;
        return Math.min(diff, 86400 - diff) / 60;
    }

    @Test
    public void typedCountryCodeShowsCountryAreaAndLocalTime() {
        Activity keypad = StandIns.launch();
        assertEquals(KeyPad.class, keypad.getClass());

        // The first digits become the country code alone, and the number field stays empty.
        type(keypad, "86");
        assertEquals("86", text(keypad, R.id.countryNumber));
        assertEquals("", text(keypad, R.id.TextNumber));
        assertEquals("China", text(keypad, R.id.country_tv));

        // The digits after the code are grouped 3-3-4. The full 8610… number resolves to the
        // Beijing area, shown both as the area and as the time zone.
        type(keypad, "1012345678");
        assertEquals("101-234-5678", text(keypad, R.id.TextNumber));
        assertEquals("Beijing", text(keypad, R.id.country_tv));
        assertEquals("Beijing", text(keypad, R.id.timeZone));
        assertEquals("cn", keypad.findViewById(R.id.country_flag).getTag());
        // A margin of three minutes allows for time passing between the clock's update and this
        // check.
        assertTrue(minutesOff(text(keypad, R.id.digitalClock2), "Asia/Shanghai") <= 3);

        // One digit too many: the delete key takes it back, a long press clears the number.
        type(keypad, "9");
        keypad.findViewById(R.id.key_del).performClick();
        // The dashes are removed so that only the digits are compared after the extra one is
        // deleted.
        assertEquals("1012345678", text(keypad, R.id.TextNumber).replace("-", ""));
        keypad.findViewById(R.id.key_del).performLongClick();
        assertEquals("", text(keypad, R.id.TextNumber));
        // Delete on an empty number drops the country code: back to the phone's own country.
        keypad.findViewById(R.id.key_del).performClick();
        assertEquals("", text(keypad, R.id.countryNumber));
        // Without a country code, the clock shows Seoul time again.
        assertTrue(minutesOff(text(keypad, R.id.digitalClock2), "Asia/Seoul") <= 3);
    }

    @Test
    public void callButtonAuthorisesTheCallAndDialsTheAccessNumber() throws Exception {
        Activity keypad = StandIns.launch();

        // Nothing typed and no call made yet.
        keypad = click(keypad, R.id.freecall);
        // The empty call shows a toast and sends no P_APP_DIAL request.
        assertEquals(label(keypad, R.array.rcMsg), ShadowToast.getTextOfLatestToast());
        assertNull(StandIns.api().lastReceived("P_APP_DIAL"));

        keypad = call(keypad, "861012345678");
        Map<String, String> sent = StandIns.api().lastReceived("P_APP_DIAL");
        // The caller is sent in 82-prefixed form and the callee as the typed digits without
        // dashes. The device fields come from the StandIns constants and Build.MODEL.
        assertEquals("821012345678", sent.get("fromTelNumber"));
        assertEquals("861012345678", sent.get("toTelNumber"));
        assertEquals("kr", sent.get("SVC_COUNTRY"));
        assertEquals("WISH_ADR1", sent.get("APP_TYPE"));
        assertEquals("", sent.get("AGENT"));
        assertEquals(StandIns.IMSI, sent.get("IMSI"));
        assertEquals(StandIns.IMEI, sent.get("IMEI"));
        assertEquals(Build.MODEL, sent.get("DMODEL"));
        Intent dialled = lastDialled();
        // The call is dialled to the access number from the answer, not to the typed number. The
        // typed number is cleared afterwards.
        assertEquals(Intent.ACTION_CALL, dialled.getAction());
        assertEquals("tel:15885100", dialled.getDataString()); // the stand-in's access number for kr
        assertEquals(label(keypad, R.array.call_loading), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(keypad, R.id.TextNumber));

        // The call is stored in the recent list with the country of the number dialled, not the
        // caller's country.
        JSONArray recent = new DBAdapter(keypad).getRecentListAll();
        assertEquals(1, recent.length());
        assertEquals("861012345678", recent.optJSONObject(0).optString("number").replace("-", ""));
        assertEquals("cn", recent.optJSONObject(0).optString("countrycode"));

        // A country the operator does not serve (Russia is hidden in the country list).
        call(keypad, "74951234567");
        assertEquals(label(keypad, R.array.error_free_call_51), ShadowToast.getTextOfLatestToast());
        // The intent is unchanged, so the refused call dialled nothing.
        assertEquals(dialled, lastDialled());

        // An answer without a returnCode is read all the same: a refusal dials nothing.
        StandInHttp bare = serverAnswering(new JSONObject().put("O_RETURN", "5").put("O_USABLE", "E"));
        // The long press clears the digits the refused call left on the keypad before the number
        // is typed again.
        keypad.findViewById(R.id.key_del).performLongClick();
        call(keypad, "861012345678");
        // The server is stopped before the checks, so the request and its answer must already be
        // done when call returns.
        bare.stop();
        assertEquals(label(keypad, R.array.error_free_call_5), ShadowToast.getTextOfLatestToast());
        assertEquals(dialled, lastDialled());

        // Offline: no request, the manual access number is dialled with the number after it.
        shadowOf((ConnectivityManager) keypad.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int requests = StandIns.api().received().size();
        keypad.findViewById(R.id.key_del).performLongClick();
        call(keypad, "861012345678");
        assertEquals(requests, StandIns.api().received().size());
        assertEquals("tel:" + CommonConstant.UFO_MANUAL_ACCESS_NUMBER + ",861012345678#", lastDialled().getDataString());
    }

    @Test
    @Config(qualifiers = "ko")
    public void countryPickerFindsCountriesByInitialConsonants() throws Exception {
        Activity keypad = StandIns.launch();
        Activity picker = click(keypad, R.id.country_btn);
        assertEquals(CountryActivity.class, picker.getClass());
        // The count in brackets is the number of countries listed, 10 here.
        assertEquals(label(picker, R.array.countryName) + " (10)", text(picker, R.id.country_count_tv));

        ((EditText) picker.findViewById(R.id.search_country)).setText("ㅈㄱ");
        // follow lets the search run before the list is read. The initial consonants ㅈㄱ match only
        // 중국.
        StandIns.follow();
        ListView countries = (ListView) picker.findViewById(R.id.CountryListView);
        assertEquals(1, countries.getCount());
        assertEquals("중국", new JSONObject(countries.getItemAtPosition(0).toString()).getString("country_name_kr"));

        // Tapping a row finishes the picker and returns to the same keypad instance. The keypad is
        // then filled with the code and the name in the running language.
        Activity back = clickRow(countries, 0);
        assertEquals(keypad, back);
        assertTrue(picker.isFinishing());
        assertEquals("86", text(keypad, R.id.countryNumber));
        assertEquals("중국", text(keypad, R.id.country_tv));

        // In Chinese, typing looks the text up in the Chinese names.
        CommonConstant.LANGUAGE_TYPE_ID = 1;
        picker = click(keypad, R.id.country_btn);
        ((EditText) picker.findViewById(R.id.search_country)).setText("中");
        StandIns.follow();
        countries = (ListView) picker.findViewById(R.id.CountryListView);
        assertEquals(1, countries.getCount());
        assertEquals("cn", new JSONObject(countries.getItemAtPosition(0).toString()).getString("country_alpha2_code"));
    }

    @Test
    public void recentCallsRefillTheKeypadAndGoOnLongPress() {
        Activity keypad = StandIns.launch();
        // Two calls are made, so the recent list holds the 8621 call first and the 8610 call
        // second, newest first.
        keypad = call(keypad, "861012345678");
        keypad = call(keypad, "862112345678");

        // Call pressed with nothing typed: the most recent call is put back on the keypad.
        keypad = click(keypad, R.id.freecall);
        // The refilled number shows its area, Shanghai, just like a typed one.
        assertEquals("86", text(keypad, R.id.countryNumber));
        assertEquals("211-234-5678", text(keypad, R.id.TextNumber));
        assertEquals("Shanghai", text(keypad, R.id.country_tv));

        Activity recent = click(keypad, R.id.RecentCallMenu);
        assertEquals(RecentCalling.class, recent.getClass());
        assertEquals(label(recent, R.array.recentcalling) + " (2)", text(recent, R.id.recent_count_tv));
        ListView rows = (ListView) recent.findViewById(R.id.RecentListView);
        // A recent row shows the country code joined to the formatted number without a separator.
        assertEquals("86101-234-5678", ((TextView) rows.getChildAt(1).findViewById(R.id.recent_phone_tv)).getText().toString());

        // Tapping the older row returns to the keypad filled with that number.
        keypad = clickRow(rows, 1);
        assertEquals(KeyPad.class, keypad.getClass());
        assertEquals("86", text(keypad, R.id.countryNumber));
        assertEquals("101-234-5678", text(keypad, R.id.TextNumber));
        assertEquals("Beijing", text(keypad, R.id.country_tv));

        recent = click(keypad, R.id.RecentCallMenu);
        rows = (ListView) recent.findViewById(R.id.RecentListView);
        // The long press only opens a confirmation. After the positive answer, the screen returned
        // by follow shows one row, the Beijing call, so the newest row was deleted.
        longPress(rows, 0);
        assertEquals(recent, StandIns.follow()); // the press asks before deleting, and opens nothing
        assertEquals(label(recent, R.array.delete_msg), confirm());
        recent = StandIns.follow();
        assertEquals(label(recent, R.array.recentcalling) + " (1)", text(recent, R.id.recent_count_tv));
        rows = (ListView) recent.findViewById(R.id.RecentListView);
        assertEquals("86101-234-5678", ((TextView) rows.getChildAt(0).findViewById(R.id.recent_phone_tv)).getText().toString());
    }

    @Test
    public void tabBarSwitchesScreensAndBackAsksBeforeClosing() {
        Activity screen = StandIns.launch();
        // tabs and screens are parallel arrays. The last pair returns to KeyPad, so the loop ends
        // where it started.
        int[] tabs = { R.id.ShortCutMenu, R.id.RecentCallMenu, R.id.ContactMenu, R.id.SettingMenu, R.id.KeyPadMenu };
        Class<?>[] screens = { ShortCut.class, RecentCalling.class, ContactActivity.class, SetMain.class, KeyPad.class };
        for (int i = 0; i < tabs.length; i++) {
            screen = click(screen, tabs[i]);
            assertEquals(screens[i], screen.getClass());
            for (int tab : tabs) {
                // Every screen carries all five tabs, and only the current screen's tab uses the
                // highlighted drawable.
                int background = shadowOf(screen.findViewById(tab).getBackground()).getCreatedFromResId();
                assertEquals(tab == tabs[i] ? R.drawable.btn_menu_over : R.drawable.btn_menu, background);
            }
        }

        screen = click(screen, R.id.RecentCallMenu);
        // Back on a tab screen returns to the keypad rather than closing the app.
        screen.onBackPressed();
        screen = StandIns.follow();
        assertEquals(KeyPad.class, screen.getClass());

        // Back on the keypad asks before closing, and the negative button keeps the app open.
        screen.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(label(screen, R.array.finish_app), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void keypadFormatsTheNumberByItsLength() {
        Activity keypad = StandIns.launch();
        // Each pair is a typed input and its display. Three digits get a trailing dash. Eight
        // digits split 4-4, nine split 3-2-4, ten split 3-3-4, eleven split 3-4-4 and twelve split
        // 3-4-5. '*' and '#' stay as typed.
        String[][] cases = {
                { "01", "01" },
                { "010", "010-" },
                { "0101234", "010-1234" },
                { "02123456", "0212-3456" },
                { "021234567", "021-23-4567" },
                { "0212345678", "021-234-5678" },
                { "01012345678", "010-1234-5678" },
                { "010123456789", "010-1234-56789" },
                { "*#", "*#" },
        };
        for (String[] c : cases) {
            type(keypad, c[0]);
            // The input is the assertion message, so a failure names its case. The long press
            // clears the number before the next case.
            assertEquals(c[0], c[1], text(keypad, R.id.TextNumber));
            keypad.findViewById(R.id.key_del).performLongClick();
        }
        // A trailing dash goes together with the digit before it.
        type(keypad, "010");
        keypad.findViewById(R.id.key_del).performClick();
        // Deleting from "010-" removes the dash and the 0 together, which leaves "01".
        assertEquals("01", text(keypad, R.id.TextNumber));
    }
}
