// Stands in for the operator's API server (CommonConstant.SERVER_URL, setting
// "wishcall.server_url"): POSTed form fields, the command in field "cmd", JSON answers that all
// carry "returnCode". It answers checkVersion, P_APP_DIAL, getNoticeList, getFAQList,
// getCouuntryList and P_APP_TCR_CHECK_IN from what is sent and from the data files
// server.json, countries.json, notices.json and faqs.json (stubs/data, on the class path), and
// serves GET <address>/<path> for images in that folder (CommonUtil.getBmImg).
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kr.co.callanix.android.wishcall.constant.CommonConstant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiServer extends StandInHttp {

    /** The columns of getCouuntryList's entityList: exactly the keys CommonApi.getCountry reads. */
    static final String[] COUNTRY_COLUMNS = {
            "COUNTRY_ALPHA2_CODE", "country_name_kr", "COUNTRY_NAME_US", "COUNTRY_NAME_CN", "TIMEZONE",
            "GUBUN_MOBILE", "TYPE_1", "GUBUN_LINE", "TYPE_2", "VIEWSET", "RATE" };
    /** The columns of getNoticeList's entityList: the fields of NoticeEntity. */
    static final String[] NOTICE_COLUMNS = { "NoticeID", "NoticeTypeID", "Title", "Contents", "ReadCount", "RegistDT" };
    /** The columns of getFAQList's entityList (the adapters read Title, Contents, RegistDT). */
    static final String[] FAQ_COLUMNS = { "FAQID", "Title", "Contents", "RegistDT" };

    /** P_APP_DIAL O_RETURN codes for a request the server cannot read (KeyPad: error_free_call_N). */
    public static final String DIAL_NO_FROM = "1", DIAL_NO_TO = "2", DIAL_NO_IMSI = "3", DIAL_NO_SVC_COUNTRY = "4";
    /** P_APP_DIAL O_RETURN codes with O_USABLE N: no country has that prefix / its service is closed. */
    public static final String DIAL_NOT_SERVED = "50", DIAL_CLOSED = "51";

    private final JSONObject server = dataObject("server.json");
    private final JSONArray countries = dataArray("countries.json");
    private final JSONArray notices = dataArray("notices.json");
    private final JSONArray faqs = dataArray("faqs.json");

    /** Registered numbers (P_APP_TCR_CHECK_IN) and the PIN each was given, in order. */
    private final Map<String, String> pins = new LinkedHashMap<String, String>();

    public ApiServer() {
        super(CommonConstant.SERVER_URL);
    }

    @Override
    protected JSONObject post(Map<String, String> f) throws JSONException {
        String cmd = field(f, "cmd");
        switch (cmd) {
            case "checkVersion":       return checkVersion(f);
            case "P_APP_DIAL":         return dial(f);
            case "getNoticeList":      return list(f, notices, NOTICE_COLUMNS);
            case "getFAQList":         return list(f, faqs, FAQ_COLUMNS);
            case "getCouuntryList":    return countryList(f);
            case "P_APP_TCR_CHECK_IN": return checkIn(f);
            case "":                   return error(-1, "no cmd sent");
            default:                   return error(-1, "unknown cmd: " + cmd);
        }
    }

    /** Images in the data folder, by their path below the server address; anything else is 404. */
    @Override
    protected byte[] get(String relativePath) throws IOException {
        String lower = relativePath.toLowerCase();
        if (!(lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif"))) {
            return null;
        }
        return dataBytes(relativePath);
    }

    // ---- checkVersion ----

    private JSONObject checkVersion(Map<String, String> f) throws JSONException {
        String appType = field(f, "appTypeID");
        JSONObject app = server.getJSONObject("apps").optJSONObject(appType);
        if (app == null) {
            return error(-2, "unknown appTypeID: " + appType);
        }
        String latest = app.getString("version");
        JSONObject o = new JSONObject();
        o.put("returnCode", 1);
        o.put("version", latest);
        o.put("dtmf", app.optString("dtmf", ""));
        String current = field(f, "currentVersion");
        if (!current.isEmpty()) {
            o.put("update", compareVersions(latest, current) > 0 ? "Y" : "N");
        }
        return o;
    }

    /** Compares dotted versions part by part as numbers ("1.10" > "1.9"); missing parts are 0. */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? parseOrZero(pa[i]) : 0;
            int y = i < pb.length ? parseOrZero(pb[i]) : 0;
            if (x != y) return Integer.compare(x, y);
        }
        return 0;
    }

    private static int parseOrZero(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- P_APP_DIAL ----

    private JSONObject dial(Map<String, String> f) throws JSONException {
        String from = digits(field(f, "fromTelNumber"));
        String to = digits(field(f, "toTelNumber"));
        String svc = field(f, "SVC_COUNTRY").toLowerCase();

        if (from == null) return dialAnswer(DIAL_NO_FROM, "E", "", null);
        if (to == null) return dialAnswer(DIAL_NO_TO, "E", "", null);
        if (field(f, "IMSI").isEmpty()) return dialAnswer(DIAL_NO_IMSI, "E", "", null);
        if (svc.isEmpty()) return dialAnswer(DIAL_NO_SVC_COUNTRY, "E", "", null);

        // The country called: a domestic number (one leading 0) is in the caller's service
        // country; otherwise the longest dialling code in the country data that starts the number.
        String target;
        if (to.startsWith("0") && !to.startsWith("00")) {
            target = svc;
        } else {
            String international = to.startsWith("00") ? to.substring(2) : to;
            target = countryByPrefix(international);
        }
        if (target == null) {
            return dialAnswer(DIAL_NOT_SERVED, "N", "", null);
        }
        List<JSONObject> rows = countryRows(target);
        if (rows.isEmpty()) {
            return dialAnswer(DIAL_NOT_SERVED, "N", "", target);
        }
        if (!anyShown(rows)) {
            return dialAnswer(DIAL_CLOSED, "N", "", target);
        }
        // An empty access number (no entry for the service country) is still a "0"/"Y" answer:
        // the app tells the user no access number is available.
        String access = server.getJSONObject("accessNumbers").optString(svc, "");
        return dialAnswer("0", "Y", access, target);
    }

    private static JSONObject dialAnswer(String oReturn, String usable, String access, String country) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("returnCode", 1);
        o.put("O_RETURN", oReturn);
        o.put("O_USABLE", usable);
        o.put("O_ACCESS_NUM", access);
        if (country != null) {
            o.put("O_COUNTRY", country);
        }
        return o;
    }

    /** The number without "+", spaces and dashes, or null when empty or not all digits. */
    private static String digits(String number) {
        String d = number.replace("+", "").replace("-", "").replace(" ", "");
        if (d.isEmpty()) return null;
        for (int i = 0; i < d.length(); i++) {
            if (!Character.isDigit(d.charAt(i))) return null;
        }
        return d;
    }

    private String countryByPrefix(String number) throws JSONException {
        String best = null;
        int bestLength = 0;
        for (int i = 0; i < countries.length(); i++) {
            JSONObject row = countries.getJSONObject(i);
            String code = row.optString("dialCode", "");
            if (!code.isEmpty() && number.startsWith(code) && code.length() > bestLength) {
                best = row.getString("COUNTRY_ALPHA2_CODE").toLowerCase();
                bestLength = code.length();
            }
        }
        return best;
    }

    private List<JSONObject> countryRows(String alpha2) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; i < countries.length(); i++) {
            JSONObject row = countries.getJSONObject(i);
            if (row.getString("COUNTRY_ALPHA2_CODE").equalsIgnoreCase(alpha2)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** VIEWSET "o" and "T" are the rows the app shows (CommonApi.getCountry); others are closed. */
    private static boolean anyShown(List<JSONObject> rows) {
        for (JSONObject row : rows) {
            String v = row.optString("VIEWSET", "");
            if (v.equals("o") || v.equals("T")) return true;
        }
        return false;
    }

    // ---- getNoticeList / getFAQList ----

    /**
     * The rows in the caller's language (languageTypeID 0 Korean, 1 Chinese, 2 English; all
     * languages when none is sent), newest first, as column-wise entityList.
     */
    private JSONObject list(Map<String, String> f, JSONArray source, String[] columns) throws JSONException {
        String lang = field(f, "languageTypeID");
        Integer language = null;
        if (!lang.isEmpty()) {
            try {
                language = Integer.valueOf(lang);
            } catch (NumberFormatException e) {
                language = -1;
            }
            if (language < 0 || language > 2) {
                JSONObject o = error(-2, "unknown languageTypeID: " + lang);
                o.put("entityList", columns(new ArrayList<JSONObject>(), columns));
                o.put("totalCount", 0);
                return o;
            }
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; i < source.length(); i++) {
            JSONObject row = source.getJSONObject(i);
            if (language == null || row.optInt("languageTypeID", -1) == language) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> b.optString("RegistDT", "").compareTo(a.optString("RegistDT", "")));
        JSONObject o = new JSONObject();
        o.put("returnCode", 1);
        o.put("totalCount", rows.size());
        o.put("entityList", columns(rows, columns));
        return o;
    }

    /** Rows to the column-wise form the app reads: {"Key":[row0, row1, ...], ...}. */
    private static JSONObject columns(List<JSONObject> rows, String[] keys) throws JSONException {
        JSONObject entity = new JSONObject();
        for (String key : keys) {
            JSONArray column = new JSONArray();
            for (JSONObject row : rows) {
                column.put(row.has(key) ? row.get(key) : "");
            }
            entity.put(key, column);
        }
        return entity;
    }

    // ---- getCouuntryList ----

    private JSONObject countryList(Map<String, String> f) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; i < countries.length(); i++) {
            rows.add(countries.getJSONObject(i));
        }
        JSONObject o = new JSONObject();
        o.put("returnCode", 1);
        o.put("countryCode", field(f, "countryCode").toLowerCase());
        o.put("totalCount", rows.size());
        o.put("entityList", columns(rows, COUNTRY_COLUMNS));
        return o;
    }

    // ---- P_APP_TCR_CHECK_IN ----

    /**
     * Registers fromTelNumber for countryCode. A new number gets the PIN made of the number's
     * last four digits and the registration's serial number (e.g. 5678 and 1 → "56780001",
     * returnCode 1); a number already registered gets its PIN again (returnCode 2).
     */
    private synchronized JSONObject checkIn(Map<String, String> f) throws JSONException {
        String number = digits(field(f, "fromTelNumber"));
        if (number == null) {
            return error(-3, "fromTelNumber missing or not a number");
        }
        String country = field(f, "countryCode").toLowerCase();
        if (country.isEmpty() || countryRows(country).isEmpty()) {
            return error(-4, "countryCode not served: " + country);
        }
        String key = country + ":" + number;
        String pin = pins.get(key);
        int returnCode = 2;
        if (pin == null) {
            String last4 = number.length() >= 4 ? number.substring(number.length() - 4)
                    : String.format("%4s", number).replace(' ', '0');
            pin = last4 + String.format("%04d", pins.size() + 1);
            pins.put(key, pin);
            returnCode = 1;
        }
        JSONObject o = new JSONObject();
        o.put("returnCode", returnCode);
        o.put("O_PIN", pin);
        o.put("message", returnCode == 1 ? "registered" : "already registered");
        return o;
    }

    /** The PINs given so far, by "country:number". */
    public synchronized Map<String, String> pins() {
        return new LinkedHashMap<String, String>(pins);
    }
}
