/*
 * Builds and queues the SDK's HTTP requests with NoHttp. Each method fills a string map, usually
 * adds a "signature" from Crypto.sign, and passes the request with an integer id and a callback
 * wrapper to RequestManager. Init runs as a chain: SvmHandler calls requestConfig after requestSvm
 * succeeds, and ConfigHandler then calls requestNotice; each of the first two retries itself after
 * RETRY_DELAY on failure. Most methods read SdkManager.config.appId, so config must be set before
 * they are called.
 */
package com.syrelia.sdk;

import com.syrelia.sdk.model.PurchaseInfo;
import com.syrelia.sdk.model.UserInfo;
import com.syrelia.sdk.network.ApiCallback;
import com.syrelia.sdk.network.LoadingCallback;
import com.syrelia.sdk.network.ResponseHandler;
import com.syrelia.sdk.network.SilentCallback;
import com.syrelia.sdk.request.RequestManager;
import com.syrelia.sdk.utils.AppUtils;
import com.syrelia.sdk.utils.Crypto;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SdkApi {
	/** Milliseconds before a failed svm or config request is sent again. */
	static final long RETRY_DELAY = 5000;

	public static void requestSvm() {
		Map<String, String> data = new HashMap<>();
		data.put("app_id", SdkManager.config.appId);
		// Crypto.sign receives the map as it stands at this point, holding app_id only; any field
		// put after this line is not passed to it.
		data.put("signature", Crypto.sign(data));
		final Request<String> request = NoHttp.createStringRequest("http://api.gameportal.example/rest/v2/svm", RequestMethod.POST);
		request.add(data);
		// The integer passed first differs per endpoint except in two cases: signUp and
		// resetPassword both use 3, and the two purchase calls both use 9.
		RequestManager.getInstance().addRequest(1, request, new ApiCallback(new SvmHandler()));
	}

	public static void requestConfig() {
		Map<String, String> data = new HashMap<>();
		data.put("app_id", SdkManager.config.appId);
		data.put("signature", Crypto.sign(data));
		final Request<String> request = NoHttp.createStringRequest("http://api.gameportal.example/rest/v2/config", RequestMethod.POST);
		request.add(data);
		RequestManager.getInstance().addRequest(2, request, new ApiCallback(new ConfigHandler()));
	}

	public static void signUp(String username, String password, String confirm, String email, ResponseHandler handler) {
		Map<String, String> data = new HashMap<>();
		data.put("app_id", SdkManager.config.appId);
		data.put("account", username);
		data.put("password", password);
		data.put("confirm_password", confirm);
		data.put("email", email);
		// All five fields are put before signing, as given; a null argument is still stored, since
		// HashMap accepts null values.
		data.put("signature", Crypto.sign(data));
		final Request<String> request = NoHttp.createStringRequest("https://api.gameportal.example/rest/v2/passport/signup", RequestMethod.POST);
		request.add(data);
		RequestManager.getInstance().addRequest(3, request, new ApiCallback(handler));
	}

	public static void resetPassword(String email, ResponseHandler handler) {
		Map<String, String> data = new HashMap<>();
		data.put("email", email);
		// Unlike the other passport calls, no app_id is added, so only email is passed to
		// Crypto.sign.
		data.put("signature", Crypto.sign(data));
		final Request<String> request = NoHttp.createStringRequest("https://api.gameportal.example/rest/v2/passport/reset", RequestMethod.POST);
		request.add(data);
		RequestManager.getInstance().addRequest(3, request, new ApiCallback(handler));
	}

	public static void signIn(String username, String password, ResponseHandler handler) {
		Map<String, String> data = new HashMap<>();
		data.put("app_id", SdkManager.config.appId);
		data.put("account", username);
		data.put("password", password);
		data.put("signature", Crypto.sign(data));
		final Request<String> request = NoHttp.createStringRequest("https://api.gameportal.example/rest/v2/passport/signin", RequestMethod.POST);
		request.add(data);
		RequestManager.getInstance().addRequest(5, request, new ApiCallback(handler));
	}

	public static void verifyToken(String token, ResponseHandler handler) {
		Map<String, String> data = new HashMap<>();
		data.put("token", token);
		// Only the token is passed to Crypto.sign; the caller's handler gets the response through
		// ApiCallback.
		data.put("signature", Crypto.sign(data));
		final Request<String> request = NoHttp.createStringRequest("https://api.gameportal.example/rest/v2", RequestMethod.POST);
		request.add(data);
		RequestManager.getInstance().addRequest(6, request, new ApiCallback(handler));
	}

	public static void tryDeviceLogin(String deviceId, ResponseHandler handler) {
		Map<String, String> data = new HashMap<>();
		data.put("app_id", SdkManager.config.appId);
		data.put("device_id", deviceId);
		data.put("signature", Crypto.sign(data));
		final Request<String> request = NoHttp.createStringRequest("https://api.gameportal.example/rest/v2/passport/try", RequestMethod.POST);
		request.add(data);
		RequestManager.getInstance().addRequest(7, request, new ApiCallback(handler));
	}

	public static void requestOrderId(ResponseHandler handler) {
		// Sends no parameters and no signature.
		final Request<String> request = NoHttp.createStringRequest("http://api.gameportal.example/rest/v2/order/id", RequestMethod.POST);
		RequestManager.getInstance().addRequest(8, request, new ApiCallback(handler));
	}

	public static void verifyGooglePurchase(String originalJson, String signature, String orderId, ResponseHandler handler) {
		// Reads the saved "autologin" UserInfo, then the PurchaseInfo stored under that user's
		// uid, so both must have been saved earlier. If either read yields null, the field access
		// throws a NullPointerException before any request is queued.
		UserInfo userInfo = (UserInfo) SdkConfig.helper.readObject("autologin");
		PurchaseInfo purchaseInfo = (PurchaseInfo) SdkConfig.helper.readObject(userInfo.uid);
		Map<String, String> data = new HashMap<>();
		data.put("appid", SdkManager.config.appId);
		data.put("originalJson", originalJson);
		// Here "signature" carries the caller's purchase signature, and no Crypto.sign value is
		// added; devicetype "0" and productNum "1" are fixed values.
		data.put("signature", signature);
		data.put("account", userInfo.username);
		data.put("devicetype", "0");
		data.put("password", userInfo.password);
		data.put("uid", userInfo.uid);
		data.put("dealPrice", purchaseInfo.dealPrice);
		data.put("productId", purchaseInfo.productId);
		data.put("productNum", "1");
		data.put("extInfo", purchaseInfo.extInfo);


		final Request<String> request = NoHttp.createStringRequest("https://pay.gameportal.example/v1/api/callback/google_verify.php", RequestMethod.POST);
		request.add(data);
		// reportGooglePurchase builds the same body for the same URL and uses SilentCallback; the
		// two methods differ only in this wrapper.
		RequestManager.getInstance().addRequest(9, request, new LoadingCallback(handler));
	}

	public static void reportGooglePurchase(String originalJson, String signature, String orderId, ResponseHandler handler) {
		UserInfo userInfo = (UserInfo) SdkConfig.helper.readObject("autologin");
		PurchaseInfo purchaseInfo = (PurchaseInfo) SdkConfig.helper.readObject(userInfo.uid);
		Map<String, String> data = new HashMap<>();
		data.put("appid", SdkManager.config.appId);
		data.put("originalJson", originalJson);
		data.put("signature", signature);
		data.put("account", userInfo.username);
		data.put("devicetype", "0");
		data.put("password", userInfo.password);
		data.put("uid", userInfo.uid);
		data.put("dealPrice", purchaseInfo.dealPrice);
		data.put("productId", purchaseInfo.productId);
		data.put("productNum", "1");
		data.put("extInfo", purchaseInfo.extInfo);

		final Request<String> request = NoHttp.createStringRequest("https://pay.gameportal.example/v1/api/callback/google_verify.php", RequestMethod.POST);
		request.add(data);
		RequestManager.getInstance().addRequest(9, request, new SilentCallback(handler));
	}


	public static void reportPaymentError(String originalJson, String signatures, String orderId, long occurredTime, String errorDetail, ResponseHandler handler) {
		Map<String, String> data = new HashMap<>();
		data.put("originalJson", originalJson);
		data.put("signatures", signatures);
		data.put("order_id", orderId);
		data.put("error_detail", errorDetail);
		// Formats occurredTime, in epoch milliseconds, with the device's default time zone and
		// locale, using 24-hour hours.
		data.put("occured_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(occurredTime)));
		data.put("app_id", SdkManager.config.appId);
		// Signed over every field put above, including app_id.
		data.put("signature", Crypto.sign(data));
		final Request<String> request = NoHttp.createStringRequest("http://gameportal.example/rest/v2/log/android", RequestMethod.POST);
		request.add(data);
		RequestManager.getInstance().addRequest(11, request, new SilentCallback(handler));
	}

	public static void requestNotice() {
		// A GET with no signature; app_id and version go straight into the query string, and
		// NoticeHandler reports init success whatever the outcome.
		final Request<String> request = NoHttp.createStringRequest("http://gameportal.example/rest/v2/notice?device_type=0&app_id="
				+ SdkManager.config.appId + "&version=" + AppUtils.getVersionName(SdkManager.appContext),
				RequestMethod.GET);
		RequestManager.getInstance().addRequest(12, request, new ApiCallback(new NoticeHandler()));
	}


	/**
	 * A null appId falls back to SdkManager.config.appId, and user_id, amount and ext are added
	 * only when non-null, so the signed fields vary per call. For example, reportEvent(null,
	 * "login", null, null, null) sends app_id, event_name and signature. accessToken is sent under
	 * the key user_id.
	 */
	public static void reportEvent(String appId, String eventName, String accessToken, String amount, String ext) {
		Map<String, String> data = new HashMap<>();

		data.put("app_id", appId);
		if (appId == null) {
			// Replaces the null put just above; HashMap accepts the null, so the first put does
			// not throw.
			data.put("app_id", SdkManager.config.appId);
		}
		data.put("event_name", eventName);
		if (accessToken != null) {
			data.put("user_id", accessToken);
		}
		if (amount != null) {
			data.put("amount", amount);
		}
		if (ext != null) {
			data.put("ext", ext);
		}
		data.put("signature", Crypto.sign(data));
		final Request<String> request = NoHttp.createStringRequest("https://stats.eventhub.example/api/oldplatform/event", RequestMethod.POST);
		request.add(data);
		RequestManager.getInstance().addRequest(13, request, new SilentCallback(new EventReportHandler()));
	}
}
