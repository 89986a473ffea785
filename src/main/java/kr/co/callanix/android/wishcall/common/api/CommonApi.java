/*
 * Sends requests to the server's /api.php endpoint, or to a separate endpoint for an ani value,
 * and wraps the JSON replies in NetBean objects; it also rebuilds two local database tables. Each
 * public entry stores its context in _context first, because the private callApi helpers pass
 * _context to the HttpManager singleton and run every reply through CommonUtil.getSafe. List
 * replies carry their rows in an "entityList" object, which ConvertJsonUtil turns into the bean's
 * JsonArray. getCountry refills the country table from parallel column arrays in its reply.
 * getLocalfromExcel refills the local table from the bundled LocalCode.xls sheet.
 */
package kr.co.callanix.android.wishcall.common.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import jxl.Sheet;
import jxl.Workbook;

import kr.co.callanix.android.wishcall.common.db.DBAdapter;
import kr.co.callanix.android.wishcall.common.network.HttpManager;
import kr.co.callanix.android.wishcall.common.network.bean.NetBean;
import kr.co.callanix.android.wishcall.common.network.bean.ReturnNetBeanType;
import kr.co.callanix.android.wishcall.common.util.CommonUtil;
import kr.co.callanix.android.wishcall.common.util.ConvertJsonUtil;
import kr.co.callanix.android.wishcall.constant.CommonConstant;
import kr.co.callanix.android.wishcall.constant.CountryNumber;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every method shares the static context and adapters, so each call replaces those left by the
 * previous one. Each request keeps its reply and bean in its own locals, so calls on other threads
 * or a failed call never hand back another call's result.
 */
public class CommonApi {

	/**
	 * Fetched again from HttpManager.getInstance() before each request, so it always holds the
	 * singleton.
	 */
	private static HttpManager httpManager = null;
	private static JSONArray jsonArray = null;
	/**
	 * Written by the public entry points and read by callApi and the DBAdapter constructors, so
	 * isEmptyCountry works only after an earlier call has set it.
	 */
	private static Context _context = null;
	/**
	 * Used by isEmptyCountry and getLocalfromExcel, which each replace it with a new DBAdapter.
	 */
	private static DBAdapter mDb = null;
	/**
	 * Used only by getCountry, which creates it before sending the request.
	 */
	private static DBAdapter mLocalDb = null;

	/**
	 * Returns the reply, or null if callApi throws.
	 */
	public static JSONObject sendNumber(Context context, Hashtable<String, String> param) {
		JSONObject jsonObject = null;
		try {
			_context = context;
			jsonObject = callApi("/api.php", param, "P_APP_DIAL");
		} catch (Exception e) {
		}
		return jsonObject;
	}

	
	/**
	 * Always returns a NetBean, whose JsonObject stays null when callApi throws because the local
	 * is never assigned.
	 */
	public static NetBean sendNumber2(Context context, Hashtable<String, String> param) {
		NetBean netBean = null;
		JSONObject jsonObject = null;
		try {
			_context = context;
			jsonObject = callApi("/api.php", param, "P_APP_DIAL");
			netBean = new NetBean();
			netBean.JsonObject = jsonObject;
		} catch (Exception e) {
			netBean = new NetBean();
			netBean.JsonObject = jsonObject;
		}
		return netBean;
	}

	/**
	 * Sends the fixed language and app type IDs with method getNoticeList and returns the rows in
	 * JsonArray. On failure JsonArray is unset, and JsonObject is null or still holds the full
	 * reply.
	 */
	public static NetBean getNoticeAll(Context context) {
		NetBean netBean = null;
		JSONObject jsonObject = null;
		try {
			Hashtable<String, String> param = new Hashtable<String, String>();
			param.put("languageTypeID", Integer.toString(CommonConstant.LANGUAGE_TYPE_ID));
			param.put("appTypeID", CommonConstant.MY_APP_TYPE);
			_context = context;

			jsonObject = callApi("/api.php", param, "getNoticeList");
			netBean = new NetBean();
			// The rows arrive as a JSON object under entityList, not an array. Removing that key
			// afterwards leaves only the reply's other fields in JsonObject.
			netBean.JsonArray = ConvertJsonUtil.converJSONArray(jsonObject.getJSONObject("entityList"));
			jsonObject.remove("entityList");
			netBean.JsonObject = jsonObject;
		} catch (Exception e) {
			netBean = new NetBean();
			netBean.JsonObject = jsonObject;
		}

		return netBean;
	}

