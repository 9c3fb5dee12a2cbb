/*
 * Shows a payment web page inside the SDK dialog. setupViews inflates the layout, lays a loading
 * bar over it, puts a ProgressWebView beneath the layout's other children and loads the given url.
 * The page calls back through a script bridge that can close the dialog, hand the sku to a native
 * purchase activity, or report a finished payment to the host listener. The back button goes
 * through BackClickListener instead.
 */
package com.syrelia.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.syrelia.sdk.IMFListenter;
import com.syrelia.sdk.SdkManager;
import com.syrelia.sdk.billing.GPBridgeActivity;
import com.syrelia.sdk.utils.ResourceHelper;

import java.util.Date;

public class PaymentDialogView extends FrameLayout {
    private String packageName;
    private Resources resources;
    private Context context;
    /**
     * Package-private so that BackClickListener can dismiss it.
     */
    SdkDialog dialog;
    private FrameLayout rootView;
    private ProgressWebView webView;
    private String url;
    private String sku;

    public PaymentDialogView(Context context, SdkDialog dialog, String url,String sku) {
        super(context);
        this.context = context;
        this.dialog = dialog;
        this.url = url;
        this.sku = sku;

        setupViews();
    }

    public void setupViews() {
        resources = this.getContext().getResources();
        packageName = this.getContext().getPackageName();
        // Passing this as the root attaches the inflated layout to this view and returns this
        // view, which is why the result can be cast to FrameLayout.
        rootView = (FrameLayout) LayoutInflater.from(this.getContext()).inflate(resources.getIdentifier("mf_view_web","layout",packageName),this);
        Drawable d = ResourcesCompat.getDrawable(this.getResources(),ResourceHelper.getIdentifier(this.getContext(),"loading2","drawable"),null);
        ProgressBar progressBar = new ProgressBar(this.getContext());
        progressBar.setIndeterminateDrawable(d);
        // The bar is 48dp wide and 12dp high, centred over the page.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ResourceHelper.dpToPx(this.getContext(),48.0F),ResourceHelper.dpToPx(this.getContext(),12.0F), Gravity.CENTER);
        rootView.addView(progressBar,layoutParams);

        webView = new ProgressWebView(this.getContext(),progressBar);

        // Index 0 puts the web view behind the bar and the back button, so both stay visible above
        // the page.
        rootView.addView(webView,0);

        Button backBtn = rootView.findViewById(resources.getIdentifier("back","id",packageName));
        backBtn.setOnClickListener(new BackClickListener(this));

        // The @JavascriptInterface methods below can be called by page scripts under this name.
        // They run on a WebView background thread, not the UI thread.
        webView.addJavascriptInterface(new JsBridge(),"Morefun");

        webView.loadUrl(url);
    }

    private class JsBridge{
        @JavascriptInterface
        public void onClose(){
            dialog.dismiss();
        }

        @JavascriptInterface
        public void onCallThreeParty(String paymentChannel) {
            if(paymentChannel != null && paymentChannel.equals("google")) {
                dialog.dismiss();
                Intent intent = new Intent(context,GPBridgeActivity.class);
                intent.putExtra("sku",sku);
                // extraData is the current time in milliseconds since the epoch, as a decimal
                // string.
                intent.putExtra("extraData",new Date().getTime()+"");
                context.startActivity(intent);
            }
        }

        @JavascriptInterface
        public void onMorefunPay(String msg){
            // msg is not passed on; the listener always gets the fixed text "success".
            SdkManager.config.listener.onSuccess(IMFListenter.PAY,"success");
        }

        @JavascriptInterface
        public void showProgressDialog(){

        }

        @JavascriptInterface
        public void hideProgressDialog(){

        }
    }

}
