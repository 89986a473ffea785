/*
 * Wraps two SQLite databases: the "dataaa" database with the user, recentList and phone tables,
 * and a local "dbfile.sqlite" database holding countrylist and LocalCode2. Each public method
 * builds a new helper, opens a connection, runs one query or write, turns the cursor into org.json
 * values through getJsonArray or getJsonObject, and closes both again. As a result, no connection
 * stays open between calls. The three user update methods first call selectUser to find the row
 * _id. The country list and number readers first call isEmptyCountry, and call
 * CommonApi.getCountry when it reports no rows. Several reads retry in a loop for as long as
 * SQLite keeps throwing.
 */
package kr.co.callanix.android.wishcall.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteMisuseException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import kr.co.callanix.android.wishcall.common.api.CommonApi;
import kr.co.callanix.android.wishcall.common.util.FormatUtil;
import kr.co.callanix.android.wishcall.constant.CommonConstant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBAdapter {

	private static final String TAG = "DBAdapter";

	/**
	 * These hold the helper and connection for "dataaa". Every method that uses them reassigns
	 * them, so they only ever refer to the latest call's connection.
	 */
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * These hold the helper and connection for the local database, reassigned the same way on each
	 * call.
	 */
	private LocalDatabaseHelper mLocalHelper;
	private SQLiteDatabase mLocalDb;

	/**
	 * This context builds every helper and is passed on to CommonApi.getCountry.
	 */
	private final Context mCtx;

	public DBAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Inserts one user row and returns the new row id, or -1 if the insert fails. Nothing here
	 * checks for an existing row; isUser reports whether any row is present.
	 */
	public long createUser(String name, String phone, String mail, String pos,
			String pin, long lang, String recall) {

		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();

		ContentValues k = new ContentValues();

		k.put("name", name);
		k.put("phone", phone);
		k.put("mail", mail);
		k.put("position", pos);
		k.put("pin", pin);
		k.put("langage", lang);
		k.put("recall", recall);

		long resurt = mDb.insert("user", null, k);

		mDb.close();
		mDbHelper.close();

		return resurt;
	}

	/**
	 * Reads every row of user into a single object through getJsonObject. If there are several
	 * rows, later rows overwrite earlier ones key by key. An empty table yields an empty object,
	 * and all values come back as strings.
	 */
	public JSONObject selectUser() {

		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getReadableDatabase();
		String[] itemArray = new String[] { "_id",
				"name", "phone",
				"mail", "position",
				"pin", "langage",
				"recall", };

		Cursor c = mDb.query("user", itemArray, null, null,
				null, null, null);
		JSONObject arr = getJsonObject(c);
		mDb.close();
		mDbHelper.close();

		return arr;
	}

	/*
	 * Update user lang
	 */
	public int updateUserLanguage(long lang) {
		// The _id lookup and parseInt run outside the try. A non-numeric value therefore throws
		// NumberFormatException straight to the caller instead of returning -1000.
		int _id = Integer.parseInt(FormatUtil.getJsString(this.selectUser(),
				"_id"));
		// This sentinel is returned when opening or updating throws. Otherwise the result is the
		// count of rows the update changed.
		int result = -1000;
		try {
			mDbHelper = new DatabaseHelper(mCtx);
			mDb = mDbHelper.getWritableDatabase();

			String where = "_id" + " = " + _id;
			ContentValues k = new ContentValues();
			// The long is narrowed to int, so values outside the int range wrap: for example,
			// 4294967297L is stored as 1.
			k.put("langage", (int) lang);
			result = mDb.update("user", k, where, null);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection and helper are closed whether or not the update threw.
			if (mDb != null) {
				mDb.close();
			}
			if (mDbHelper != null) {
				mDbHelper.close();
			}
		}

		return result;
	}

	/*
	 * Update user phone
	 */
	public int updateUserPhoneNumber(String pNum) {
		// Unlike updateUserLanguage, this method has no try, so exceptions from opening or
		// updating reach the caller.
		int _id = Integer.parseInt(FormatUtil.getJsString(this.selectUser(),
				"_id"));
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();

		String where = "_id" + " = " + _id;
		ContentValues k = new ContentValues();
		k.put("phone", pNum);
		int result = mDb.update("user", k, where, null);

		mDb.close();
		mDbHelper.close();

		return result;
	}

	/*
	 * Update user pin
	 */
	public int updateUserPin(String pinNum) {
		// Same flow as updateUserPhoneNumber, writing the pin column instead.
		int _id = Integer.parseInt(FormatUtil.getJsString(this.selectUser(),
				"_id"));
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();

		String where = "_id" + " = " + _id;
		ContentValues k = new ContentValues();
		k.put("pin", pinNum);
		int result = mDb.update("user", k, where, null);

		mDb.close();
		mDbHelper.close();

		return result;
	}

	/**
	 * Returns true when user has at least one row. The cursor is closed here because it doesn't
	 * pass through the JSON helpers, which close their own.
	 */
	public boolean isUser() {

		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getReadableDatabase();
		String[] itemArray = new String[] { "_id", };
		Cursor c = mDb.query("user", itemArray, null, null,
				null, null, null);
		int num = c.getCount();
		c.close();
		mDb.close();
		mDbHelper.close();

		return (num > 0);
	}

	/*
	 * Insert country
	 */
	public long insertCountry(String alpha2_code, String name_kr,
			String name_us, String num, String timezone, String gubun_mobile,
			String type_1, String gubun_line, String type_2, String viewset,
			String rate, String name_cn) {
		// Writes one countrylist row through the local helper's writable connection and returns
		// the new row id, or -1 on failure.
		mLocalHelper = new LocalDatabaseHelper(mCtx);
		mLocalDb = mLocalHelper.getWritableDatabase();

		ContentValues initialValues = new ContentValues();
		initialValues.put("country_alpha2_code", alpha2_code);
		initialValues.put("country_name_kr", name_kr);
		initialValues.put("country_name_us", name_us);

		initialValues.put("NUMBER", num);
		initialValues.put("timezone", timezone);
		initialValues.put("gubun_mobile", gubun_mobile);
		initialValues.put("type_1", type_1);
		initialValues.put("gubun_line", gubun_line);
		initialValues.put("type_2", type_2);
		initialValues.put("viewset", viewset);
		initialValues.put("Rate", rate);
		initialValues.put("country_name_cn", name_cn);

		long result = mLocalDb.insert("countrylist", null,
				initialValues);

		mLocalDb.close();
		mLocalHelper.close();

		return result;
	}

	/**
	 * Sets both gubun_mobile and gubun_line to the same type on the row with this _id. Returns the
	 * count of changed rows, which is 0 when the id is absent.
	 */
	public long updateCountry(long id, String type) {
		mLocalHelper = new LocalDatabaseHelper(mCtx);
		mDb = mLocalHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("gubun_mobile", type);
		cv.put("gubun_line", type);

		long count = mDb.update("countrylist", cv, "_id = "
				+ id, null);

		mDb.close();
		mLocalHelper.close();

		return count;
	}

	/**
	 * A non-empty searchStr is bound as "%searchStr%" against the name column picked by
	 * LANGUAGE_TYPE_ID: 0 uses the Korean column, 1 the Chinese column, anything else the US
	 * column. For example, "ja" binds "%ja%". Because the text is bound, quotes can't change the
	 * SQL, but % and _ inside it still act as wildcards. A null or empty searchStr drops the name
	 * filter.
	 */
	public JSONArray getCountryListAll(String searchStr) {
		// searchStr == null 이면 전체 검색.
		if (this.isEmptyCountry()) {
			Hashtable<String, String> param = new Hashtable<String, String>();
			param.put("countryCode", CommonConstant.MY_COUNTRY_CODE);
			CommonApi.getCountry(mCtx, param);
		}

		mLocalHelper = new LocalDatabaseHelper(mCtx);
		mLocalDb = mLocalHelper.getReadableDatabase();

		String[] itemArray = new String[] {
				"country_alpha2_code",
				"country_name_kr", "country_name_us",
				"NUMBER",
				"timezone",
				"gubun_mobile", "type_1",
				"gubun_line", "type_2",
				"viewset", "Rate",
				"seq", "country_name_cn" };

		// Starting from " 1=1 " lets every branch append "AND ..." without checking whether a
		// condition already precedes it.
		String cond = " 1=1 ";

		String orderby;
		if (searchStr != null && !"".equals(searchStr)) {

			String TmpQuery = "";
			// Either branch yields SERVICE_COUNTRY = 'kr', so MY_COUNTRY_CODE doesn't change the
			// filter.
			if (CommonConstant.MY_COUNTRY_CODE.equals("kr"))
				TmpQuery += "SERVICE_COUNTRY = 'kr'";
			else
				TmpQuery += "SERVICE_COUNTRY = 'kr'";

			if (CommonConstant.LANGUAGE_TYPE_ID == 0) {
				cond += "AND COUNTRY_NAME_KR LIKE ? ";
				cond += " AND (VIEWSET = 'o' OR VIEWSET = 'T') AND "
						+ TmpQuery;
				orderby = "seq ASC, country_name_kr ASC ";
			} else if (CommonConstant.LANGUAGE_TYPE_ID == 1) {
				cond += "AND COUNTRY_NAME_CN LIKE ? ";
				cond += " AND (VIEWSET = 'o' OR VIEWSET = 'T') AND "
						+ TmpQuery;
				orderby = "seq ASC, country_name_cn ASC ";
			} else {
				cond += "AND COUNTRY_NAME_US LIKE ? ";
				cond += " AND (VIEWSET = 'o' OR VIEWSET = 'T') AND "
						+ TmpQuery;
				orderby = "seq ASC, country_name_us ASC ";
			}

			Cursor c = mLocalDb.query("countrylist", itemArray,
					cond, new String[] { "%" + searchStr + "%" }, null, null, orderby);
			JSONArray arr = getJsonArray(c);
			mLocalDb.close();
			mLocalHelper.close();
			return arr;
		} else {
			String TmpQuery = "";
			if (CommonConstant.MY_COUNTRY_CODE.equals("kr"))
				TmpQuery += "SERVICE_COUNTRY = 'kr'";
			else
				TmpQuery += "SERVICE_COUNTRY = 'kr'";

			if (CommonConstant.LANGUAGE_TYPE_ID == 0) {
				cond += "AND (VIEWSET = 'o' OR VIEWSET = 'T') AND "
						+ TmpQuery;
				// Under SQLite's default BINARY collation, 'T' (0x54) sorts before 'o' (0x6F), so
				// rows with viewset T come first, then seq, then name.
				orderby = "viewset ASC ,seq ASC, country_name_kr ASC ";
			} else if (CommonConstant.LANGUAGE_TYPE_ID == 1) {
				cond += "AND (VIEWSET = 'o' OR VIEWSET = 'T') AND "
						+ TmpQuery;
				orderby = "viewset ASC ,seq ASC, country_name_cn ASC ";
			} else {
				cond += "AND (VIEWSET = 'o' OR VIEWSET = 'T') AND "
						+ TmpQuery;
				orderby = "viewset ASC ,seq ASC, country_name_us ASC ";
			}

			Cursor c = mLocalDb.query("countrylist", itemArray,
					cond, null, null, null, orderby);
			JSONArray arr = getJsonArray(c);
			mLocalDb.close();
			mLocalHelper.close();
			return arr;
		}
	}

	/**
	 * Works like getCountryListAll but returns fewer columns and sorts by name only. The emptiness
	 * check trims, so a whitespace-only string takes the no-search branch, while a non-empty
	 * string is bound untrimmed.
	 */
	public JSONArray getCountryListBy(String searchStr) {
		if (this.isEmptyCountry()) {
			Hashtable<String, String> param = new Hashtable<String, String>();
			param.put("countryCode", CommonConstant.MY_COUNTRY_CODE);
			CommonApi.getCountry(mCtx, param);
		}

		mLocalHelper = new LocalDatabaseHelper(mCtx);
		mLocalDb = mLocalHelper.getReadableDatabase();

		String[] itemArray = new String[] {
				"country_alpha2_code",
				"country_name_kr", "country_name_us",
				"NUMBER",
				"timezone",
				"gubun_mobile", "type_1",
				"gubun_line", "type_2",
				"viewset", "Rate", };

		String cond = " 1=1 ";

		String orderby;
		if (searchStr != null && !"".equals(searchStr.trim())) {

			String TmpQuery = "";
			if (CommonConstant.MY_COUNTRY_CODE.equals("kr"))
				TmpQuery += "SERVICE_COUNTRY = 'kr'";
			else
				TmpQuery += "SERVICE_COUNTRY = 'kr'";

			if (CommonConstant.LANGUAGE_TYPE_ID == 0) {
				cond += "AND COUNTRY_NAME_KR LIKE ? ";
				cond += " AND (VIEWSET = 'o' OR VIEWSET = 'T') AND "
						+ TmpQuery;
				orderby = "country_name_kr ASC ";
			} else if (CommonConstant.LANGUAGE_TYPE_ID == 1) {
				cond += "AND COUNTRY_NAME_CN LIKE ? ";
				cond += " AND (VIEWSET = 'o' OR VIEWSET = 'T') AND "
						+ TmpQuery;
				orderby = "country_name_cn ASC ";
			} else {
				cond += "AND COUNTRY_NAME_US LIKE ? ";
				cond += " AND (VIEWSET = 'o' OR VIEWSET = 'T') AND "
						+ TmpQuery;
				orderby = "country_name_us ASC ";
			}

			Cursor c = mLocalDb.query("countrylist", itemArray,
					cond, new String[] { "%" + searchStr + "%" }, null, null, orderby);
			JSONArray arr = getJsonArray(c);
			mLocalDb.close();
			mLocalHelper.close();
			return arr;
		} else {
			String TmpQuery = "";
			if (CommonConstant.MY_COUNTRY_CODE.equals("kr"))
				TmpQuery += "SERVICE_COUNTRY = 'kr'";
			else
				TmpQuery += "SERVICE_COUNTRY = 'kr'";

			if (CommonConstant.LANGUAGE_TYPE_ID == 0) {
				cond += "AND COUNTRY_NAME_KR LIKE ? ";
				cond += " AND (VIEWSET = 'o' OR VIEWSET = 'T') AND "
						+ TmpQuery;
				orderby = "country_name_kr ASC ";
			} else if (CommonConstant.LANGUAGE_TYPE_ID == 1) {
				cond += "AND COUNTRY_NAME_KR LIKE ? ";
				cond += " AND (VIEWSET = 'o' OR VIEWSET = 'T') AND "
						+ TmpQuery;
				orderby = "country_name_cn ASC ";
			} else {
				cond += "AND COUNTRY_NAME_US LIKE ? ";
				cond += " AND (VIEWSET = 'o' OR VIEWSET = 'T') AND "
						+ TmpQuery;
				orderby = "country_name_us ASC ";
			}

			// The lone "%" matches any non-null name, so this branch still drops rows whose chosen
			// name column is NULL.
			Cursor c = mLocalDb.query("countrylist", itemArray,
					cond, new String[] { "%" }, null, null, orderby);
			JSONArray arr = getJsonArray(c);
			mLocalDb.close();
			mLocalHelper.close();
			return arr;
		}
	}

	/**
	 * Returns true only when the query succeeds and finds zero rows. Any exception from the query
	 * is swallowed, and the result then stays false.
	 */
	public boolean isEmptyCountry() {

		Cursor c = null;

		boolean result = false;

		mLocalHelper = new LocalDatabaseHelper(mCtx);
		mLocalDb = mLocalHelper.getReadableDatabase();

		try {
			String[] itemArray = new String[] { "_id", };
			c = mLocalDb.query("countrylist", itemArray, null,
					null, null, null, null);
			int num = c.getCount();
			if (num <= 0) {
				result = true;
			}
		} catch (Exception e) {
		} finally {
			if (c != null)
				c.close();
		}

		mLocalDb.close();
		mLocalHelper.close();

		return result;
	}

	/**
	 * A null or empty code falls back to MY_COUNTRY_CODE. The code is lowercased for the match, so
	 * "KR" and "kr" both bind "kr". The retry loop catches interrupts and SQLite errors and tries
	 * again with no upper bound.
	 */
	public JSONObject getCountry(String code) {

		mLocalHelper = new LocalDatabaseHelper(mCtx);
		mLocalDb = mLocalHelper.getReadableDatabase();

		if (code == null || "".equals(code)) {
			code = CommonConstant.MY_COUNTRY_CODE.toUpperCase();
		}
		String[] itemArray = new String[] {
				"country_alpha2_code",
				"country_name_kr", "country_name_us",
				"NUMBER",
				"timezone",
				"gubun_mobile", "type_1",
				"gubun_line", "type_2",
				"viewset", "service_country",
				"Rate", "country_name_cn"};

		String orderby = "country_alpha2_code" + " DESC ";

		JSONObject obj = null;
		// Retries until the query succeeds
		while (true) {
			try {
				// The 10 ms pause runs before every attempt, including the first.
				Thread.sleep(10);
				String TmpQuery = "";
				if (CommonConstant.MY_COUNTRY_CODE.equals("kr"))
					TmpQuery += "SERVICE_COUNTRY = 'kr'";
				else
					TmpQuery += "SERVICE_COUNTRY = 'kr'";
				Cursor cc = mLocalDb.query("countrylist",
						itemArray, "country_alpha2_code"
								+ " = ?"
								+ " AND (VIEWSET = 'o' OR VIEWSET = 'T') AND "
								+ TmpQuery, new String[] { code.toLowerCase() }, null, null, orderby);

				// An unmatched code gives an empty object, so once the loop exits obj is never
				// null.
				obj = getJsonObject(cc);
				break;
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (SQLiteMisuseException knownE) {
				knownE.printStackTrace();
			} catch (SQLiteException exx) {
				exx.printStackTrace();
			}
		}
		mLocalDb.close();
		mLocalHelper.close();

		return obj;
	}

	/**
	 * Removes every row from countrylist.
	 */
	public void deleteCountry() {

		mLocalHelper = new LocalDatabaseHelper(mCtx);
		mLocalDb = mLocalHelper.getWritableDatabase();

		long result = mLocalDb.delete("countrylist", null, null);
		mLocalDb.close();
		mLocalHelper.close();
	}

	/*
	 * Number country search
	 */
	public JSONArray getCountryNumberArray(String code) {
		// Matches NUMBER as a prefix: code "82" binds "82%", which matches "82" and "820" alike. A
		// null code binds "null%" by string concatenation.
		if (this.isEmptyCountry()) {
			Hashtable<String, String> param = new Hashtable<String, String>();
			param.put("countryCode", CommonConstant.MY_COUNTRY_CODE);
			CommonApi.getCountry(mCtx, param);
		}

		mLocalHelper = new LocalDatabaseHelper(mCtx);
		mLocalDb = mLocalHelper.getWritableDatabase();

		String[] itemArray = new String[] {
				"country_alpha2_code",
				"country_name_kr", "country_name_us",
				"NUMBER",
				"timezone",
				"gubun_mobile", "type_1",
				"gubun_line", "type_2",
				"viewset", "service_country",
				"Rate", "country_name_cn", };

		String TmpQuery = "";
		if (CommonConstant.MY_COUNTRY_CODE.equals("kr"))
			TmpQuery += "SERVICE_COUNTRY = 'kr'";
		else
			TmpQuery += "SERVICE_COUNTRY = 'kr'";

		Cursor cc = mLocalDb.query("countrylist", itemArray,
				"NUMBER" + " " + "LIKE ? "
						+ " AND (VIEWSET = 'o' OR VIEWSET = 'T') AND "
						+ TmpQuery, new String[] { code + "%" }, null, null, null);

		JSONArray obj = getJsonArray(cc);

		mLocalDb.close();
		mLocalHelper.close();

		return obj;
	}

	// --------------- Local------------

	/*
	 * Insert Local
	 */
	public long insertLocal(String alpha2_code, String name_kr, String name_us,
			String num) {

		// Adds one LocalCode2 row mapping code_num to a country code and two names. The method
		// returns the row id, or -1 on failure, after a 20 ms pause.
		ContentValues initialValues = new ContentValues();
		initialValues.put("code_us", alpha2_code);
		initialValues.put("name_kr", name_kr);
		initialValues.put("name_us", name_us);
		initialValues.put("code_num", num);

		mLocalHelper = new LocalDatabaseHelper(mCtx);
		mLocalDb = mLocalHelper.getWritableDatabase();
		long result = mLocalDb.insert("LocalCode2", null, // 테이블 이름
				initialValues);
		mLocalDb.close();
		mLocalHelper.close();
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Finds the longest prefix of LocalNum that equals some code_num. For "0312345", it tries 7,
	 * 6, 5 and 4 characters first; if "031" is stored, the fifth attempt (i = 4) hits and returns
	 * that row. Null or empty input returns null, and no match at any length returns an empty
	 * object.
	 */
	public JSONObject getLocal(String LocalNum) {
		JSONObject obj = null;
		try {
			mLocalHelper = new LocalDatabaseHelper(mCtx);
			mLocalDb = mLocalHelper.getReadableDatabase();

			String[] itemArray = new String[] { "code_us",
					"name_kr", "name_us",
					"code_num", };

			String tmpNum = LocalNum;

			if (tmpNum == null || tmpNum.length() <= 0) {
				mLocalDb.close();
				mLocalHelper.close();
				return obj;
			}

			// Drop trailing digits one at a time until a local code matches
			for (int i = 0; i < LocalNum.length(); i++) {

				tmpNum = LocalNum.substring(0, LocalNum.length() - i);
				// The same prefix is re-queried with no delay for as long as SQLiteException keeps
				// being thrown.
				while (true) {
					try {
						Cursor cur = mLocalDb.query("LocalCode2",
								itemArray, "code_num" + " = ?",
								new String[] { tmpNum }, null, null, null);

						obj = getJsonObject(cur);
						break;
					} catch (SQLiteException eQuery) {
						eQuery.printStackTrace();
					}
				}

				// obj can't be null at this point, because getJsonObject always returns an object.
				if (obj.length() > 0)
					break;
			}
			mLocalDb.close();
			mLocalHelper.close();
		} catch (SQLiteException exSQLite) {
			Log.d("DB", "Exception" + exSQLite.toString());
		} catch (SQLException ex) {
			Log.d("SQL", "Exception" + ex.toString());
		}

		return obj;
	}

	/**
	 * Clears every LocalCode2 row.
	 */
	public void deleteLocal() {
		mLocalHelper = new LocalDatabaseHelper(mCtx);
		mLocalDb = mLocalHelper.getWritableDatabase();

		long result = mLocalDb.delete("LocalCode2", null, null);
		mLocalDb.close();
		mLocalHelper.close();
	}

	// --------------- Recent ---------------------------
	/*
	 * Recent select
	 */
	public JSONArray getRecentListAll() {

		// Returns rows newest first. The "yyyy.MM.dd HH:mm" strings are zero-padded, so text order
		// follows time order. Rows saved within the same minute fall back to _id DESC, which puts
		// the later insert first.
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getReadableDatabase();

		String orderby = "time" + " DESC ," + "_id" + " DESC";
		String[] itemArray = new String[] { "_id",
				"time", "number",
				"name", "cid",
				"countrycode", };
		Cursor c = mDb.query("recentList", itemArray, null, null, null, null, orderby);

		JSONArray arr = getJsonArray(c);

		mDb.close();
		mDbHelper.close();

		return arr;
	}

	/*
	 * Recent delete
	 */
	public boolean deleteRecent(long rowId) {

		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();

		// Returns true only if a row with this id existed and was removed.
		boolean deleted = (mDb.delete("recentList", "_id" + "=" + rowId, null) > 0);

		mDb.close();
		mDbHelper.close();

		return deleted;
	}

	/*
	 * Recent insert
	 */
	public long insertRecent(String name, String countryCode, String id, String number) {

		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();

		// The timestamp has minute precision in the device's default time zone, in the format that
		// getRecentListAll's ordering depends on.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		Date date = new Date();

		ContentValues values = new ContentValues();
		values.put("time", dateFormat.format(date));
		values.put("number", number);
		values.put("name", name);
		values.put("cid", id);
		values.put("countrycode", countryCode);

		long resurt = mDb.insert("recentList", null, values);

		mDb.close();
		mDbHelper.close();
		return resurt;
	}

	/**
	 * Builds one object per row, mapping column name to getString value. Android's JSONObject.put
	 * removes a key when its value is null, so NULL columns are absent. A null cursor gives an
	 * empty array. Any exception stops the loop and returns the rows read so far, and the cursor
	 * is closed on every path.
	 */
	private JSONArray getJsonArray(Cursor c) {

		JSONArray temp = new JSONArray();

		if (c == null)
			return temp;

		try {
			c.moveToFirst();

			while (!c.isAfterLast()) {

				JSONObject obj = new JSONObject();
				for (int i = 0; i < c.getColumnCount(); i++) {
					obj.put(c.getColumnName(i), c.getString(i));
				}
				temp.put(obj);

				c.moveToNext();
			}
		} catch (JSONException e) {

		} catch (Exception e) {

		} finally {
			if (c != null) {
				c.close();
			}
		}

		return temp;
	}

	/**
	 * Merges all rows into one object, so a key repeated across rows keeps the last row's value: a
	 * name of A then B ends as B. An empty cursor gives an empty object, and the cursor is closed
	 * before returning.
	 */
	private JSONObject getJsonObject(Cursor c) {

		JSONObject temp = null;

		c.moveToFirst();
		temp = new JSONObject();

		while (!c.isAfterLast()) {

			for (int i = 0; i < c.getColumnCount(); i++) {
				try {
					temp.put(c.getColumnName(i), c.getString(i));
				} catch (JSONException e) {
				}
			}
			c.moveToNext();
		}

		c.close();

		return temp;
	}

	// 워시 DB
	private static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * This is the "dataaa" path in the app's database directory. getReadableDatabase checks
		 * whether it exists to decide how to open the database.
		 */
		File m_DBFile;

		DatabaseHelper(Context context) {
			// A stored version below 2 triggers onUpgrade on the next open through the helper.
			super(context, "dataaa", null, 2);
			m_DBFile = context.getDatabasePath("dataaa");
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// Creates phone, user and recentList. No method in this class reads or writes phone.
			db.execSQL("create table " + "phone" + " ("
					+ "_id" + " integer primary key autoincrement, "
					+ "name" + " varchar(32), " + "face"
					+ " integer," + "country"
					+ " integer, " + "shortcut" + " varchar(4), "
					+ "memo" + " text, " + "phone"
					+ " text );");

			db.execSQL("create table " + "user" + " ("
					+ " _id integer primary key autoincrement, "
					+ "name" + " varchar(32), "
					+ "phone" + " varchar(16),"
					+ "mail" + " varchar(32), "
					+ "position" + " varchar(2), "
					+ "pin" + " varchar(16), "
					+ "langage" + " integer, "
					+ "recall" + " varchar(11) );");

			db.execSQL("create table " + "recentList" + " ("
					+ " _id integer primary key autoincrement, "
					+ "time" + " datetime, "
					+ "name" + " varchar(32), "
					+ "cid" + " varchar(32), "
					+ "number" + " varchar(32),"
					+ "countrycode" + " varchar(2) );");

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any upgrade drops all three tables and rebuilds them empty, discarding every stored
			// user and recent row.
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS phone");
			db.execSQL("DROP TABLE IF EXISTS user");
			db.execSQL("DROP TABLE IF EXISTS recentList");
			onCreate(db);
		}

		/**
		 * If the file exists, it is opened read-only directly, skipping the helper's version
		 * check, and retried every 10 ms until the open succeeds. If the file is missing, the
		 * writable path runs instead, so onCreate builds the schema on the first ever read.
		 */
		@Override
		public synchronized SQLiteDatabase getReadableDatabase() {

			SQLiteDatabase result = null;
			if (m_DBFile.exists()) {
				while (true) {
					try {
						Thread.sleep(10);
						result = SQLiteDatabase.openDatabase(
								m_DBFile.toString(), null,
								SQLiteDatabase.OPEN_READONLY
										| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
						break;
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (SQLiteMisuseException knownE) {
						knownE.printStackTrace();
					} catch (SQLiteException exx) {
						exx.printStackTrace();
					}
				}
				return result;
			} else {
				return super.getWritableDatabase();
			}
		}
	}

	// 로컬리스트 DB
	private static class LocalDatabaseHelper extends SQLiteOpenHelper {

		LocalDatabaseHelper(Context context) {
			// SQLiteOpenHelper accepts a full path as the name, so the database lives at this
			// exact file.
			super(context, context.getDatabasePath("dbfile.sqlite").getPath(), null,
					2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// Only LocalCode2 is created here. The countrylist queries need that table to be
			// present in the file already.
			db.execSQL("create table " + "LocalCode2" + " ("
					+ " _id" + " integer primary key autoincrement, "
					+ "code_us" + " varchar(2), "
					+ "name_kr" + " varchar(32),"
					+ "name_us" + " varchar(32), "
					+ "code_num" + " varchar(10) );");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS notes");
			onCreate(db);
		}

		/**
		 * Opens the copied file read-only with no retry. Returns null if the open throws.
		 */
		@Override
		public synchronized SQLiteDatabase getReadableDatabase() {

			SQLiteDatabase result = null;
			try {

				// getDatabaseName returns the full path passed to the constructor. Opening it
				// directly skips version checks and onCreate, so LocalCode2 only gets created
				// through getWritableDatabase.
				result = SQLiteDatabase.openDatabase(
						getDatabaseName(), null,
						SQLiteDatabase.OPEN_READONLY
								| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (Exception e) {
				Log.d(TAG, e.getMessage());
			}

			return result;
		}
	}

}
