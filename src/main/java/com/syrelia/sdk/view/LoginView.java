/*
 * Account login screen shown inside the shared SdkDialog; the register, reset and web login paths
 * start from here. initView inflates the layout and prefills the account and password from stored
 * preferences. It also sets optional icons on the visitor and web buttons and attaches every
 * button to onClick. onClick opens RegisterView or ForgotPasswordView in the same dialog, reports
 * a cancelled login, starts a sign-in through AccountLoginCallback, or hands visitor and web login
 * to SdkManager. The callbacks read this view's context, dialog, account and password fields.
 */
package com.syrelia.sdk.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrelia.sdk.IMFListenter;
import com.syrelia.sdk.SdkApi;
import com.syrelia.sdk.SdkManager;
import com.syrelia.sdk.mfevent.FBAppsflyer;
import com.syrelia.sdk.utils.CipherUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginView extends LinearLayout implements View.OnClickListener {

    private View contentView;

    /**
     * Package-visible because the login callbacks reach the context and dialog through this view.
     */
    Context context;
    SdkDialog dialog;

    private Resources resources;
    private String packageName;

    private int visitorButtonId;
    private int facebookButtonId;
    /**
     * Resource ids found by name in initView and compared with the clicked view's id in onClick.
     */
    private int signUpButtonId = 0;
    private int forgotButtonId = 0;
    private int failButtonId;
    private int loginButtonId;

    private TextView visitorText;
    private TextView facebookText;

    private EditText accountInput;
    private EditText passwordInput;
    private TextView versionText;

    private int visitorIcon;
    private int facebookIcon;
    /**
     * The "info" preferences, read in initView for the saved credentials.
     */
    SharedPreferences preferences;

    public LoginView(Context context, SdkDialog dialog, int visitorIcon, int facebookIcon) {
        super(context);
        this.context = context;
        this.dialog = dialog;
        this.visitorIcon = visitorIcon;
        this.facebookIcon = facebookIcon;
        initView();
    }

    public void initView() {
        resources = context.getResources();
        packageName = context.getPackageName();
        preferences = context.getSharedPreferences("info", Context.MODE_PRIVATE);

        signUpButtonId = resources.getIdentifier("sign_up", "id", packageName);
        forgotButtonId = resources.getIdentifier("forgot_psw", "id", packageName);
        loginButtonId = resources.getIdentifier("login", "id", packageName);
        failButtonId = resources.getIdentifier("cancel", "id", packageName);

        contentView = LayoutInflater.from(context).inflate(resources.getIdentifier("mf_user_login_layout", "layout", packageName), this);

        accountInput = contentView.findViewById(resources.getIdentifier("account", "id", packageName));
        passwordInput = contentView.findViewById(resources.getIdentifier("password", "id", packageName));

        // Prefill runs only when "sharep" holds a non-empty value; the password under "sharep1" is
        // used without its own check.
        if (preferences.getString("sharep", "") != null && !preferences.getString("sharep", "").equals("")) {
            String account = preferences.getString("sharep", "");
            String password = preferences.getString("sharep1", "");
            try {
                // Each stored value is Base64 text, decoded and passed to CipherUtils.decrypt,
                // then read back as UTF-8. The fields are set only after both values decode, so
                // any failure leaves both fields untouched.
                byte[] decryptAccount = CipherUtils.decrypt(Base64.decode(account.getBytes("UTF-8"), Base64.DEFAULT));
                String resultAccount = new String(decryptAccount, "UTF-8");

                byte[] decryptPassword = CipherUtils.decrypt(Base64.decode(password.getBytes("UTF-8"), Base64.DEFAULT));
                String resultPassword = new String(decryptPassword, "UTF-8");

                accountInput.setText(resultAccount);
                passwordInput.setText(resultPassword);
            } catch (Exception e) {

            }
        }

        visitorButtonId = resources.getIdentifier("account_login_visitor", "id", packageName);
        visitorText = findViewById(visitorButtonId);
        // An icon id of 0 skips this step; otherwise the drawable is placed above the button text.
        if (visitorIcon != 0) {
            Drawable drawable = getResources().getDrawable(visitorIcon);
            visitorText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }

        facebookButtonId = resources.getIdentifier("account_login_fb", "id", packageName);
        facebookText = findViewById(facebookButtonId);
        if (facebookIcon != 0) {
            Drawable drawable = getResources().getDrawable(facebookIcon);
            facebookText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }

        versionText = findViewById(resources.getIdentifier("version", "id", packageName));
        // The version label is fixed in code, not read from resources.
        versionText.setText("2.0.9");

        contentView.findViewById(signUpButtonId).setOnClickListener(this);
        contentView.findViewById(forgotButtonId).setOnClickListener(this);
        contentView.findViewById(loginButtonId).setOnClickListener(this);
        contentView.findViewById(failButtonId).setOnClickListener(this);
        contentView.findViewById(visitorButtonId).setOnClickListener(this);
        contentView.findViewById(facebookButtonId).setOnClickListener(this);
    }

    /**
     * Filled on each login click and read later by AccountLoginCallback and
     * AccountAutoLoginCallback to save the credentials.
     */
    String account = "";
    String password = "";

    @Override
    public void onClick(View v) {
        if (v.getId() == signUpButtonId) {
            // Clicks on sign-up, web and visitor login are reported to FBAppsflyer.trackClick
            // before acting.
            FBAppsflyer.getInstance().trackClick();
            dialog.showView(new RegisterView(getContext(), dialog));
        } else if (v.getId() == forgotButtonId) {
            dialog.showView(new ForgotPasswordView(getContext(), dialog));
        } else if (v.getId() == failButtonId) {
            if (dialog != null) {
                dialog.dismiss();
            }

            try {
                SharedPreferences preferences = SdkManager.appContext.getSharedPreferences("info", Context.MODE_PRIVATE);
                // Cancel writes "fail" to the stored status, then reports code 105 with a
                // {"status":"fail"} body; the web back button does the same with 106.
                preferences.edit().putString("status", "fail").commit();

                JSONObject json = new JSONObject();
                json.put("status", "fail");
                String status = json.toString();

                SdkManager.config.listener.onFaild(IMFListenter.LOGIN, 105, status);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (v.getId() == loginButtonId) {
            // The typed values are copied into fields so the callbacks see what was entered at the
            // moment of the click.
            account = accountInput.getText().toString();
            password = passwordInput.getText().toString();
            SdkApi.signIn(account, password, new AccountLoginCallback(this));
        } else if (v.getId() == facebookButtonId) {
            FBAppsflyer.getInstance().trackClick();
            // Visitor and web login are not handled in this view; SdkManager starts them with this
            // view's context and two zero arguments.
            SdkManager.getInstance().login(context, SdkManager.LOGIN_FACEBOOK_WEB, 0, 0);
        } else if (v.getId() == visitorButtonId) {
            FBAppsflyer.getInstance().trackClick();
            SdkManager.getInstance().login(context, SdkManager.LOGIN_VISITOR, 0, 0);
        }
    }
}
