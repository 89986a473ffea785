/*
 * Opens every activity the manifest declares and checks that each shows a label from its
 * string-arrays in the current language. setUp resets StandIns and registers lifecycle callbacks
 * that record each created activity by its class, so screens the launch already opened are reused
 * instead of started again. The test first compares the manifest's activity names with its own
 * table, so an activity without a row makes it fail. It then starts each screen still missing,
 * with the extras its row gives.
 */
package kr.co.callanix.android.wishcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import kr.co.callanix.android.wishcall.activity.CountryActivity;
import kr.co.callanix.android.wishcall.activity.KeyPad;
import kr.co.callanix.android.wishcall.activity.RecentCalling;
import kr.co.callanix.android.wishcall.activity.ShortCut;
import kr.co.callanix.android.wishcall.activity.contact.ContactActivity;
import kr.co.callanix.android.wishcall.activity.contact.ContactDetail;
import kr.co.callanix.android.wishcall.activity.contact.ContactModify;
import kr.co.callanix.android.wishcall.activity.setting.SetAgent;
import kr.co.callanix.android.wishcall.activity.setting.SetFAQ;
import kr.co.callanix.android.wishcall.activity.setting.SetInfo;
import kr.co.callanix.android.wishcall.activity.setting.SetMain;
import kr.co.callanix.android.wishcall.activity.setting.SetNotice;
import kr.co.callanix.android.wishcall.activity.setting.SetPay;
import kr.co.callanix.android.wishcall.activity.setting.SetTerms;
import kr.co.callanix.android.wishcall.activity.setting.SetUsage;
import kr.co.callanix.android.wishcall.activity.setting.SetUserGuide;
import kr.co.callanix.android.wishcall.constant.CommonConstant;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/**
 * Issue 2: every activity of the manifest opens with the extras its callers pass, without an
 * exception, and shows a label from the string-arrays in the current language. Korean locale, so
 * the language stays the same from Logo's first frame on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class ManifestActivitiesTest {

    /**
     * Keyed by class, and filled only from onActivityCreated, so a later instance of the same
     * activity replaces an earlier one.
     */
    private final Map<Class<?>, Activity> created = new HashMap<Class<?>, Activity>();

    @Before
    public void setUp() {
        StandIns.setUp();
        // Registered on the shared application before any launch, so Logo and Intro are recorded
        // even though they finish during the launch.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { created.put(a.getClass(), a); }
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        });
    }

    @After
    public void tearDown() {
        StandIns.tearDown();
    }

    /**
     * Reads alternating keys and values. An Integer value goes in with putInt and anything else,
     * null included, with putString, so ("countryJS", null) becomes a string extra holding null.
     * An odd number of arguments throws ArrayIndexOutOfBoundsException at the last key.
     */
    private static Bundle extras(Object... keysAndValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            if (v instanceof Integer) b.putInt((String) keysAndValues[i], (Integer) v);
            else b.putString((String) keysAndValues[i], (String) v);
        }
        return b;
    }

    @Test
    public void everyActivityOpensWithItsCallersExtrasAndArrayLabels() throws Exception {
        // Logo and Intro are opened by the launch itself; the others are reached from its end state.
        StandIns.launch();
        assertTrue(StandIns.waitFor(() -> StandIns.top() instanceof KeyPad));
        // The first contact the launch loaded supplies the listObj and listId extras for
        // ContactDetail's row.
        JSONObject contact = CommonConstant.CONTACT_ARRAY.getJSONObject(0);
        Bundle tab = extras("work", "gnb"); // MainActivity's tab bar; SetMain passes it on to its rows
        // Each row holds an activity class, its extras or null, and the string-array whose
        // current-language item must appear on that screen.
        Object[][] screens = {
                { Logo.class, null, R.array.wait },
                { Intro.class, null, R.array.agree },
                { KeyPad.class, tab, R.array.keypad_country_tv },
                { CountryActivity.class, extras("work", "gnb", "menuIdx", 0), R.array.country_search_country_btn },
                { ShortCut.class, tab, R.array.shortCut },
                { RecentCalling.class, tab, R.array.rcMsg },
                { ContactActivity.class, tab, R.array.contactCountTv_searchbtn },
                { ContactDetail.class, extras("work", "gnb", "position", 0, "listObj", contact.toString(),
                        "listId", contact.getString("_id"), "menuIdx", 3), R.array.usedCountry },
                { ContactModify.class, extras("work", "insert", "countryJS", null, "menuIdx", 3), R.array.succece },
                { SetMain.class, tab, R.array.ufoNotice },
                { SetNotice.class, tab, R.array.setting },
                { SetFAQ.class, tab, R.array.setting },
                { SetInfo.class, tab, R.array.version_info },
                { SetTerms.class, tab, R.array.name_terms },
                { SetPay.class, tab, R.array.global_fees },
                { SetUserGuide.class, tab, R.array.how_to_use },
                { SetAgent.class, tab, R.array.agent_title },
                { SetUsage.class, null, R.array.setusage_phone }, // no screen starts it
        };

        Application app = RuntimeEnvironment.getApplication();
        TreeSet<String> manifest = new TreeSet<String>();
        // GET_ACTIVITIES fills activities with the declared activities. Their fully qualified
        // names are compared with the table's class names, and TreeSet makes the order irrelevant.
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            manifest.add(info.name);
        }
        TreeSet<String> listed = new TreeSet<String>();
        for (Object[] row : screens) {
            listed.add(((Class<?>) row[0]).getName());
        }
        assertEquals(manifest, listed);

        for (Object[] row : screens) {
            Class<?> cls = (Class<?>) row[0];
            Activity screen = created.get(cls);
            // Only screens never created are started. Logo and Intro always come from the launch,
            // which is why their rows need no extras.
            if (screen == null) {
                Intent intent = new Intent();
                if (row[1] != null) intent.putExtras((Bundle) row[1]);
                // The class of the returned screen is checked, so a start that leaves a different
                // activity in its place fails here.
                screen = StandIns.start(cls.asSubclass(Activity.class), intent);
                assertEquals(cls, screen.getClass());
            }
            // The index is read after the launch, so it is the one every screen was built with.
            String label = app.getResources().getStringArray((Integer) row[2])[CommonConstant.LANGUAGE_TYPE_ID];
            List<String> texts = new ArrayList<String>(StandIns.visibleTexts(screen));
            // Logo's label sits in a dialog rather than in its view tree, so the shown dialogs are
            // searched too. Only a dialog whose base context is this screen counts, which keeps
            // another screen's progress text out.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView progress = d.findViewById(R.id.txtProgress); // Logo's only label
                if (progress != null && ((ContextWrapper) d.getContext()).getBaseContext() == screen) {
                    texts.add(progress.getText().toString());
                }
            }
            boolean shown = false;
            // A text counts when it begins with the label, so a label followed by more text also
            // passes.
            for (String t : texts) shown |= t.startsWith(label);
            assertTrue(cls.getSimpleName() + " shows " + label + " in " + texts, shown);
        }
    }
}
