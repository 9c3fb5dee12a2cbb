/*
 * Password reset screen shown inside the shared SdkDialog. It inflates its layout and finds its
 * views by resource names looked up at runtime. A click on back replaces the dialog content with a
 * new LoginView. A click on the find button sends the typed email to SdkApi.resetPassword with an
 * EmailSendCallback, which returns to the login screen on success.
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

public class ForgotPasswordView extends LinearLayout implements View.OnClickListener {
    private View contentView;

    SdkDialog dialog;
    private Context context;
    /**
     * Package-visible, like packageName and dialog, because EmailSendCallback reads them.
     */
    Resources resources;
    String packageName;

    private EditText emailInput;

    private int findPasswordButtonId;
    private int backButtonId;

    public ForgotPasswordView(Context context, SdkDialog dialog) {
        super(context);
        this.context = context;
        this.dialog = dialog;
        initView();
    }

    public void initView() {
        resources = context.getResources();
        packageName = context.getPackageName();

        // The ids are kept in fields so onClick can compare them with the clicked view's id;
        // getIdentifier returns 0 for a name it cannot find.
        findPasswordButtonId = resources.getIdentifier("find_psw","id",packageName);
        backButtonId = resources.getIdentifier("back", "id", packageName);

        contentView = LayoutInflater.from(context).inflate(resources.getIdentifier("mf_forgot_password_layout", "layout", packageName), this);
        emailInput = contentView.findViewById(resources.getIdentifier("email", "id", packageName));
        contentView.findViewById(backButtonId).setOnClickListener(this);
        contentView.findViewById(findPasswordButtonId).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == backButtonId) {
            dialog.showView(new LoginView(getContext(), dialog, SdkManager.visitorIcon, SdkManager.facebookIcon));
        } else if (v.getId() == findPasswordButtonId) {
            SdkApi.resetPassword(emailInput.getText().toString(), new EmailSendCallback(this));
        }
    }
}
