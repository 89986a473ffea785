/*
 * Walks the favourites, contact list, detail and edit screens through the UI and checks what
 * reaches the contacts provider. stored reads a raw contact's data rows in insertion order, and
 * starred reads its flag. Screens are opened with click and clickRow from KeyPadTest. The starting
 * data holds five contacts with international numbers, one of them starred (王芳), and the counts
 * below build on that.
 */
package kr.co.callanix.android.wishcall;

import static kr.co.callanix.android.wishcall.KeyPadTest.click;
import static kr.co.callanix.android.wishcall.KeyPadTest.clickRow;
import static kr.co.callanix.android.wishcall.KeyPadTest.confirm;
import static kr.co.callanix.android.wishcall.KeyPadTest.label;
import static kr.co.callanix.android.wishcall.KeyPadTest.longPress;
import static kr.co.callanix.android.wishcall.KeyPadTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.callanix.android.wishcall.activity.CountryActivity;
import kr.co.callanix.android.wishcall.activity.KeyPad;
import kr.co.callanix.android.wishcall.activity.ShortCut;
import kr.co.callanix.android.wishcall.activity.contact.ContactActivity;
import kr.co.callanix.android.wishcall.activity.contact.ContactDetail;
import kr.co.callanix.android.wishcall.activity.contact.ContactModify;
import kr.co.callanix.android.wishcall.common.util.ContactUtil;
import kr.co.callanix.android.wishcall.constant.CommonConstant;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ContactsStandIn;
import standin.StandIns;

