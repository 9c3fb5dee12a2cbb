/*
 * A WebView that ties one shared loading bar to page progress and turns on scripting, zoom, DOM
 * storage and caching. Its chrome client shows the bar while a page loads and hides it at 100. It
 * opens windows created by scripts as child ProgressWebViews that share the same bar. Its view
 * client hides the bar when a page finishes, sends sms links to the system messaging app and
 * cancels any load that hits an SSL error.
 */
package com.syrelia.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 *
 * WebView
 *
 */
public class ProgressWebView extends WebView {
	private ProgressBar progressBar = null;

	@SuppressWarnings("deprecation")
	public ProgressWebView(Context context, ProgressBar progressBar) {
		super(context);
		this.progressBar = progressBar;
		initSettings();
	}

	private void initSettings() {
		// The value is a percentage, so 100 makes pages start unscaled.
		setInitialScale(100);
		setWebChromeClient(new ProgressChromeClient());
        setWebViewClient(new ProgressWebViewClient());
        getSettings().setJavaScriptEnabled(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setSupportZoom(true);
        getSettings().setUseWideViewPort(true);
        // Together with the next line, this lets scripts open new windows, which arrive in
        // onCreateWindow.
        getSettings().setSupportMultipleWindows(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setLoadsImagesAutomatically(true);
		getSettings().setLightTouchEnabled(true);
		getSettings().setDomStorageEnabled(true);
		// 1024*1024*8 = 8,388,608 bytes, or 8 MB, of app cache, kept in the app's cache directory
		// set just below.
		getSettings().setAppCacheMaxSize(1024*1024*8);
		String appCacheDir = this.getContext().getCacheDir().getAbsolutePath();
		getSettings().setAppCachePath(appCacheDir);
		getSettings().setAllowFileAccess(true);
		getSettings().setAppCacheEnabled(true);
		getSettings().setLoadWithOverviewMode(true);
	}

	public class ProgressChromeClient extends WebChromeClient {
		/**
		 * Holds only the latest popup; each call to onCreateWindow replaces the reference.
		 */
		public  WebView popupView=null;

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Any value below 100 shows the bar again, so it reappears for each new load.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			popupView=new ProgressWebView(getContext(),progressBar);
			LinearLayout.LayoutParams layout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			// The popup is added as a child of the opener and fills it.
			view.addView(popupView,layout);
			// Passing the new view back through the transport and sending the message completes
			// the request; returning true tells WebView that a window was made.
			WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
			transport.setWebView(popupView);
			resultMsg.sendToTarget();
			return true;
		}

		@Override
		public void onCloseWindow(WebView window) {
			if(popupView!=null){
				popupView.setVisibility(View.GONE);
				// Whatever window asked to close, the last popup is hidden, detached from this
				// view and destroyed.
				ProgressWebView.this.removeView(popupView);
				popupView.destroy();
			}
		}
	}

	public class ProgressWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			getSettings().setBlockNetworkImage(false);
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean ret=false;
			//处理页面中的短信窗口
			if (url.startsWith("sms")) {
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.setType("vnd.android-dir/mms-sms");
				sendIntent.setData(Uri.parse(url));
				view.getContext().startActivity(sendIntent);
				ret = true;
			}
			return ret;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
			// Cancelling the handler stops the load, so a page with a certificate error is not
			// shown.
			handler.cancel();
		}
	}
}
