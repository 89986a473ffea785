/*
 * Tests, under Robolectric, the rules that dialling and the contact screens use. The first three
 * tests call CountryNumber, FormatUtil.getNumberCut and HangulUtils directly. The area test needs
 * a launched activity for DBAdapter, and the contact test needs the application context for
 * ContactUtil. Each test's expected values are worked examples of the longest-prefix and cutting
 * rules.
 */
package kr.co.callanix.android.wishcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import kr.co.callanix.android.wishcall.common.db.DBAdapter;
import kr.co.callanix.android.wishcall.common.util.ContactUtil;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;
import kr.co.callanix.android.wishcall.common.util.HangulUtils;
import kr.co.callanix.android.wishcall.constant.CountryNumber;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** The rules dialling and the contact screens rest on: prefixes, number cutting, Hangul search, areas. */
@RunWith(RobolectricTestRunner.class)
public class DialRulesTest {

    /**
     * Each test runs between StandIns.setUp and StandIns.tearDown and takes nothing from the other
     * tests, so the tests can run in any order.
     */
    @Before public void setUp() { StandIns.setUp(); }
    @After public void tearDown() { StandIns.tearDown(); }

    @Test
    public void countryNumberMatchesTheLongestKnownPrefix() {
        // getCountryNumber maps an alpha-2 code to its dialling code. "kr822" gives "822", so
        // digits after the code are kept. An unknown code gives an empty string, not null.
        CountryNumber numbers = CountryNumber.getInstance();
        assertEquals("82", numbers.getCountryNumber("kr"));
        assertEquals("822", numbers.getCountryNumber("kr822"));
        assertEquals("", numbers.getCountryNumber("xx"));

        // The longest known prefix decides the country. The shared code 1 is split by the digits
        // after it, so "1416…" is ca and "1202…" is us. A leading 0 counts as a Korean domestic
        // number. Empty input and input with no known prefix both give "".
        assertEquals("cn", numbers.getCountryCode("861012345678"));
        assertEquals("kr", numbers.getCountryCode("8221234567"));
        assertEquals("ca", numbers.getCountryCode("14165550100"));
        assertEquals("us", numbers.getCountryCode("12025550143"));
        assertEquals("ua", numbers.getCountryCode("380441234567"));
        assertEquals("kr", numbers.getCountryCode("0101234")); // a domestic number is Korea's
        assertEquals("", numbers.getCountryCode(""));
        assertEquals("", numbers.getCountryCode("8999")); // no known prefix: nothing, not a crash
        // getCountryCodeByNumber also accepts a '+' and spaces in the number.
        assertEquals("cn", numbers.getCountryCodeByNumber("+86 139 1234 5678"));

        // getCountryCodes skips dashes and returns every country the prefix fits. "2461234" fits
        // two countries, so the result is compared as a set because its order is not fixed. With
        // no match the result is an empty list, not null.
        assertEquals(Arrays.asList("kr"), numbers.getCountryCodes("82-2-1234"));
        assertEquals(new HashSet<String>(Arrays.asList("dk", "io")), new HashSet<String>(numbers.getCountryCodes("2461234")));
        assertEquals(new ArrayList<String>(), numbers.getCountryCodes("89"));
    }

    @Test
    public void numberCutDropsInternationalPrefixesAndSeparators() {
        // Separators are removed, then a leading international access prefix is dropped. In these
        // cases "001", "+", "008", "002", "00700" and "00365" are dropped, so "003-656512345678"
        // becomes "6512345678". A domestic number keeps its leading 0 and loses only its dashes.
        assertEquals("12025550143", FormatUtil.getNumberCut("001-1-202-555-0143"));
        assertEquals("8613912345678", FormatUtil.getNumberCut("+86 139 1234 5678"));
        assertEquals("8613912345678", FormatUtil.getNumberCut("0088613912345678"));
        assertEquals("84912345678", FormatUtil.getNumberCut("00284912345678"));
        assertEquals("81312345678", FormatUtil.getNumberCut("00700-81-3-1234-5678"));
        assertEquals("10123", FormatUtil.getNumberCut("0070010123"));
        assertEquals("6512345678", FormatUtil.getNumberCut("003-656512345678"));
        assertEquals("01023456789", FormatUtil.getNumberCut("010-2345-6789"));
    }

