/*
 * Single entry object for the game. init stores the app id, key and listener in a new SdkConfig,
 * sets SdkConfig.helper, hooks the crash reporter and starts the server round whose outcome
 * reaches the listener later. The other methods read config and SdkConfig.helper, so init must run
 * first. Visitor login chains a device login, a token check and the listener's LOGIN success
 * carrying the user as JSON; other login types show a web or native view in the shared SdkDialog.
 * Both pay paths first save the product under the logged-in uid, so a login must come before them.
 */
package com.syrelia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.netease.nis.bugrpt.CrashHandler;
import com.syrelia.sdk.billing.GPBridgeActivity;
import com.syrelia.sdk.mfevent.FBAppsflyer;
import com.syrelia.sdk.model.AccountDetail;
import com.syrelia.sdk.model.PurchaseInfo;
import com.syrelia.sdk.model.UserInfo;
import com.syrelia.sdk.network.ResponseHandler;
import com.syrelia.sdk.utils.PrefsHelper;
import com.syrelia.sdk.utils.ResourceHelper;
import com.syrelia.sdk.view.LoadingDialog;
import com.syrelia.sdk.view.LoginView;
import com.syrelia.sdk.view.NoticeView;
import com.syrelia.sdk.view.PaymentDialogView;
import com.syrelia.sdk.view.SdkDialog;
import com.syrelia.sdk.view.WebLoginView;

/**
 * The SDK's entry: what a game calls.
 */
public class SdkManager {

	/**
	 * Login type codes for login(); any other value shows the native LoginView.
	 */
	public static final int LOGIN_VISITOR = 113;
	public static final int LOGIN_FACEBOOK_WEB = 114;

	public static SdkConfig config;
	public static Context appContext;
	public static LoadingDialog loadingDialog;
	/** 2 while a login runs or holds. */
	public static int loginState = 0;
	/** The icons LoginView shows on its visitor and Facebook buttons. */
	public static int visitorIcon = 0;
	public static int facebookIcon = 0;
	/**
	 * Price passed to the most recent keepPurchase call; "0" until one runs.
	 */
	public static String lastDealPrice = "0";

	private static SdkManager instance;
	private Activity activity;

	/**
	 * Lazily created; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized SdkManager getInstance() {
		if (instance == null) {
			instance = new SdkManager();
		}
		return instance;
	}

	/**
	 * Static and independent of init, since it only starts FBAppsflyer with the dev key and
	 * listener.
	 */
	public static void initAdTracking(Context context, String devKey, IAdSts listener) {
		FBAppsflyer.getInstance().init(context, devKey, listener);
	}

	public void init(Activity activity, String appId, String appKey, IMFListenter listener) {
		this.activity = activity;
		// The application context is kept statically so it outlives the activity passed in.
		appContext = activity.getApplicationContext();
		config = new SdkConfig();
		config.appId = appId;
		config.appKey = appKey;
		config.listener = listener;
		// Everything that saves through SdkConfig.helper, LocalStorage included, depends on this
		// assignment.
		SdkConfig.helper = PrefsHelper.getInstance(appContext);
		loadingDialog = LoadingDialog.createDialog(activity);
		CrashHandler.getInstance().init(appContext, appId);
		// Its result reaches the listener asynchronously, as INIT success or failure.
		SdkApi.requestSvm();
	}

	/** Shows the notice that NoticeHandler kept. */
	void showNotice() {
		// The style is looked up by name; getIdentifier gives 0 when no such style exists.
		SdkDialog dialog = new SdkDialog(activity, ResourceHelper.getIdentifier(activity, "CustomDialog", "style"));
		dialog.showView(new NoticeView(activity, dialog));
	}

