/*
 * Sends requests through HttpURLConnection. The public calls build a form or an address; postForm
 * encodes the form and POSTs it through post, while getRESTRequest opens a GET. Both paths read
 * the body with readBody, which turns any non-2xx code into an IOException. POST failures come
 * back as a null JSONObject and GET failures as a NetBean with state false. The instance holds no
 * fields.
 */
package kr.co.callanix.android.wishcall.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

import kr.co.callanix.android.wishcall.common.network.bean.NetBean;
import kr.co.callanix.android.wishcall.common.network.bean.ReturnNetBeanType;
import kr.co.callanix.android.wishcall.constant.CommonConstant;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Talks to the API server and the 008 register server over HTTP. Both addresses are read from the
 * system properties "wishcall.server_url" and "wishcall.register_url" at each call, falling back to
 * CommonConstant.SERVER_URL and CommonConstant.ONSE_008_REGISTER.
 */
public class HttpManager {

	private static final String TAG = "HttpManager";
	private static final String CHARSET = "UTF-8";
	/**
	 * Ten seconds each for connecting and for every read; a slow server fails with
	 * SocketTimeoutException.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 10000;

	private static HttpManager instance = null;

	private HttpManager() {
	}

	public static synchronized HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManager();
		}
		return instance;
	}

	/**
	 * Returns the type of the active network (ConnectivityManager.TYPE_*, never negative), or -1
	 * when there is no active network or it is not connected.
	 */
	public static int getNetworkState(Context context) {
		if (context == null) {
			return -1;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return -1;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		// Clamps the platform type to zero or more, so -1 stays reserved for no connection.
		return Math.max(info.getType(), 0);
	}

	/**
	 * POSTs the params as a UTF-8 form to the API server, with methodHash as the "cmd" field
	 * unless the params already hold one. The url argument is the API path, which the server
	 * setting already ends in. Returns the parsed reply, or null on any failure.
	 */
	public JSONObject getPostRequest(Context context, String url, String methodHash, Hashtable<String, String> params) {
		// Works on a copy, so adding cmd never changes the caller's table.
		Hashtable<String, String> form = new Hashtable<String, String>();
		if (params != null) {
			form.putAll(params);
		}
		// A cmd already in params wins over methodHash; a null methodHash sends no cmd at all.
		if (!form.containsKey("cmd") && methodHash != null) {
			form.put("cmd", methodHash);
		}

		return postForm(getServerUrl(), form);
	}

	/**
	 * GETs url (used as is when it starts with "http", else appended to the server setting) and
	 * parses the reply as an object or an array. Failures give a bean with state false.
	 */
	public NetBean getRESTRequest(Context context, String url, ReturnNetBeanType type) {
		NetBean bean = new NetBean();
		// A null url fetches the server setting itself; a relative one such as "img/face.png"
		// becomes the server setting followed by that path.
		String address = url;
		if (address == null) {
			address = getServerUrl();
		} else if (!address.startsWith("http")) {
			address = getServerUrl() + address;
		}

		HttpURLConnection conn = null;
		try {
			conn = open(address);
			conn.setRequestMethod("GET");
			String body = readBody(conn);
			if (type == ReturnNetBeanType.Array) {
				bean.JsonArray = new JSONArray(body);
			} else {
				bean.JsonObject = new JSONObject(body);
			}
			bean.state = true;
		} catch (SocketTimeoutException e) {
			// Caught before Exception so callers can tell a timeout, flagged in
			// IsTimeOutException, apart from other failures.
			Log.e(TAG, "getRESTRequest timed out: " + address);
			bean.state = false;
			bean.IsTimeOutException = true;
		} catch (Exception e) {
			Log.e(TAG, "getRESTRequest failed: " + e);
			bean.state = false;
		} finally {
			// Disconnect runs on success and failure alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bean;
	}

	/**
	 * POSTs ani=<ani> to the 008 register server and returns its JSON reply, or null on failure.
	 */
	public JSONObject getPostWogusWeb(Context context, String ani) {
		Hashtable<String, String> form = new Hashtable<String, String>();
		// Hashtable rejects null values, so a null ani is sent as an empty string.
		form.put("ani", ani == null ? "" : ani);

		return postForm(getRegisterUrl(), form);
	}

	private static String getServerUrl() {
		// Read at every call, so setting the property later redirects the next request.
		return System.getProperty("wishcall.server_url", CommonConstant.SERVER_URL);
	}

	private static String getRegisterUrl() {
		return System.getProperty("wishcall.register_url", CommonConstant.ONSE_008_REGISTER);
	}

	/**
	 * POSTs the form to address and parses the reply as a JSONObject; null on any failure.
	 */
	private static JSONObject postForm(String address, Map<String, String> form) {
		try {
			// Parse errors and HTTP errors take the same path: both are logged and give null.
			return new JSONObject(post(address, encodeForm(form)));
		} catch (Exception e) {
			Log.e(TAG, "POST to " + address + " failed: " + e);
			return null;
		}
	}

	private static String encodeForm(Map<String, String> form) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Hashtable iteration order is unspecified, so the field order in the body can vary. Each
		// key and value is URL-encoded in UTF-8; for example "a b" becomes "a+b".
		for (Map.Entry<String, String> entry : form.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), CHARSET));
			sb.append('=');
			sb.append(URLEncoder.encode(entry.getValue(), CHARSET));
		}
		return sb.toString();
	}

	private static HttpURLConnection open(String address) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		conn.setRequestProperty("Accept", "application/json");
		return conn;
	}

	private static String post(String address, String form) throws IOException {
		HttpURLConnection conn = null;
		try {
			conn = open(address);
			// The body is encoded before the request so its byte length can be declared up front.
			byte[] data = form.getBytes(CHARSET);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			// Fixed-length streaming sends Content-Length and streams the bytes without buffering
			// the whole body.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream os = conn.getOutputStream();
			try {
				os.write(data);
			} finally {
				os.close();
			}
			// The response is read only after the output stream has been closed, which completes
			// the request.
			return readBody(conn);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Reads the UTF-8 reply of a 2xx answer; other codes throw.
	 */
	private static String readBody(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		// A 404 or a 500, for example, throws here, so an error page is never parsed as JSON.
		if (code < 200 || code >= 300) {
			throw new IOException("HTTP " + code + " from " + conn.getURL());
		}

		InputStream is = conn.getInputStream();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			// Bytes are decoded only after the whole body is read, so a multi-byte UTF-8 character
			// split across two reads stays intact.
			return new String(bos.toByteArray(), CHARSET);
		} finally {
			is.close();
		}
	}

}