	/**
	 * Works like getNoticeAll, but asks for method getFAQList.
	 */
	public static NetBean getFAQAll(Context context) {
		NetBean netBean = null;
		JSONObject jsonObject = null;
		try {
			Hashtable<String, String> param = new Hashtable<String, String>();
			param.put("languageTypeID", Integer.toString(CommonConstant.LANGUAGE_TYPE_ID));
			param.put("appTypeID", CommonConstant.MY_APP_TYPE);
			_context = context;

			jsonObject = callApi("/api.php", param, "getFAQList");
			netBean = new NetBean();

			netBean.JsonArray = ConvertJsonUtil.converJSONArray(jsonObject.getJSONObject("entityList"));
			jsonObject.remove("entityList");
			netBean.JsonObject = jsonObject;
		} catch (Exception e) {
			netBean = new NetBean();
			netBean.JsonObject = jsonObject;
		}

		return netBean;
	}

	/**
	 * Sends the caller's own params with method getNoticeList and splits out entityList as
	 * getNoticeAll does.
	 */
	public static NetBean call(Context context, Hashtable<String, String> param) {
		NetBean netBean = null;
		JSONObject jsonObject = null;
		try {
			_context = context;
			jsonObject = callApi("/api.php", param, "getNoticeList");
			netBean = new NetBean();
			netBean.JsonArray = ConvertJsonUtil.converJSONArray(jsonObject.getJSONObject("entityList"));

			jsonObject.remove("entityList");
			netBean.JsonObject = jsonObject;
		} catch (Exception e) {
			netBean = new NetBean();
			netBean.JsonObject = jsonObject;
		}

		return netBean;
	}

	public static NetBean login(Context context, Hashtable<String, String> param) {
		NetBean netBean = null;
		JSONObject jsonObject = null;
		try {
			_context = context;
			jsonObject = callApi("/api.php", param, "P_APP_TCR_CHECK_IN");
			// A null reply makes this toString throw, so the catch returns a bean with a null
			// JsonObject.
			Log.d("json", "   P_APP_TCR_CHECK_IN /\n" + jsonObject.toString());
			Log.d("json", "파람" + param.toString());
			netBean = new NetBean();
			netBean.JsonObject = jsonObject;
		} catch (Exception e) {
			netBean = new NetBean();
			netBean.JsonObject = jsonObject;
		}

		return netBean;
	}

	/**
	 * Opens a new adapter on whatever _context the last call left.
	 */
	public static boolean isEmptyCountry() {
		mDb = new DBAdapter(_context);

		return mDb.isEmptyCountry();
	}

