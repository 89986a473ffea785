/*
 * Exercises device registration on the SetUsage screen and the register008 call against the local
 * API that StandIns runs. The first test takes one SetUsage instance through a success, a missing
 * number, a refusal, an answer without a returnCode and a server that no longer answers. Each step
 * depends on the form state the step before left behind, mainly whether the PIN field is enabled.
 * Requests are checked through the parameters the API recorded and the PINs it handed out.
 */
package kr.co.callanix.android.wishcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.util.Map;

import kr.co.callanix.android.wishcall.activity.setting.SetUsage;
import kr.co.callanix.android.wishcall.common.api.CommonApi;
import kr.co.callanix.android.wishcall.common.db.DBAdapter;
import kr.co.callanix.android.wishcall.common.network.bean.NetBean;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInHttp;
import standin.StandIns;

/** J22 device registration (SetUsage) and J23 008 registration (CommonApi.register008). */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Before public void setUp() { StandIns.setUp(); }
    @After public void tearDown() { StandIns.tearDown(); }

    /**
     * The result is cast to TextView, so both the text and the enabled state can be read.
     */
    private static TextView field(Activity screen, int id) {
        return (TextView) screen.findViewById(id);
    }

    @Test
    public void registeringTheDeviceShowsAndStoresThePinTheServerGave() throws Exception {
        StandIns.launch(); // stores the user
        // Started with no extras, after the user was stored, so the form opens filled from that
        // user.
        Activity usage = StandIns.start(SetUsage.class, null);
        // Before any edit, the location and the number are locked.
        assertEquals("kr", field(usage, R.id.login_set_location).getText().toString());
        assertFalse(field(usage, R.id.login_set_location).isEnabled());
        assertFalse(field(usage, R.id.login_p_num).isEnabled());

        // login_update unlocks the number and refills both fields from the phone: the number from
        // its line number and the location from its network country.
        usage.findViewById(R.id.login_update).performClick();
        assertTrue(field(usage, R.id.login_p_num).isEnabled());
        assertEquals(StandIns.LINE1_NUMBER, field(usage, R.id.login_p_num).getText().toString());
        assertEquals(StandIns.NETWORK_COUNTRY, field(usage, R.id.login_set_location).getText().toString());

        // A number left empty is sent as the phone's own line number.
        field(usage, R.id.login_p_num).setText("");
        usage.findViewById(R.id.login_submit).performClick();
        // The PIN field turning disabled marks the answer as handled, so the wait ends there.
        assertTrue(StandIns.waitFor(() -> !field(usage, R.id.login_pin).isEnabled()));
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed());

        Map<String, String> sent = StandIns.api().lastReceived("P_APP_TCR_CHECK_IN");
        // fromTelNumber is the line number without its first character.
        assertEquals(StandIns.LINE1_NUMBER.substring(1), sent.get("fromTelNumber"));
        assertEquals("kr", sent.get("countryCode"));
        String pin = field(usage, R.id.login_pin).getText().toString();
        // The API keeps the PINs it issued under a key of country and sent number, and that is how
        // the PIN on screen is matched.
        assertEquals(StandIns.api().pins().get("kr:" + sent.get("fromTelNumber")), pin);
        JSONObject user = new DBAdapter(usage).selectUser();
        assertEquals(pin, FormatUtil.getJsString(user, "pin"));
        assertEquals(StandIns.LINE1_NUMBER, FormatUtil.getJsString(user, "phone"));
        // The field that was left empty now shows the line number that was sent.
        assertEquals(StandIns.LINE1_NUMBER, field(usage, R.id.login_p_num).getText().toString());

        // Left empty on a phone that gives no line number: the number is asked for, nothing is sent.
        shadowOf(usage.getSystemService(TelephonyManager.class)).setLine1Number(null);
        usage.findViewById(R.id.login_update).performClick();
        // The request count is taken before submitting, which proves that the missing number sends
        // nothing.
        int requests = StandIns.api().received().size();
        usage.findViewById(R.id.login_submit).performClick();
        assertEquals(KeyPadTest.label(usage, R.array.val_telNumber), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, StandIns.api().received().size());

        // A refusal shows the server's message, keeps the form open and closes the wait.
        field(usage, R.id.login_p_num).setText("01099998888");
        // The local API refuses zz, and its refusal message is what the toast shows.
        field(usage, R.id.login_set_location).setText("zz");
        usage.findViewById(R.id.login_submit).performClick();
        assertTrue(StandIns.waitFor(() -> "countryCode not served: zz".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(field(usage, R.id.login_pin).isEnabled());
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed());

        // An answer without a returnCode still gives its PIN.
        StandInHttp bare = KeyPadTest.serverAnswering(new JSONObject().put("O_PIN", "4321"));
        field(usage, R.id.login_p_num).setText("01099998888");
        usage.findViewById(R.id.login_submit).performClick();
        assertTrue(StandIns.waitFor(() -> !field(usage, R.id.login_pin).isEnabled()));
        // The server is stopped once it has answered, so the later submit finds no server at all.
        bare.stop();
        assertEquals("4321", field(usage, R.id.login_pin).getText().toString());

        // No answer at all (that server is gone): the network message, and the wait closes.
        usage.findViewById(R.id.login_update).performClick();
        field(usage, R.id.login_p_num).setText("01099998888");
        usage.findViewById(R.id.login_submit).performClick();
        assertTrue(StandIns.waitFor(() -> KeyPadTest.label(usage, R.array.unavailableNetwork).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed());
    }

    @Test
    public void register008ReturnsTheRegisterServersAnswer() throws Exception {
        NetBean bean = CommonApi.register008(RuntimeEnvironment.getApplication(), StandIns.LINE1_NUMBER);
        // returnCode 1 and ani, the line number without its first character, come from the
        // register server's answer in bean.JsonObject.
        assertEquals(1, bean.JsonObject.getInt("returnCode"));
        assertEquals(StandIns.LINE1_NUMBER.substring(1), bean.JsonObject.getString("ani"));
    }
}