    @Test
    public void hangulInitialSoundsMatchTheTypedKeyword() {
        // When the keyword matches, the syllables it covers are replaced by the keyword as typed.
        // The match may start mid-name: "대한민국" with "ㅁㄱ" gives "대한ㅁㄱ". A full-syllable keyword
        // such as "한" leaves the name unchanged. With no match, a keyword longer than the name, or
        // a non-Hangul name, the name comes back unchanged. A null name gives "".
        assertEquals("ㅎㄱ", HangulUtils.getHangulInitialSound("한국", "ㅎㄱ"));
        assertEquals("한ㄱ", HangulUtils.getHangulInitialSound("한국", "한ㄱ"));
        assertEquals("한국", HangulUtils.getHangulInitialSound("한국", "한"));
        assertEquals("대한ㅁㄱ", HangulUtils.getHangulInitialSound("대한민국", "ㅁㄱ"));
        assertEquals("중국", HangulUtils.getHangulInitialSound("중국", "ㅎㄱ"));
        assertEquals("중국", HangulUtils.getHangulInitialSound("중국", "ㅈㄱㅇ"));
        assertEquals("John Smith", HangulUtils.getHangulInitialSound("John Smith", "ㅈ"));
        assertEquals("", HangulUtils.getHangulInitialSound(null, "ㅈ"));
    }

    @Test
    public void localAreaIsTheLongestLocalCodeThatStartsTheNumber() throws Exception {
        // DBAdapter is built on the launched keypad activity. "861012345678" picks Beijing by the
        // 8610 code, and "86532…" picks Qingdao. A Chinese mobile number has no local code, so the
        // lookup falls back to the country row, as does "86" alone. A domestic number gives an
        // empty JSONObject, while an empty string gives null.
        Activity keypad = StandIns.launch();
        DBAdapter db = new DBAdapter(keypad);
        assertEquals("Beijing", db.getLocal("861012345678").getString("name_us"));
        assertEquals("cn", db.getLocal("861012345678").getString("code_us"));
        assertEquals("Qingdao", db.getLocal("8653212345678").getString("name_us"));
        assertEquals("서울", db.getLocal("8221234567").getString("name_kr"));
        assertEquals("China", db.getLocal("8613912345678").getString("name_us"));
        assertEquals("China", db.getLocal("86").getString("name_us"));
        assertEquals(0, db.getLocal("01012345678").length());
        assertNull(db.getLocal(""));
    }

    @Test
    public void contactListKeepsContactsWithAnInternationalNumber() throws Exception {
        // insertContect takes the contact's fields plus numbered number/type pairs. The five rows
        // listed before the new contact were not inserted by this test. The new contact's local
        // 010 number is skipped without dropping the contact. Its "+63" number is shown in cut
        // form, 639170000000.
        Context context = RuntimeEnvironment.getApplication();
        // A local number first and an international one after it.
        ContactUtil.insertContect(context,
                new JSONObject().put("name", "Local First").put("_id", -1).put("starred", 0).put("country_alpha2_code", "ph").put("note", ""),
                new JSONObject().put("number0", "010-1111-2222").put("type0", 2).put("number1", "+63 917 000 0000").put("type1", 1));

        JSONArray list = ContactUtil.getJsContactList2(context);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            shown.add(c.getString("name") + " " + c.getString("phone") + " " + c.getString("country_alpha2_code"));
        }
        assertEquals(Arrays.asList(
                "王芳 8613912345678 cn",
                "John Smith 12025550143 us",
                "田中 太郎 819012345678 jp",
                "Nguyen Van An 84912345678 vn",
                "Maria Santos 639171234567 ph",
                "Local First 639170000000 ph"), shown);
    }
}
