/*
 * Checks helper rules that the settings and server screens rely on: turning column-wise JSON into
 * one object per row, adding JSON arrays to a RichListAdapter, and picking a label by
 * CommonConstant.LANGUAGE_TYPE_ID. StandIns is set up and torn down around each test, and the last
 * test changes the shared language index.
 */
package kr.co.callanix.android.wishcall;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;

import kr.co.callanix.android.wishcall.common.util.ConvertJsonUtil;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;
import kr.co.callanix.android.wishcall.common.widget.RichListAdapter;
import kr.co.callanix.android.wishcall.constant.CommonConstant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** The rules the settings and server screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before public void setUp() { StandIns.setUp(); }
    @After public void tearDown() { StandIns.tearDown(); }

    /**
     * Returns the converted rows as a JSON string, so the results compare as exact text, key order
     * included.
     */
    private static String rows(String columns) throws Exception {
        return ConvertJsonUtil.converJSONArray(new JSONObject(columns)).toString();
    }

    @Test
    public void columnWiseJsonBecomesOneObjectPerRow() throws Exception {
        assertEquals("[{\"Title\":\"a\",\"RegistDT\":\"d1\"},{\"Title\":\"b\",\"RegistDT\":\"d2\"}]",
                rows("{\"Title\":[\"a\",\"b\"],\"RegistDT\":[\"d1\",\"d2\"]}"));
        assertEquals("[]", rows("{\"Title\":[]}"));
        assertEquals("[]", ConvertJsonUtil.converJSONArray(null).toString());
        // The last column sets the row count; a shorter column is left out of the rows it lacks.
        assertEquals("[{\"short\":1,\"long\":7},{\"long\":8}]", rows("{\"short\":[1],\"long\":[7,8]}"));
    }

    @Test
    public void listAdapterAddsEachObjectOfAnArrayInOrder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The adapter starts from an empty list, so the count below counts only the objects added.
        RichListAdapter adapter = new RichListAdapter(context, R.layout.screen_set_faq_row, new ArrayList<JSONObject>());
        adapter.add(new JSONArray("[{\"n\":1},{\"n\":2}]"));
        // An element that is no object ends the adding; those before it stay.
        adapter.add(new JSONArray("[{\"n\":3},\"text\",{\"n\":4}]"));
        // Three: 1 and 2 from the first array, then 3 from the second, where the string stopped
        // the adding.
        assertEquals(3, adapter.getCount());
        for (int i = 0; i < 3; i++) assertEquals(i + 1, adapter.getItem(i).getInt("n"));
    }

    @Test
    public void languageIndexPicksTheLabel() {
        Context context = RuntimeEnvironment.getApplication();
        String[] labels = context.getResources().getStringArray(R.array.langageArray);
        for (int language = 0; language < labels.length; language++) {
            // The shared index is set directly, and each value picks the array item at the same
            // position.
            CommonConstant.LANGUAGE_TYPE_ID = language;
            assertEquals(labels[language], FormatUtil.getLanguage(context, R.array.langageArray));
        }
        CommonConstant.LANGUAGE_TYPE_ID = labels.length; // no such language
        // An index past the end of the array gives "Nothing" instead of throwing.
        assertEquals("Nothing", FormatUtil.getLanguage(context, R.array.langageArray));
    }
}
