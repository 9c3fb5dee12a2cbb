/*
 * A registration form shown inside the SDK dialog. initViews looks up the layout and widget ids by
 * name at run time and routes both buttons to onClick. Back swaps the dialog to a LoginView.
 * Sign-up reads the four fields and calls SdkApi.signUp with a RegisterCallback. account and
 * password stay on this view so the later login step can store them.
 */
package com.syrelia.sdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syrelia.sdk.SdkApi;
import com.syrelia.sdk.SdkManager;

public class RegisterView extends LinearLayout implements View.OnClickListener {

    Context context;

    SdkDialog dialog;

    private View layout;

    private EditText accountInput,passwordInput,rePasswordInput,emailInput;

    private Resources resources;

    private int backId, signUpId;

    private String packageName;

    /**
     * Set on each sign-up click before the request is sent, and read by AutoLoginCallback after
     * the token is verified.
     */
    String account, password;

    public RegisterView(final Context context, final SdkDialog dialog) {
        super(context);
        this.context = context;
        this.dialog = dialog;
        initViews();
    }

    public void initViews() {
        resources = context.getResources();
        packageName = context.getPackageName();
        // getIdentifier returns 0 when no resource has the name, so these ids depend on the layout
        // defining "back" and "sign_up".
        backId = resources.getIdentifier("back", "id", packageName);
        signUpId = resources.getIdentifier("sign_up", "id", packageName);
        layout = LayoutInflater.from(context).inflate(resources.getIdentifier("mf_register_layout", "layout", packageName),this);
        accountInput = layout.findViewById(resources.getIdentifier("account","id",packageName));
        passwordInput = layout.findViewById(resources.getIdentifier("password","id",packageName));
        rePasswordInput = layout.findViewById(resources.getIdentifier("re_password","id",packageName));
        emailInput = layout.findViewById(resources.getIdentifier("email","id",packageName));
        layout.findViewById(backId).setOnClickListener(this);
        layout.findViewById(signUpId).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == backId) {
            dialog.showView(new LoginView(getContext(), dialog, SdkManager.visitorIcon, SdkManager.facebookIcon));
        } else if (view.getId() == signUpId) {
            account = accountInput.getText().toString();
            password = passwordInput.getText().toString();
            String rePassword = rePasswordInput.getText().toString();
            String email = emailInput.getText().toString();
            // No checks run here: the four raw field values, empty strings included, go straight
            // to SdkApi.signUp.
            SdkApi.signUp(account, password, rePassword, email, new RegisterCallback(this));
        }
    }
}