	/**
	 * The reply's entityList holds one array per column, with index i across all arrays forming
	 * one country row. state is true only if every step through the last row finished without an
	 * exception.
	 */
	public static NetBean getCountry(Context context, Hashtable<String, String> param) {
		NetBean netBean = new NetBean();
		JSONObject jsonObject = null;
		_context = context;
		mLocalDb = new DBAdapter(_context);

		try {
			jsonObject = callApi("/api.php", param, "getCouuntryList");
			netBean = new NetBean();
			netBean.JsonObject = jsonObject;

			// CountryCode
			String cCode = param.get("countryCode");

			JSONArray COUNTRY_ALPHA2_CODE;
			JSONArray COUNTRY_NAME_KR;
			JSONArray COUNTRY_NAME_US;
			JSONArray COUNTRY_NAME_CN;
			JSONArray TIMEZONE;
			JSONArray GUBUN_MOBILE;
			JSONArray TYPE_1;
			JSONArray GUBUN_LINE;
			JSONArray TYPE_2;
			JSONArray VIEWSET;
			JSONArray RATE;

			// Each getJSONArray throws if its key is missing. That happens before deleteCountry,
			// so the stored table is left untouched.
			COUNTRY_ALPHA2_CODE = netBean.JsonObject.getJSONObject("entityList").getJSONArray("COUNTRY_ALPHA2_CODE"); // COUNTRY_ALPHA2_CODE

			COUNTRY_NAME_KR = netBean.JsonObject.getJSONObject("entityList").getJSONArray("country_name_kr");
			// country_name_kr
			COUNTRY_NAME_US = netBean.JsonObject.getJSONObject("entityList").getJSONArray("COUNTRY_NAME_US");
			// COUNTRY_NAME_US
			TIMEZONE = netBean.JsonObject.getJSONObject("entityList").getJSONArray("TIMEZONE");
			// TIMEZONE
			GUBUN_MOBILE = netBean.JsonObject.getJSONObject("entityList").getJSONArray("GUBUN_MOBILE");
			// GUBUN_MOBILE
			TYPE_1 = netBean.JsonObject.getJSONObject("entityList").getJSONArray("TYPE_1");
			// TYPE_1
			GUBUN_LINE = netBean.JsonObject.getJSONObject("entityList").getJSONArray("GUBUN_LINE");
			// GUBUN_LINE
			TYPE_2 = netBean.JsonObject.getJSONObject("entityList").getJSONArray("TYPE_2");
			// TYPE_2
			VIEWSET = netBean.JsonObject.getJSONObject("entityList").getJSONArray("VIEWSET");
			// VIEWSET
			RATE = netBean.JsonObject.getJSONObject("entityList").getJSONArray("RATE");
			// RATE
			COUNTRY_NAME_CN = netBean.JsonObject.getJSONObject("entityList").getJSONArray("COUNTRY_NAME_CN");
			// COUNTRY_NAME_CN

			Log.d("COUNTRY_ALPHA2_CODE", "!!" + COUNTRY_NAME_KR.toString());

			// These track the last inserted code, its joined TYPE_1 value and its row id. rowId
			// stays 0 until the first insert.
			String COUNTRY_ALPHA2_CODE_tmp = "";
			String TYPE_1_tmp = "";
			long rowId = 0;

			// Old rows are deleted before inserting, so an exception mid-loop leaves only the rows
			// written so far and sets state false.
			mLocalDb.deleteCountry();

			// Only the length of the code array bounds the loop. A shorter column array throws on
			// getString, and that ends in state false.
			for (int i = 0; i < COUNTRY_ALPHA2_CODE.length(); i++) {
				// 국가중 실제
				// 입력되야할
				// 국가들을
				// VIEWSET 으로
				// 체크하여 서버와
				// 마찬가지의 국가들만
				// 보여지게 한다

				String VIEWSET_TMP = VIEWSET.getString(i);
				// Rows whose VIEWSET is neither "o" nor "T" are skipped without touching the
				// trackers. A hidden row between two rows with the same code therefore does not
				// stop them from merging.
				if (VIEWSET_TMP.equals("o") || VIEWSET_TMP.equals("T")) {

					// Only consecutive rows are merged. A code that comes back after a different
					// code gets a second row.
					if (!COUNTRY_ALPHA2_CODE_tmp.equals(COUNTRY_ALPHA2_CODE.getString(i))) {

						// 국가 코드? ALPAH-2 코드?
						COUNTRY_ALPHA2_CODE_tmp = COUNTRY_ALPHA2_CODE.getString(i);
						// The dial number is looked up locally by alpha-2 code. It is not read
						// from the reply.
						String numb_tmp = CountryNumber.getInstance().getCountryNumber(COUNTRY_ALPHA2_CODE_tmp);

						String countryKr = COUNTRY_NAME_KR.getString(i);

						String countryUs = COUNTRY_NAME_US.getString(i);

						String countryCn = COUNTRY_NAME_CN.getString(i);

						TYPE_1_tmp = TYPE_1.getString(i);
						String typeT_tmp = TYPE_2.getString(i);
						String guBunMobileT_tmp = GUBUN_MOBILE.getString(i);
						String guBunLineT_tmp = GUBUN_LINE.getString(i);
						// GUBUN_LINE
						String timezone_tmp = TIMEZONE.getString(i);
						String rate_tmp = RATE.getString(i);
						// 보여줄지말지여부
						VIEWSET_TMP = VIEWSET.getString(i);

						// The returned id is kept so that later rows with the same code can update
						// this row.
						rowId = mLocalDb.insertCountry(COUNTRY_ALPHA2_CODE_tmp, countryKr, countryUs, numb_tmp, timezone_tmp,
								guBunMobileT_tmp, TYPE_1_tmp, guBunLineT_tmp, typeT_tmp, VIEWSET_TMP, rate_tmp,
								countryCn);

					} else {

						// Example: rows for KR with TYPE_1 "A" then "B" give "A/B" on the row
						// inserted for KR.
						TYPE_1_tmp = TYPE_1_tmp + "/" + TYPE_1.getString(i);
						// Each merge writes the whole joined string again, not just the new part.
						mLocalDb.updateCountry(rowId, TYPE_1_tmp);
					}
				}

			}

			netBean.state = true;
		} catch (Exception e) {

			netBean.state = false;

		}

		return netBean;
	}

