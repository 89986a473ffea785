// Stands in for the 008 register server (CommonConstant.ONSE_008_REGISTER, setting
// "wishcall.register_url"), which CommonApi.register008 reaches through
// HttpManager.getPostWogusWeb: a POST with field "ani" (the caller's number) registers that number
// and answers JSON with returnCode 1 the first time, 2 when the number was already registered, and
// a negative returnCode when no usable number was sent.
package standin;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kr.co.callanix.android.wishcall.constant.CommonConstant;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegisterServer extends StandInHttp {

    private final Set<String> registered = new LinkedHashSet<String>();

    public RegisterServer() {
        super(CommonConstant.ONSE_008_REGISTER);
    }

    @Override
    protected synchronized JSONObject post(Map<String, String> fields) throws JSONException {
        String ani = field(fields, "ani").replace("-", "").replace(" ", "");
        String number = ani.startsWith("+") ? ani.substring(1) : ani;
        if (number.isEmpty() || !number.chars().allMatch(Character::isDigit)) {
            return error(-1, "ani missing or not a number: " + field(fields, "ani"));
        }
        boolean added = registered.add(number);
        JSONObject o = new JSONObject();
        o.put("returnCode", added ? 1 : 2);
        o.put("ani", number);
        o.put("result", added ? "registered" : "already registered");
        o.put("count", registered.size());
        return o;
    }
}
