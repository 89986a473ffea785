/*
 * Exercises code that needs no screen: image loading, notice calls, country lookup by code prefix
 * and the rate table. Each test runs between StandIns.setUp and StandIns.tearDown. Notice results
 * are compared with the titles SettingScreensTest.titles gives for notices.json in each language.
 */
package kr.co.callanix.android.wishcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callanix.android.wishcall.common.api.CommonApi;
import kr.co.callanix.android.wishcall.common.db.DBAdapter;
import kr.co.callanix.android.wishcall.common.network.bean.NetBean;
import kr.co.callanix.android.wishcall.common.network.commontask.UfoExcuteTask;
import kr.co.callanix.android.wishcall.common.widget.WidgetAsyncImageView;
import kr.co.callanix.android.wishcall.constant.CommonConstant;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** J24: calls without a screen. */
@RunWith(RobolectricTestRunner.class)
public class CallsWithoutScreenTest {

    @Before public void setUp() { StandIns.setUp(); }
    @After public void tearDown() { StandIns.tearDown(); }

    /**
     * Collects one string field from every row into a set, so order and duplicates don't affect
     * the comparisons.
     */
    private static Set<String> values(JSONArray rows, String key) throws Exception {
        Set<String> values = new HashSet<String>();
        for (int i = 0; i < rows.length(); i++) values.add(rows.getJSONObject(i).getString(key));
        return values;
    }

    /** Loads the path into a new image view; returns what the load handed back. */
    private static Bitmap load(WidgetAsyncImageView view, String path) {
        // The callback result is wrapped in an array so that a null bitmap still marks the load as
        // finished.
        AtomicReference<Bitmap[]> done = new AtomicReference<Bitmap[]>();
        view.setImageUrl(path, bitmap -> done.set(new Bitmap[] { bitmap }));
        assertTrue(StandIns.waitFor(() -> done.get() != null));
        return done.get()[0];
    }

    @Test
    public void imageViewShowsTheImageAtTheServerPath() {
        WidgetAsyncImageView view = new WidgetAsyncImageView(RuntimeEnvironment.getApplication());
        // A width of 16 matches the image file, and the view must show that very bitmap.
        Bitmap face = load(view, "img/face.png");
        assertEquals(16, face.getWidth()); // stubs/data/img/face.png is 16 x 16
        assertEquals(face, ((BitmapDrawable) view.getDrawable()).getBitmap());

        // A path the server does not have leaves the view empty.
        assertNull(load(view, "img/none.png"));
        // Loading the missing path into the same view also clears the bitmap shown by the first
        // load.
        assertNull(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void noticeCallsReturnTheServersNotices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Language 1 makes the first task ask for notices in that language, as its rows are
        // checked against below.
        CommonConstant.LANGUAGE_TYPE_ID = 1;
        NetBean ufo = new UfoExcuteTask(app).task();

        NetBean all = CommonApi.getListOfNotice(app); // no language sent: every notice, column-wise
        Set<String> every = new HashSet<String>(SettingScreensTest.titles("notices.json", 0));
        every.addAll(SettingScreensTest.titles("notices.json", 1));
        every.addAll(SettingScreensTest.titles("notices.json", 2));
        // Without a language the reply keeps its entityList with one array per column, so the
        // count is read from the Title column.
        JSONArray titles = all.JsonObject.getJSONObject("entityList").getJSONArray("Title");
        // The distinct titles across languages 0, 1 and 2 must equal the row count.
        assertEquals(every.size(), titles.length());

        Hashtable<String, String> english = new Hashtable<String, String>();
        english.put("languageTypeID", "2");
        // With languageTypeID 2 the call returns the English rows in JsonArray and no entityList
        // in its object.
        NetBean call = CommonApi.call(app, english);
        assertEquals(SettingScreensTest.titles("notices.json", 2), values(call.JsonArray, "Title"));
        assertFalse(call.JsonObject.has("entityList"));

        // The first answer is still its own: rows in the current language, list moved out.
        assertEquals(SettingScreensTest.titles("notices.json", 1), values(ufo.JsonArray, "Title"));
        // Confirms the later call did not change the earlier NetBean.
        assertFalse(ufo.JsonObject.has("entityList"));
    }

    @Test
    public void countryNumberArrayListsCountriesWhoseCodeStartsWithTheDigits() throws Exception {
        StandIns.launch(); // fills the country table
        JSONArray countries = new DBAdapter(RuntimeEnvironment.getApplication()).getCountryNumberArray("8");
        // Codes starting with 8 among the stored countries: kr 82, cn 86, jp 81, vn 84.
        Set<String> expected = new HashSet<String>(java.util.Arrays.asList("kr", "cn", "jp", "vn"));
        assertEquals(expected, values(countries, "country_alpha2_code"));
        // Every NUMBER must begin with the typed digit, so no other matches slip in.
        for (String number : values(countries, "NUMBER")) assertTrue(number, number.startsWith("8"));
    }

    @Test
    public void payTermsListsTheRateTable() {
        PayTerms terms = new PayTerms();
        // One line per rate entry: two name fields and the rate, each followed by a slash.
        String[] lines = terms.toString().split("\n");
        assertEquals(terms.getLength(), lines.length);
        assertEquals("일본/일본/168/", lines[0]);
        // Row 17 checks a group name and a rate with a thousands separator.
        assertEquals("대양주 26국/대양주 26국/1,014/", lines[17]);
    }
}