	/**
	 * The table is emptied before the asset is opened, so a failure leaves it empty or partly
	 * filled. Errors are only printed.
	 */
	public static void getLocalfromExcel(Context context) {

		// A null argument keeps the context from an earlier call.
		if (context != null)
			_context = context;

		mDb = new DBAdapter(_context);
		mDb.deleteLocal();

		Workbook workbook = null;
		InputStream is = null;

		try {

			String CountryCode, LocalNameKR, LocalNameUS, LocalNum;

			is = _context.getResources().getAssets().open("LocalCode.xls");

			workbook = Workbook.getWorkbook(is);

			if (workbook != null) {
				Sheet sheet = workbook.getSheet(0);

				if (sheet != null) {

					int nMaxColumn = 4;

					// 국가 코드
					int nRowStartIndex = 0;
					// nMaxColumn - 3 is column 1, so the row count comes from that column's
					// length. For example, 50 cells give rows 0 to 49, and row 0 is read as data.
					int nRowEndIndex = sheet.getColumn(nMaxColumn - 3).length - 1;
					int nColumnStartIndex = 0;

					int nUseRowIndex = sheet.getRow(nRowStartIndex + 2).length - 1;

					for (int nRow = nRowStartIndex; nRow <= nRowEndIndex; nRow++) {

						// Columns 0 to 3 hold the code, Korean name, English name and number. Each
						// is read as its display text.
						CountryCode = sheet.getCell(nColumnStartIndex, nRow).getContents();
						LocalNameKR = sheet.getCell(nColumnStartIndex + 1, nRow).getContents();
						LocalNameUS = sheet.getCell(nColumnStartIndex + 2, nRow).getContents();
						LocalNum = sheet.getCell(nColumnStartIndex + 3, nRow).getContents();

						mDb.insertLocal(CountryCode, LocalNameKR, LocalNameUS, LocalNum);
					}

					// Uses _context, so a null context argument falls back as above.
					SharedPreferences test = _context.getSharedPreferences("Pref", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = test.edit();
					editor.putString("testkey", "test value");
					editor.commit();

				} else {
					System.out.println("Sheet is null!!");
				}
			} else {
				System.out.println("WorkBook is null!!");
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so the workbook and the asset stream are released on the error path too.
			if (workbook != null) {
				workbook.close();
			}
			if (is != null) {
				try { is.close(); } catch (IOException e) { }
			}
		}
	}

	/**
	 * Uses callApi008Onse rather than /api.php, so the ani is the only input.
	 */
	public static NetBean register008(Context context, String ani) {
		NetBean netBean = null;
		JSONObject jsonObject = null;
		try {
			_context = context;

			jsonObject = callApi008Onse(ani);
			netBean = new NetBean();
			netBean.JsonObject = jsonObject;
		} catch (Exception e) {
			netBean = new NetBean();
			netBean.JsonObject = jsonObject;
		}

		return netBean;
	}

	/**
	 * Sends a REST request and asks for an object-type NetBean instead of a JSONObject.
	 */
	private static NetBean callApi(String HttpUrl) throws Exception {
		httpManager = HttpManager.getInstance();
		return CommonUtil.getSafe(httpManager.getRESTRequest(_context, HttpUrl, ReturnNetBeanType.Object));
	}

	/**
	 * Every /api.php request passes through here, and methodHash names the server method. _context
	 * must already be set.
	 */
	private static JSONObject callApi(String HttpUrl, Hashtable<String, String> _param, String methodHash)
			throws Exception {
		// post방식전송
		httpManager = HttpManager.getInstance();
		return CommonUtil.getSafe(httpManager.getPostRequest(_context, HttpUrl, methodHash, _param));
	}

	/**
	 * Posts only the ani through getPostWogusWeb.
	 */
	private static JSONObject callApi008Onse(String _ani) throws Exception {
		// post방식전송
		httpManager = HttpManager.getInstance();
		return CommonUtil.getSafe(httpManager.getPostWogusWeb(_context, _ani));
	}

	/**
	 * Sends no params. Unlike getNoticeAll, it leaves entityList inside JsonObject and never fills
	 * JsonArray.
	 */
	public static NetBean getListOfNotice(Context context) {
		NetBean netBean = null;
		JSONObject jsonObject = null;
		try {
			_context = context;
			netBean = new NetBean();
			// If callApi throws, the catch swaps in a fresh bean whose JsonObject is null, because
			// the local jsonObject is never assigned.
			netBean.JsonObject = callApi("/api.php", null, "getNoticeList");
		} catch (Exception e) {
			netBean = new NetBean();
			netBean.JsonObject = jsonObject;
		}

		return netBean;
	}

}
