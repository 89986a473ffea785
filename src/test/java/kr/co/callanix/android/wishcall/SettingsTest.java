/*
 * Robolectric tests that drive the settings tab of a launched app. Every row must open its screen
 * and return on back, and the notices row must refuse to open while offline. A chosen language
 * must relabel the screens and still hold after a simulated restart, and a saved referrer code
 * must turn SetAgent read-only. Screens are reached as a user would reach them, through
 * StandIns.launch, the SettingMenu button and touch events, and each resulting screen is taken
 * from StandIns.follow. The helpers assert intermediate screens too, so a failure may come from a
 * helper rather than from the test body.
 */
package kr.co.callanix.android.wishcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kr.co.callanix.android.wishcall.activity.CountryActivity;
import kr.co.callanix.android.wishcall.activity.setting.SetAgent;
import kr.co.callanix.android.wishcall.activity.setting.SetFAQ;
import kr.co.callanix.android.wishcall.activity.setting.SetInfo;
import kr.co.callanix.android.wishcall.activity.setting.SetMain;
import kr.co.callanix.android.wishcall.activity.setting.SetNotice;
import kr.co.callanix.android.wishcall.activity.setting.SetPay;
import kr.co.callanix.android.wishcall.activity.setting.SetTerms;
import kr.co.callanix.android.wishcall.activity.setting.SetUserGuide;
import kr.co.callanix.android.wishcall.common.db.DBAdapter;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;
import kr.co.callanix.android.wishcall.constant.CommonConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** J14 settings (SetMain rows, language) and J21 referrer (SetAgent). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before public void setUp() { StandIns.setUp(); }
    @After public void tearDown() { StandIns.tearDown(); }

    /** The settings rows act on the finger's lift (their touch listener), not on clicks. */
    private static void tap(Activity screen, int id) {
        // Only a lift is sent, at point 0,0 with zero down and event times. No ACTION_DOWN
        // precedes it, so a listener that waits for a down first would not react to this.
        screen.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Unlike FormatUtil.getLanguage, this picks the array entry by an explicit index, so a test
     * can expect one given language whatever the current one is. An index past the array's end
     * throws ArrayIndexOutOfBoundsException.
     */
    private static String label(Context c, int arrayId, int language) {
        return c.getResources().getStringArray(arrayId)[language];
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Activity openSettingsTab(Activity tabScreen) {
        // Works from any tab screen that has the SettingMenu button. The helper fails unless
        // SetMain ends up in front.
        tabScreen.findViewById(R.id.SettingMenu).performClick();
        Activity settings = StandIns.follow();
        assertSame(SetMain.class, settings.getClass());
        return settings;
    }

    @Test
    public void everySettingsRowOpensItsScreen() {
        Activity keypad = StandIns.launch();
        assertTrue(CommonConstant.VERSION_MATCH); // Logo saw the server's newer version (server.json)
        Activity settings = openSettingsTab(keypad);
        // The new-version prompt is expected because the start-up check found a newer version in
        // server.json. Its negative button closes the prompt before any row is tapped.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(FormatUtil.getLanguage(settings, R.array.msg_new_version), shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // Offline, the notices row says so and stays on the settings.
        ConnectivityManager cm = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back after the offline case. Without
        // that, every row below would also be tapped offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(settings, R.id.setNotice);
        // The very same SetMain instance must still be in front, meaning no screen was started.
        assertSame(settings, StandIns.follow());
        assertEquals(FormatUtil.getLanguage(settings, R.array.unavailableNetwork), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);

        // Insertion order is kept, so rows are tapped in this order, beginning with the notices
        // row now that the network is back.
        Map<Integer, Class<?>> rows = new LinkedHashMap<Integer, Class<?>>();
        rows.put(R.id.setNotice, SetNotice.class);
        rows.put(R.id.setFAQ, SetFAQ.class);
        rows.put(R.id.setInfomation, SetInfo.class);
        rows.put(R.id.setUserGuide, SetUserGuide.class);
        rows.put(R.id.setTerms, SetTerms.class);
        rows.put(R.id.setPay, SetPay.class);
        rows.put(R.id.setAgent, SetAgent.class);
        rows.put(R.id.setCountry, CountryActivity.class);
        for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
            tap(settings, row.getKey());
            Activity opened = StandIns.follow();
            assertSame(row.getValue(), opened.getClass());
            opened.onBackPressed();
            // The settings screen is taken anew after each back, because the SetMain in front at
            // that point need not be the instance tapped before.
            settings = StandIns.follow();
            assertSame(SetMain.class, settings.getClass());
        }
    }

    private static Activity chooseLanguage(Activity settings, int language) {
        tap(settings, R.id.setLang);
        // The dialog's item index is the language number, so item 1 selects language 1. The user
        // row's "langage" field and both labels must then match that number.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(language);
        Activity relabelled = StandIns.follow();
        assertSame(SetMain.class, relabelled.getClass());
        assertEquals(language, FormatUtil.getJsInteger(new DBAdapter(relabelled).selectUser(), "langage"));
        assertEquals(label(relabelled, R.array.notice, language), text(relabelled, R.id.txtNotice));
        assertEquals(label(relabelled, R.array.setting, language), text(relabelled, R.id.txtMenu4));
        return relabelled;
    }

    @Test
    public void chosenLanguageRelabelsTheAppAndSurvivesARestart() {
        chooseLanguage(openSettingsTab(StandIns.launch()), 1);

        StandIns.setUp(); // the app's process ends; a new launch reads the user row
        Activity keypad = StandIns.launch();
        assertEquals(label(keypad, R.array.keyPad, 1), text(keypad, R.id.txtMenu3));

        // Choosing 0 from the relaunched app checks that a saved language can still be changed
        // after a restart.
        chooseLanguage(openSettingsTab(keypad), 0);
    }

    private static Activity saveReferrer(String code) {
        Activity agent = StandIns.start(SetAgent.class, null);
        ((EditText) agent.findViewById(R.id.inputagent)).setText(code);
        // Counts how often SetMain was started before the save, so the check below can demand
        // exactly one more start (2 before means 3 after).
        int opened = Collections.frequency(StandIns.started(), SetMain.class);
        // One tap: the finger goes down, then lifts.
        agent.findViewById(R.id.btn_agentconfirm).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        tap(agent, R.id.btn_agentconfirm);
        assertSame(SetMain.class, StandIns.follow().getClass());
        assertEquals(opened + 1, Collections.frequency(StandIns.started(), SetMain.class));
        assertEquals(FormatUtil.getLanguage(agent, R.array.agent_ok), ShadowToast.getTextOfLatestToast());
        // A fresh SetAgent is started so callers can inspect the screen as it is built after the
        // save.
        return StandIns.start(SetAgent.class, null);
    }

    @Test
    public void savedReferrerCodeIsShownReadOnly() {
        // Saving an empty box leaves the code open to entry.
        Activity agent = saveReferrer("");
        assertEquals(View.VISIBLE, agent.findViewById(R.id.inputagent).getVisibility());
        assertEquals(View.GONE, agent.findViewById(R.id.useragent).getVisibility());

        agent = saveReferrer("WISH77");
        // After a non-empty save, the code is expected in three places: the "Pref" preferences
        // under inputagentfromuser, CommonConstant.MY_AGENT, and the read-only useragent text. The
        // entry box and the confirm button must both be hidden.
        assertEquals("WISH77", agent.getSharedPreferences("Pref", Context.MODE_PRIVATE).getString("inputagentfromuser", null));
        assertEquals("WISH77", CommonConstant.MY_AGENT);
        assertEquals(View.GONE, agent.findViewById(R.id.inputagent).getVisibility());
        assertEquals(View.GONE, agent.findViewById(R.id.btn_agentconfirm).getVisibility());
        assertEquals("WISH77", text(agent, R.id.useragent));
        assertEquals(FormatUtil.getLanguage(agent, R.array.useragent_title), text(agent, R.id.useragenttitle));
    }
}
