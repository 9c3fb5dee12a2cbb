/*
 * Runs a self-rescheduling loop on a Handler. Each start command restarts the loop at once. Each
 * pass reads the saved purchase list, sends every entry to SdkApi.reportGooglePurchase and queues
 * the next pass INTERVAL later. A reply whose code is 0 removes that purchase and saves the
 * shortened list again. When the list is missing or empty, the service stops itself instead of
 * rescheduling.
 */
package com.syrelia.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.google.a.a.k;
import com.syrelia.sdk.model.ServerResult;
import com.syrelia.sdk.network.PurchaseHistory;
import com.syrelia.sdk.network.ResponseHandler;

import java.util.ArrayList;

/**
 * Re-reports the Google purchases kept under "GP_Purchases" to the pay server, every INTERVAL, and drops each one
 * the server accepts; stops when none is left.
 */
public class PurchasePollingService extends Service {

	/**
	 * 30 000 ms between passes.
	 */
	public static final long INTERVAL = 30 * 1000;

	private final Handler handler = new Handler();
	private final Runnable recheck = new Runnable() {
		@Override
		public void run() {
			reportPurchases();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing first keeps repeated start commands from running a second loop beside the
		// first.
		handler.removeCallbacks(recheck);
		handler.post(recheck);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(recheck);
		super.onDestroy();
	}

	private void reportPurchases() {
		final PurchaseHistory history = (PurchaseHistory) LocalStorage.get("GP_Purchases");
		if (history == null || history.purchases.isEmpty()) {
			stopSelf();
			return;
		}
		// Iterates over a copy because the reply callbacks remove entries from history.purchases.
		for (final k purchase : new ArrayList<>(history.purchases)) {
			SdkApi.reportGooglePurchase(purchase.getOriginalJson(), purchase.getSignature(), purchase.getDeveloperPayload(), new ResponseHandler() {
				@Override
				public void handleResponse(String response) {
					if (JSON.parseObject(response, ServerResult.class).code == 0) {
						history.purchases.remove(purchase);
						LocalStorage.put("GP_Purchases", history);
					}
				}
			});
		}
		// Rescheduled whether or not replies have arrived, so purchases not yet accepted are sent
		// again next pass.
		handler.postDelayed(recheck, INTERVAL);
	}
}
