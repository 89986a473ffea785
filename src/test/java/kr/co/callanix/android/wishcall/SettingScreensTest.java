/*
 * Robolectric tests that open each settings sub-screen through StandIns and check what it shows.
 * List screens are checked against the entries of the data files ApiServer answers from, and text
 * screens against the app's string arrays; the version-info and user-guide buttons are also
 * pressed. Tests that depend on language assign the static CommonConstant.LANGUAGE_TYPE_ID before
 * starting the screen, because the expectations are computed for that language. List contents are
 * compared as sets, so the order in which rows arrive does not matter.
 */
package kr.co.callanix.android.wishcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kr.co.callanix.android.wishcall.activity.setting.SetFAQ;
import kr.co.callanix.android.wishcall.activity.setting.SetInfo;
import kr.co.callanix.android.wishcall.activity.setting.SetNotice;
import kr.co.callanix.android.wishcall.activity.setting.SetPay;
import kr.co.callanix.android.wishcall.activity.setting.SetTerms;
import kr.co.callanix.android.wishcall.activity.setting.SetUserGuide;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;
import kr.co.callanix.android.wishcall.constant.CommonConstant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** J15 notices, J16 FAQ, J17 version info, J18 terms, J19 rates, J20 user guide. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Before public void setUp() { StandIns.setUp(); }
    @After public void tearDown() { StandIns.tearDown(); }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Expectations come from FormatUtil.getLanguage for the same array id, so they follow the
     * language in effect when the assertion runs rather than fixed wording.
     */
    private static String label(Activity screen, int arrayId) {
        return FormatUtil.getLanguage(screen, arrayId);
    }

    /** What the list's rows show in the view with the given id. */
    private static Set<String> listed(Activity screen, int listId, int textId) {
        ListView list = (ListView) screen.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        Set<String> texts = new HashSet<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no recycled view, so rows can be read even when the
            // ListView has never been laid out and has no child views.
            View row = adapter.getView(i, null, list);
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        // Rows must have distinct titles. With three rows where two read the same, the set holds
        // two texts and this fails, so a duplicated entry is not hidden by the set.
        assertEquals("one row per entry", adapter.getCount(), texts.size());
        return texts;
    }

    /** The titles of the stand-in's data file entries in one language. */
    static Set<String> titles(String dataFile, int language) throws Exception {
        // The file is read from the test class path. When it is missing, getResourceAsStream gives
        // null and readAllBytes throws NullPointerException.
        try (InputStream in = SettingScreensTest.class.getClassLoader().getResourceAsStream(dataFile)) {
            JSONArray rows = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            Set<String> titles = new HashSet<String>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                // A row without languageTypeID or Title makes getInt or getString throw
                // JSONException rather than being skipped.
                if (row.getInt("languageTypeID") == language) titles.add(row.getString("Title"));
            }
            return titles;
        }
    }

    @Test
    public void noticesListTheServersEntriesInTheCurrentLanguage() throws Exception {
        // Set before the screen starts, so it is expected to list only the language-1 rows of
        // notices.json.
        CommonConstant.LANGUAGE_TYPE_ID = 1;
        Activity notices = StandIns.start(SetNotice.class, null);
        assertEquals(titles("notices.json", 1), listed(notices, R.id.noticeListView, R.id.notice_title_tv));
    }

    @Test
    public void faqListsTheServersEntriesInTheCurrentLanguage() throws Exception {
        Activity faq = StandIns.start(SetFAQ.class, null);
        // No language is set here, so this passes only when the language in effect at start is 0.
        assertEquals(titles("faqs.json", 0), listed(faq, R.id.faqListView, R.id.faq_title_tv));
    }

    @Test
    public void versionInfoShowsCurrentAndLatestVersionAndCalls() throws Exception {
        Activity info = StandIns.start(SetInfo.class, null);
        // The expected current version is read from the package manager, so it follows whatever
        // versionName the test build carries.
        String installed = info.getPackageManager().getPackageInfo(info.getPackageName(), 0).versionName;
        assertEquals(label(info, R.array.current_version) + " : " + installed, text(info, R.id.txtCurrentVersion));
        assertEquals(label(info, R.array.last_version) + " : 1.0.0.1", text(info, R.id.txtLastVersion)); // server.json

        info.findViewById(R.id.btn_tel).performClick();
        StandIns.follow();
        // The last intent sent outside the app is the one checked, so intents sent before the
        // click do not count. It must be a direct call (ACTION_CALL, not a dial) to 01000000000.
        List<Intent> outside = StandIns.outsideIntents();
        Intent call = outside.get(outside.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01000000000", call.getDataString());
    }

    @Test
    public void termsShowTheTermsText() {
        CommonConstant.LANGUAGE_TYPE_ID = 2;
        Activity terms = StandIns.start(SetTerms.class, null);
        assertEquals(label(terms, R.array.name_terms), text(terms, R.id.body_title_tv));
        assertEquals(label(terms, R.array.terms), text(terms, R.id.txtTerms));
    }

    @Test
    public void ratesShowOneRowPerPayEntryInTheCurrentLanguage() {
        CommonConstant.LANGUAGE_TYPE_ID = 2;
        Activity rates = StandIns.start(SetPay.class, null);
        assertEquals(label(rates, R.array.global_fees), text(rates, R.id.txtFees));

        ListView list = (ListView) rates.findViewById(R.id.payListView);
        // Expected rows come from Pay's array. Its length is the row count, column 1 must be a
        // row's country text and column 2 its amount, and column 0 is not checked.
        String[][] pay = new Pay().getArray();
        assertEquals(pay.length, list.getAdapter().getCount());
        for (int i = 0; i < pay.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(pay[i][1], ((TextView) row.findViewById(R.id.row_country)).getText().toString());
            assertEquals(pay[i][2], ((TextView) row.findViewById(R.id.row_money)).getText().toString());
        }
    }

    @Test
    public void userGuideShowsItsTextsAndLeadsToTheRates() {
        Activity guide = StandIns.start(SetUserGuide.class, null);
        assertEquals(label(guide, R.array.how_to_use), text(guide, R.id.body_title_tv));
        assertEquals(label(guide, R.array.guide1), text(guide, R.id.txtGuide1));
        assertEquals(label(guide, R.array.guide1_1), text(guide, R.id.txtGuide1_1));
        assertEquals(label(guide, R.array.guide1_2), text(guide, R.id.txtGuide1_2));

        // The money button must both bring SetPay to the front and finish the guide screen itself.
        guide.findViewById(R.id.money_btn).performClick();
        assertSame(SetPay.class, StandIns.follow().getClass());
        assertTrue(guide.isFinishing());
    }
}
