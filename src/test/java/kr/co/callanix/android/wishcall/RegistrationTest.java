package kr.co.callanix.android.wishcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

import standin.StandIns;

/** J22 device registration (SetUsage) and J23 008 registration (CommonApi.register008). */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Before public void setUp() { StandIns.setUp(); }
    @After public void tearDown() { StandIns.tearDown(); }

    private static TextView field(Activity screen, int id) {
        return (TextView) screen.findViewById(id);
    }

    @Test
    public void registeringTheDeviceShowsAndStoresThePinTheServerGave() {
        StandIns.launch(); // stores the user
        Activity usage = StandIns.start(SetUsage.class, null);
        assertEquals("kr", field(usage, R.id.login_set_location).getText().toString());
        assertFalse(field(usage, R.id.login_set_location).isEnabled());
        assertFalse(field(usage, R.id.login_p_num).isEnabled());

        usage.findViewById(R.id.login_update).performClick();
        assertTrue(field(usage, R.id.login_p_num).isEnabled());
        assertEquals(StandIns.LINE1_NUMBER, field(usage, R.id.login_p_num).getText().toString());
        assertEquals(StandIns.NETWORK_COUNTRY, field(usage, R.id.login_set_location).getText().toString());

        // A number left empty is sent as the phone's own line number.
        field(usage, R.id.login_p_num).setText("");
        usage.findViewById(R.id.login_submit).performClick();
        assertTrue(StandIns.waitFor(() -> !field(usage, R.id.login_pin).isEnabled()));

        Map<String, String> sent = StandIns.api().lastReceived("P_APP_TCR_CHECK_IN");
        assertEquals(StandIns.LINE1_NUMBER.substring(1), sent.get("fromTelNumber"));
        assertEquals("kr", sent.get("countryCode"));
        String pin = field(usage, R.id.login_pin).getText().toString();
        assertEquals(StandIns.api().pins().get("kr:" + sent.get("fromTelNumber")), pin);
        JSONObject user = new DBAdapter(usage).selectUser();
        assertEquals(pin, FormatUtil.getJsString(user, "pin"));
        assertEquals(StandIns.LINE1_NUMBER, FormatUtil.getJsString(user, "phone"));
        assertEquals(StandIns.LINE1_NUMBER, field(usage, R.id.login_p_num).getText().toString());
    }

    @Test
    public void register008ReturnsTheRegisterServersAnswer() throws Exception {
        NetBean bean = CommonApi.register008(RuntimeEnvironment.getApplication(), StandIns.LINE1_NUMBER);
        assertEquals(1, bean.JsonObject.getInt("returnCode"));
        assertEquals(StandIns.LINE1_NUMBER.substring(1), bean.JsonObject.getString("ani"));
    }
}
