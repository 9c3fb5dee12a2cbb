/*
 * Web login screen: a ProgressWebView inside the shared SdkDialog loads a redirect page for the
 * configured app id and exposes a JsBridge object to the page. When the page calls onFacebookLogin
 * with a JSON result, the dialog closes and the returned account and password go to SdkApi.signIn.
 * FacebookLoginCallback handles that reply, and BackButtonListener handles the back button.
 */
package com.syrelia.sdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.syrelia.sdk.SdkApi;
import com.syrelia.sdk.SdkManager;
import com.syrelia.sdk.model.WebLoginResult;
import com.syrelia.sdk.utils.ResourceHelper;

public class WebLoginView extends FrameLayout {
    private ProgressWebView webView;
    private FrameLayout rootLayout;

    private Resources resources;
    private String packageName;

    /**
     * Package-visible so BackButtonListener, JsBridge and the login callbacks can close the dialog
     * and reach the context.
     */
    SdkDialog dialog;
    Context context;

    public WebLoginView(Context context, SdkDialog dialog) {
        super(context);
        this.dialog = dialog;
        this.context = context;
        initView();
    }

    public void initView() {
        resources = getContext().getResources();
        packageName = getContext().getPackageName();

        rootLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(resources.getIdentifier("mf_view_web", "layout", packageName), this);

        Drawable drawable = ResourcesCompat.getDrawable(getResources(), ResourceHelper.getIdentifier(getContext(), "loading2", "drawable"), null);
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminateDrawable(drawable);
        // The progress bar is centered at 48 by 12 dp, converted to pixels for the screen density.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ResourceHelper.dpToPx(getContext(), 48.0F), ResourceHelper.dpToPx(getContext(), 12.0F), Gravity.CENTER);
        rootLayout.addView(progressBar, params);

        webView = new ProgressWebView(getContext(), progressBar);
        // Index 0 places the web view beneath the progress bar and the inflated views, so they
        // stay visible over it.
        rootLayout.addView(webView, 0);
        rootLayout.findViewById(resources.getIdentifier("back", "id", packageName)).setOnClickListener(new BackButtonListener(this));

        webView.addJavascriptInterface(new JsBridge(), "Morefun");

        String url = "https://api.example/v1/phone/facebookRedirect.html?appid=" + SdkManager.config.appId + "&devicetype=0";

        webView.loadUrl(url);
    }

    class JsBridge {
        /**
         * Kept so FacebookLoginCallback can reach this view through the bridge.
         */
        final WebLoginView view = WebLoginView.this;

        private JsBridge() {}

        @JavascriptInterface
        public void onFacebookLogin(String text) {
            // Methods marked JavascriptInterface are called on a web view background thread, not
            // the main thread.
            WebLoginResult result = JSON.parseObject(text, WebLoginResult.class);

            if (dialog != null) {
                dialog.dismiss();
            }

            SdkApi.signIn(result.account, result.password, new FacebookLoginCallback(this, result));
        }
    }
}