	public void login(final Context context, int type, int visitorIcon, int facebookIcon) {
		// Set before the outcome is known, and only logout sets it back to 0, so it stays 2 after
		// a failed login too.
		loginState = 2;
		SdkDialog dialog = SdkDialog.getInstance(context);
		if (type == LOGIN_VISITOR) {
			// The device's ANDROID_ID is the key of a visitor account.
			String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			SdkApi.tryDeviceLogin(deviceId, new ResponseHandler<AccountDetail>() {
				@Override
				public void onSuccess(AccountDetail data) {
					// The token is saved before verification, so it stays saved even if
					// verifyToken fails.
					SdkConfig.helper.saveObject("token", data.token);
					SdkApi.verifyToken(data.token, new ResponseHandler<UserInfo>() {
						@Override
						public void onSuccess(UserInfo user) {
							SdkConfig.helper.saveObject("autologin", user);
							SdkDialog.getInstance(context).dismiss();
							config.listener.onSuccess(IMFListenter.LOGIN, JSON.toJSONString(user));
						}

						@Override
						public void onFailure(int responseCode, String errorMessage) {
							// A failed token check only shows a toast: the game's listener is not
							// told and onLoginFailed is not called.
							Toast.makeText(context, "" + errorMessage, Toast.LENGTH_LONG).show();
						}
					});
				}

				@Override
				public void onFailure(int responseCode, String errorMessage) {
					// Records the failure in the "info" preferences before showing the server's
					// message.
					onLoginFailed();
					Toast.makeText(context, "" + errorMessage, Toast.LENGTH_LONG).show();
				}
			});
		} else if (type == LOGIN_FACEBOOK_WEB) {
			dialog.showView(new WebLoginView(context, dialog));
		} else {
			SdkManager.visitorIcon = visitorIcon;
			SdkManager.facebookIcon = facebookIcon;
			dialog.showView(new LoginView(context, dialog, visitorIcon, facebookIcon));
		}
	}

	/** A login was refused: its status is kept as failed. */
	public void onLoginFailed() {
		// commit writes synchronously, so the status is stored before this returns.
		appContext.getSharedPreferences("info", Context.MODE_PRIVATE).edit().putString("status", "fail").commit();
	}

	public void logout(Context context, ILoginOutLinstener listener) {
		// Clears both stores: saving null through the helper removes "autologin" and "token", then
		// the "info" preferences lose token and username.
		loginState = 0;
		SdkConfig.helper.saveObject("autologin", null);
		SdkConfig.helper.saveObject("token", null);
		context.getSharedPreferences("info", Context.MODE_PRIVATE).edit().remove("token").remove("username").commit();
		// The listener is called after the stores are cleared and must not be null.
		listener.onLoginOut();
	}

	public void startGooglePay(Context context, String productId, String dealPrice, String extInfo, String orderId) {
		// The purchase is kept before the billing activity starts; "sku" carries the product and
		// "extraData" the order id.
		keepPurchase(productId, dealPrice, extInfo);
		Intent intent = new Intent(context, GPBridgeActivity.class);
		intent.putExtra("sku", productId);
		intent.putExtra("extraData", orderId);
		context.startActivity(intent);
	}

	public void openPayCenter(Context context, String url, String productId, String dealPrice, String extInfo) {
		keepPurchase(productId, dealPrice, extInfo);
		SdkDialog dialog = SdkDialog.getInstance(context);
		dialog.showView(new PaymentDialogView(context, dialog, url, productId));
	}

	/** Keeps what the pay server's verification reads: the product under the logged-in uid, and its price. */
	private void keepPurchase(String productId, String dealPrice, String extInfo) {
		// Requires a saved "autologin" user; without a login, user is null and user.uid throws
		// NullPointerException.
		UserInfo user = (UserInfo) SdkConfig.helper.readObject("autologin");
		PurchaseInfo purchase = new PurchaseInfo();
		purchase.productId = productId;
		purchase.dealPrice = dealPrice;
		purchase.extInfo = extInfo;
		// Keyed by uid, so a newer purchase replaces the one kept for that user.
		SdkConfig.helper.saveObject(user.uid, purchase);
		lastDealPrice = dealPrice;
	}

	public void reportEvent(Context context, String eventName) {
		// Reads the token from the "info" preferences, null when none; the event goes out with
		// config.appId.
		String token = context.getSharedPreferences("info", Context.MODE_PRIVATE).getString("token", null);
		SdkApi.reportEvent(config.appId, eventName, token, null, null);
	}

	public void logEvent2(String eventName, String eventValue) {
		// Forwards the value to the ad service as the map {value=eventValue}.
		FBAppsflyer.getInstance().logEvent(eventName, eventValue);
	}
}
