/*
 * Sends reports to the crash service by HTTP POST. buildInfoJson makes the JSON header and
 * encodeParams turns a map into a form-urlencoded body. upload picks the endpoint by UploadType
 * and calls postData until one attempt returns HTTP 200 or retryCount attempts are used.
 * timeoutMillis applies to both connect and read on every attempt, so with the defaults three
 * failing attempts can take roughly 18 seconds.
 */
package com.netease.nis.bugrpt;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class CrashUploader {
	private final static String host = "http://crash.163.com";
	private static String version = "1.0.0";
	/**
	 * Public and not final so callers can change it; postData reads it on each attempt.
	 */
	public static int timeoutMillis = 3000;
	private static int retryCount = 3;

	private static String getCrashUploadUrl() {
		return host + "/uploadCrashLogInfo.do";
	}

	private static String getStartUpUrl() {
		return host + "/client/api/uploadStartUpInfo.do";
	}

	/**
	 * isencoded is written as the string "1" or "0", and uploadtime as epoch milliseconds in
	 * string form. A JSONException is swallowed and the fields set so far are returned.
	 */
	public static String buildInfoJson(String appid, boolean isencoded) {
		JSONObject json = new JSONObject();
		try {
			json.put("version", version);
			json.put("appid", appid);
			json.put("uploadtime", String.valueOf(System.currentTimeMillis()));
			if (isencoded) {
				json.put("isencoded", "1");
			} else {
				json.put("isencoded", "0");
			}
		} catch (JSONException e) {

		}
		return json.toString();
	}

	/**
	 * Builds "k1=v1&k2=v2" in the map's iteration order, URL-encoding only the values with the
	 * given charset; a null value becomes empty, so {"a": null} gives "a=". A non-String key or
	 * value, or an unknown charset, makes the whole result "".
	 */
	public static String encodeParams(Map params, String encode) {
		try {
			StringBuilder builder = new StringBuilder();
			if (params == null || params.isEmpty()) {
				return builder.toString();
			}
			for (Object entry : params.entrySet()) {
				Map.Entry entryj = (Map.Entry) entry;
				builder.append((String) entryj.getKey()).append("=");
				String entryval = (String) entryj.getValue();
				if (entryval == null) {
					entryval = "";
				}
				builder.append(URLEncoder.encode(entryval, encode)).append("&");
			}
			// Removes the trailing "&"; the early return for an empty map means at least one "&"
			// is present here.
			builder.deleteCharAt(builder.length() - 1);

			return builder.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean upload(String urlParameters, int type) {
		boolean send_done = false;
		try {
			String url_string;
			// Any type other than TYPE_START_UP, including unknown values, goes to the crash
			// endpoint.
			if (type == UploadType.TYPE_CRASH) {
				url_string = getCrashUploadUrl();
			} else if (type == UploadType.TYPE_START_UP) {
				url_string = getStartUpUrl();
			} else {
				url_string = getCrashUploadUrl();
			}

			int count = 0;
			// Attempts follow each other with no pause; e.g. with 3, two failures followed by a
			// 200 return true after the third attempt.
			while (count < retryCount) {
				send_done = postData(urlParameters, url_string);
				if (send_done) {
					break;
				}

				count++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return send_done;
	}

	/**
	 * Returns true only for status 200; any other status, including other 2xx codes, or any
	 * exception gives false. The body is encoded with the platform default charset, and
	 * Content-Length is that byte count.
	 */
	private static boolean postData(String urlParameters, String url_string) {
		boolean send_done = false;
		HttpURLConnection conn = null;

		try {
			byte[] postData = urlParameters.getBytes();
			URL url = new URL(url_string);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(timeoutMillis);
			conn.setReadTimeout(timeoutMillis);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length",
					String.valueOf(postData.length));

			// getOutputStream connects and sends the headers, so every request property must be
			// set before this call.
			OutputStream os = conn.getOutputStream();
			os.write(postData);
			os.close();

			if (conn.getResponseCode() == 200) {
				send_done = true;
			} else {
				send_done = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return send_done;
	}
}