/** Favourites, contacts, contact detail, adding and editing a contact (J8–J12). */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Each test starts from the same setup and undoes it afterwards, so counts don't carry over
     * between tests.
     */
    @Before public void setUp() { StandIns.setUp(); }
    @After public void tearDown() { StandIns.tearDown(); }

    /**
     * Launches the app, taps the contacts menu and returns the screen that opens.
     */
    private static Activity contacts() {
        return click(StandIns.launch(), R.id.ContactMenu);
    }

    private static ListView list(Activity screen, int id) {
        return (ListView) screen.findViewById(id);
    }

    /**
     * List items are the row JSONObjects that the adapters hold.
     */
    private static JSONObject item(ListView list, int position) {
        return (JSONObject) list.getItemAtPosition(position);
    }

    private static void enter(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Phone rows are children of the phone list in order; as the stored rows show, the form saves
     * row 0 as type 2 and row 2 as type 3.
     */
    private static View phoneRow(Activity screen, int index) {
        return ((ViewGroup) screen.findViewById(R.id.contact_detail_phone_list)).getChildAt(index);
    }

    /** Picks the first country the picker finds for the text; the form comes back. */
    private static void pickCountry(Activity form, String text) {
        // The flag area opens CountryActivity. Text typed in its search box filters the list, and
        // clicking the first row must bring the form back.
        Activity picker = click(form, R.id.flag_layout);
        assertEquals(CountryActivity.class, picker.getClass());
        enter(picker.getWindow().getDecorView(), R.id.search_country, text);
        StandIns.follow();
        assertEquals(form, clickRow(list(picker, R.id.CountryListView), 0));
    }

    /**
     * Types into a search box, taps its button and returns whatever screen the tap leads to.
     */
    private static Activity search(Activity screen, int box, int button, String text) {
        enter(screen.getWindow().getDecorView(), box, text);
        return click(screen, button);
    }

    /** What the contacts provider holds for a raw contact: "mimetype[/type]=value", in row order. */
    private static List<String> stored(String rawContactId) {
        // Only four mimetypes are turned into strings. A phone row also carries its type from
        // DATA2, and the country comes from DATA10 of the postal row.
        List<String> rows = new ArrayList<String>();
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Data.CONTENT_URI,
                new String[] { Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA10 }, Data.RAW_CONTACT_ID + " = ?",
                new String[] { rawContactId }, Data._ID);
        while (c.moveToNext()) {
            String mime = c.getString(0);
            if (mime.equals(Phone.CONTENT_ITEM_TYPE)) rows.add("phone/" + c.getString(2) + "=" + c.getString(1));
            if (mime.equals(StructuredName.CONTENT_ITEM_TYPE)) rows.add("name=" + c.getString(1));
            if (mime.equals(StructuredPostal.CONTENT_ITEM_TYPE)) rows.add("country=" + c.getString(3));
            if (mime.equals(Note.CONTENT_ITEM_TYPE)) rows.add("note=" + c.getString(1));
        }
        c.close();
        return rows;
    }

    /** The raw contact's starred flag, or -1 when the provider no longer has it. */
    private static int starred(String rawContactId) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(RawContacts.CONTENT_URI,
                new String[] { RawContacts.STARRED }, RawContacts._ID + " = ?", new String[] { rawContactId }, null);
        // An empty cursor means the raw contact was deleted, hence -1.
        int starred = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        return starred;
    }

    @Test
    public void favouritesShowStarredContactsAndTheStarBoxWritesIt() throws Exception {
        Activity favourites = click(StandIns.launch(), R.id.ShortCutMenu);
        assertEquals(ShortCut.class, favourites.getClass());
        // The starting data has one starred contact.
        assertEquals(label(favourites, R.array.shortCut) + " (1)", text(favourites, R.id.sc_count_tv));

        // A name no favourite has, then the right one.
        search(favourites, R.id.shortcut_search_favorite, R.id.shortcut_search_btn, "Wang");
        assertEquals(label(favourites, R.array.search_sc_empt), text(favourites, R.id.empt_tv));
        // The count follows the search results, not the stored favourites.
        assertEquals(label(favourites, R.array.shortCut) + " (0)", text(favourites, R.id.sc_count_tv));
        // The Chinese character matches inside 王芳, though the Latin spelling did not.
        search(favourites, R.id.shortcut_search_favorite, R.id.shortcut_search_btn, "王");
        ListView rows = list(favourites, R.id.RecentListView);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(1, rows.getCount());
        // The id is kept so the provider's flag can be read after the click.
        String id = item(rows, 0).getString("_id");
        assertEquals("王芳", item(rows, 0).getString("name"));

        ((CheckBox) rows.getChildAt(0).findViewById(R.id.cb)).performClick();
        // The list row's box unstarred the contact in the provider at once.
        assertEquals(0, starred(id));

        Activity detail = clickRow(rows, 0);
        assertEquals(ContactDetail.class, detail.getClass());
        assertEquals("王芳", text(detail, R.id.contact_detail_name_tv));
        // The detail screen reads the new state, so its star is clear.
        assertFalse(((CheckBox) detail.findViewById(R.id.contact_detail_cb)).isChecked());
    }

    @Test
    public void contactsListSearchesAndDeletes() throws Exception {
        // A contact stored without a country, then one with a Hangul name and an international
        // number, as the phone would hold.
        Context context = RuntimeEnvironment.getApplication();
        // Sophie's +33 number is international, but no country is stored for her.
        ContactUtil.insertContect(context, new JSONObject().put("name", "Sophie Martin").put("_id", -1).put("starred", 0).put("note", ""),
                new JSONObject().put("number0", "+33 6 98 76 54 32").put("type0", 2));
        ContactUtil.insertContect(context,
                new JSONObject().put("name", "박지성").put("_id", -1).put("starred", 0).put("country_alpha2_code", "gb").put("note", ""),
                new JSONObject().put("number0", "+44 7700 900123").put("type0", 2));

        // The screen is opened after the inserts, so the list includes both new contacts: five
        // plus two makes the 7 below.
        Activity screen = contacts();
        assertEquals(ContactActivity.class, screen.getClass());
        // Only contacts with an international number: the one with 010-… is left out.
        assertEquals(label(screen, R.array.contact) + "(7)", text(screen, R.id.contact_count_tv));

        // Typing searches by initial consonants.
        enter(screen.getWindow().getDecorView(), R.id.search_contact, "ㅂㅈ");
        ListView rows = list(screen, R.id.ContactListView);
        // 박 begins with ㅂ and 지 with ㅈ, so only 박지성 matches the two consonants.
        assertEquals(1, rows.getCount());
        assertEquals("박지성", item(rows, 0).getString("name"));
        assertEquals(label(screen, R.array.contact) + "(1)", text(screen, R.id.contact_count_tv));

        // The search button looks for the text inside names: a misspelt one finds nobody.
        search(screen, R.id.search_contact, R.id.contact_search_btn, "Smyth");
        // With no match, the empty message replaces the list.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empt_tv).getVisibility());
        assertEquals(label(screen, R.array.search_phone_empt), text(screen, R.id.empt_tv));
        search(screen, R.id.search_contact, R.id.contact_search_btn, "Smith");
        rows = list(screen, R.id.ContactListView);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(1, rows.getCount());
        // Kept so the test can check after the delete that the provider has removed it.
        String id = item(rows, 0).getString("_id");
        // Smith is found as part of the full name John Smith.
        assertEquals("John Smith", item(rows, 0).getString("name"));

        longPress(rows, 0);
        assertEquals(screen, StandIns.follow()); // the press asks before deleting, and opens nothing
        assertEquals(label(screen, R.array.delete_msg), confirm());
        // After confirming, the list is rebuilt: the count drops to 6 and the provider no longer
        // has the raw contact.
        screen = StandIns.follow();
        assertEquals(ContactActivity.class, screen.getClass());
        assertEquals(label(screen, R.array.contact) + "(6)", text(screen, R.id.contact_count_tv));
        assertEquals(-1, starred(id));
    }

    /** The contacts provider of a phone that no longer lets the app read the contacts, after a moment. */
    public static class RefusingContacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            SystemClock.sleep(500); // the screen with its wait dialog is drawn meanwhile
            throw new SecurityException("READ_CONTACTS not granted");
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void favouritesAndContactsCloseTheWaitDialogWhenContactsCannotBeRead() {
        // Registers the refusing provider under the contacts authority, so every contacts query in
        // the app fails.
        Robolectric.setupContentProvider(RefusingContacts.class, ContactsStandIn.AUTHORITY);
        Activity favourites = StandIns.start(ShortCut.class, null); // a fresh process: nothing read yet
        // The dialog shown while reading is dismissed although the read failed; the same must hold
        // for the contacts screen opened next.
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed());
        assertEquals(ContactActivity.class, click(favourites, R.id.ContactMenu).getClass());
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed());
    }

    @Test
    public void contactDetailShowsTheContactAndCallsFromAPhoneRow() throws Exception {
        Activity screen = contacts();
        ListView rows = list(screen, R.id.ContactListView);
        // 王芳 is the first contact in list order.
        assertEquals("王芳", item(rows, 0).getString("name"));
        // Kept to read the provider's starred flag after the star is cleared.
        String id = item(rows, 0).getString("_id");

        Activity detail = clickRow(rows, 0);
        assertEquals(ContactDetail.class, detail.getClass());
        assertEquals("王芳", text(detail, R.id.contact_detail_name_tv));
        // The country name and flag come from the contact's stored code cn.
        assertEquals("China", text(detail, R.id.contact_detail_country_tv));
        assertEquals(R.drawable.flag_cn, shadowOf(detail.findViewById(R.id.contact_detail_country_iv).getBackground()).getCreatedFromResId());
        assertEquals("Shanghai office", text(detail, R.id.contact_detail_memo_tv));
        ViewGroup phones = (ViewGroup) detail.findViewById(R.id.contact_detail_phone_list);
        assertEquals(1, phones.getChildCount());
        // Only one phone row, labelled as a mobile number.
        assertEquals(label(detail, R.array.handPhone), ((TextView) phoneRow(detail, 0).findViewById(R.id.contact_detail_phone_title_tv)).getText().toString());
        // The number is shown as stored, with its country code 86 at the front.
        assertEquals("8613912345678", ((TextView) phoneRow(detail, 0).findViewById(R.id.contact_detail_phone_num_tv)).getText().toString());

        CheckBox star = (CheckBox) detail.findViewById(R.id.contact_detail_cb);
        assertTrue(star.isChecked());
        star.performClick();
        // Unchecking the star on the detail screen clears it in the provider.
        assertEquals(0, starred(id));

        phoneRow(detail, 0).findViewById(R.id.contact_detail_phone_row).performClick();
        Activity keypad = StandIns.follow();
        assertEquals(KeyPad.class, keypad.getClass());
        // The keypad splits the number: country code 86 in its own field, the rest as
        // 139-1234-5678, and China named.
        assertEquals("86", text(keypad, R.id.countryNumber));
        assertEquals("139-1234-5678", text(keypad, R.id.TextNumber));
        assertEquals("China", text(keypad, R.id.country_tv));

        click(keypad, R.id.freecall);
        // Dialling sends the country code and national number joined, 86 + 13912345678, as the
        // toTelNumber of P_APP_DIAL.
        assertEquals("8613912345678", StandIns.api().lastReceived("P_APP_DIAL").get("toTelNumber"));
    }

    @Test
    public void addedContactIsStoredWithItsNumbersCountryAndStar() throws Exception {
        Activity form = click(contacts(), R.id.contact_add_btn);
        assertEquals(ContactModify.class, form.getClass());

        // Done before anything is filled in, then with a name but no number.
        form.findViewById(R.id.done_btn).performClick();
        // With nothing filled in, the name check comes first and its toast is shown.
        assertEquals(label(form, R.array.val_name), ShadowToast.getTextOfLatestToast());
        enter(form.getWindow().getDecorView(), R.id.contact_detail_name_et, "Li Wei");
        form.findViewById(R.id.done_btn).performClick();
        assertEquals(label(form, R.array.val_telNumber), ShadowToast.getTextOfLatestToast());
        // Both failed checks leave the form open.
        assertEquals(form, StandIns.top());

        // A number typed before the country is picked keeps its digits and gets the country's code,
        // once however often the country is picked.
        enter(phoneRow(form, 0), R.id.contact_detail_phone_num_et, "13912345678");
        pickCountry(form, "Chi");
        // Picking twice checks that the code 86 is added to the typed number only once.
        pickCountry(form, "Chi");
        assertEquals("China", text(form, R.id.contact_detail_country_tv));
        // Row 2 gets a second number, which is stored as type 3.
        enter(phoneRow(form, 2), R.id.contact_detail_phone_num_et, "1012345678");
        enter(form.getWindow().getDecorView(), R.id.contact_detail_memo_et, "met in Beijing");
        // Ticks the star so the new contact is saved as a favourite.
        form.findViewById(R.id.contact_detail_cb).performClick();
        Activity screen = click(form, R.id.done_btn);
        assertEquals(ContactActivity.class, screen.getClass());
        // Five starting contacts plus the new one.
        assertEquals(label(screen, R.array.contact) + "(6)", text(screen, R.id.contact_count_tv));

        ListView rows = list(screen, R.id.ContactListView);
        // The new contact is last in the list.
        JSONObject added = item(rows, rows.getCount() - 1);
        assertEquals("Li Wei", added.getString("name"));
        String id = added.getString("_id");
        // Each stored number is 008, then 86, then the typed digits: 0088613912345678 for row 0
        // (type 2) and 008861012345678 for row 2 (type 3). The phone rows come before the name,
        // country and note rows.
        assertEquals(List.of("phone/2=0088613912345678", "phone/3=008861012345678", "name=Li Wei", "country=cn",
                "note=met in Beijing"), stored(id));
        // The ticked star box stores starred as 1.
        assertEquals(1, starred(id));

        Activity favourites = click(screen, R.id.ShortCutMenu);
        // The favourites now hold 王芳 and Li Wei, with Li Wei second.
        assertEquals(label(favourites, R.array.shortCut) + " (2)", text(favourites, R.id.sc_count_tv));
        assertEquals("Li Wei", item(list(favourites, R.id.RecentListView), 1).getString("name"));
    }

    @Test
    public void editedContactIsWrittenToTheSameContact() throws Exception {
        // Searching 田中 finds the Japanese contact by part of its name.
        Activity screen = search(contacts(), R.id.search_contact, R.id.contact_search_btn, "田中");
        ListView rows = list(screen, R.id.ContactListView);
        assertEquals("田中 太郎", item(rows, 0).getString("name"));
        String id = item(rows, 0).getString("_id");

        Activity form = click(clickRow(rows, 0), R.id.edit_btn);
        assertEquals(ContactModify.class, form.getClass());
        assertEquals("田中 太郎", text(form, R.id.contact_detail_name_et));
        assertEquals("Japan", text(form, R.id.contact_detail_country_tv));
        // The form is filled from the stored contact, including its number with code 81.
        assertEquals("819012345678", ((EditText) phoneRow(form, 0).findViewById(R.id.contact_detail_phone_num_et)).getText().toString());
        assertEquals("Tokyo", text(form, R.id.contact_detail_memo_et));

        // Switches the country to China before the number is changed.
        pickCountry(form, "Chi");
        enter(form.getWindow().getDecorView(), R.id.contact_detail_name_et, "田中 花子");
        enter(phoneRow(form, 0), R.id.contact_detail_phone_num_et, "13900001111");
        enter(form.getWindow().getDecorView(), R.id.contact_detail_memo_et, "Shanghai");
        ((CheckBox) form.findViewById(R.id.contact_detail_cb)).setChecked(true);
        // The ticked star and the new values are saved together on done.
        screen = click(form, R.id.done_btn);
        assertEquals(ContactActivity.class, screen.getClass());
        // Same id: the edit wrote to the existing raw contact instead of creating another.
        assertEquals(1, starred(id));

        List<String> rowsNow = stored(id);
        assertTrue(rowsNow.toString(), rowsNow.contains("name=田中 花子"));
        // The new number gets 008 and China's 86, not Japan's 81.
        assertTrue(rowsNow.toString(), rowsNow.contains("phone/2=0088613900001111"));
        assertTrue(rowsNow.toString(), rowsNow.contains("country=cn"));
        assertTrue(rowsNow.toString(), rowsNow.contains("note=Shanghai"));
        // The count stays 5, so saving added no contact.
        assertEquals(label(screen, R.array.contact) + "(5)", text(screen, R.id.contact_count_tv));

        // A contact stored the way a contacts app does, name first and three numbers: a changed
        // office number replaces the stored one.
        Context context = RuntimeEnvironment.getApplication();
        // Inserts the raw contact directly, then a name row and phones of types 1 to 3, without
        // going through ContactUtil.insertContect.
        ContentValues unstarred = new ContentValues();
        unstarred.put(RawContacts.STARRED, 0);
        long chen = ContentUris.parseId(context.getContentResolver().insert(RawContacts.CONTENT_URI, unstarred));
        ContactUtil.insertName(context, chen, "Chen Jing");
        // International numbers with China's code, in the usual spaced format.
        String[] numbers = { "+86 139 0000 1111", "+86 10 1234 5678", "+86 21 1234 5678" };
        for (int type = 1; type <= 3; type++) ContactUtil.insertPhone(context, chen, type, numbers[type - 1]);
        // Refreshed by hand so the contacts screen shows Chen Jing.
        CommonConstant.CONTACT_ARRAY = ContactUtil.getJsContactList2(context);
        // Going to favourites and back reopens the contacts screen with the refreshed list.
        screen = search(click(click(screen, R.id.ShortCutMenu), R.id.ContactMenu), R.id.search_contact, R.id.contact_search_btn, "Chen");
        form = click(clickRow(list(screen, R.id.ContactListView), 0), R.id.edit_btn);
        // Row 2 holds the type 3 office number.
        enter(phoneRow(form, 2), R.id.contact_detail_phone_num_et, "2187654321");
        screen = click(form, R.id.done_btn);
        List<String> offices = new ArrayList<String>();
        // Keeps only the type 3 phone rows of Chen Jing.
        for (String row : stored(String.valueOf(chen))) if (row.startsWith("phone/3=")) offices.add(row);
        // Exactly one office row: the new number replaced the stored one instead of being added
        // beside it.
        assertEquals(1, offices.size());
        assertTrue(offices.get(0), offices.get(0).endsWith("2187654321"));

        // A contact whose number has no area row (France) has no country found: editing it keeps
        // the contact after it listed.
        for (String[] contact : new String[][] { { "Zeno Unknown", "fr", "+33 6 12 34 56 78" }, { "Klara Fischer", "de", "+49 151 12345678" } }) {
            // Both are inserted with a country code and an international number.
            ContactUtil.insertContect(context,
                    new JSONObject().put("name", contact[0]).put("_id", -1).put("starred", 0).put("country_alpha2_code", contact[1]).put("note", ""),
                    new JSONObject().put("number0", contact[2]).put("type0", 2));
        }
        // Contacts now: 5 + Chen Jing + Zeno + Klara = 8.
        screen = search(click(click(screen, R.id.ShortCutMenu), R.id.ContactMenu), R.id.search_contact, R.id.contact_search_btn, "Zeno");
        // Opens Zeno, edits nothing and saves.
        screen = click(click(clickRow(list(screen, R.id.ContactListView), 0), R.id.edit_btn), R.id.done_btn);
        // Still 8 after saving Zeno unchanged, so neither Zeno nor Klara, listed after him, was
        // lost or duplicated.
        assertEquals(label(screen, R.array.contact) + "(8)", text(screen, R.id.contact_count_tv));
    }
}
