/*
 * Static helpers for fetching images over HTTP and for replacing null values with empty ones.
 * getFaceImg forwards to getBmImg, which decodes the server response into a Bitmap or yields null
 * on any failure. The getSafe overloads return their argument or a fresh empty object, and
 * defaultCountrySet builds a fixed fallback country record.
 */
package kr.co.callanix.android.wishcall.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import kr.co.callanix.android.wishcall.common.network.bean.NetBean;

import org.json.JSONObject;

public class CommonUtil {

	public static Bitmap getFaceImg(String faceUrl) {

		return getBmImg(faceUrl);
	}

	/** 서버 경로의 이미지 가져오기 */
	public static Bitmap getBmImg(String imgUrl) {

		Bitmap bmImg = null;

		URL myFileUrl = null;
		HttpURLConnection conn = null;

		// An empty path skips the request, and the method returns null.
		if (!"".equals(imgUrl)) {
			// The base comes from the wishcall.server_url system property, falling back to the
			// built-in default.
			imgUrl = System.getProperty("wishcall.server_url", "http://app.api.example:7945/APP_COMMON/api.php") + "/" + imgUrl;

			try {
				myFileUrl = new URL(imgUrl);

			} catch (MalformedURLException e) {
			}
			try {
				conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				bmImg = BitmapFactory.decodeStream(is);
			} catch (Exception e) {
				// A malformed URL leaves myFileUrl null, so any error, including that one, ends
				// here and returns null; finally still disconnects.
				return bmImg;
			} finally {
				if (conn != null)
					conn.disconnect();
			}
		}
		return bmImg;
	}

	/**
	 * NetBean Null 체크해서 데이터 setting
	 */
	public static NetBean getSafe(NetBean netbean) {
		NetBean _bean = null;

		if (netbean == null) {
			_bean = new NetBean();
		} else {
			_bean = netbean;
		}

		return _bean;
	}
	
	/**
	 * JSONObject Null 체크해서 데이터 setting
	 */
	public static JSONObject getSafe(JSONObject jobj) {
		JSONObject _bean = null;

		if (jobj == null) {
			_bean = new JSONObject();
		} else {
			_bean = jobj;
		}

		return _bean;
	}	

	/**
	 * JSONObject Null 또는 데이터가 없을 경우 default로 세팅
	 * 
	 */
	public static JSONObject defaultCountrySet(String countryCode) {
		String cc = "0";
		String cn = "사용자국가";
		String ucn = "Unknown";
		String nm = "";
		String tz = "Etc/GMT-9";
		JSONObject jobj = new JSONObject();

		try {
			jobj.put("country_alpha2_code", cc);
			jobj.put("country_name_kr", cn);
			jobj.put("country_name_us", ucn);
			jobj.put("NUMBER", nm);
			jobj.put("timezone", tz);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jobj;
	}
	
}
