/*
 * Notice panel shown in the shared SdkDialog, filled from the static Notice content and link.
 * initView inflates the layout, sets the text only when the content is non-empty and attaches the
 * confirm button. A confirm click closes the dialog when the link is empty; otherwise the click
 * opens the link with a VIEW intent through the application context.
 */
package com.syrelia.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrelia.sdk.SdkManager;
import com.syrelia.sdk.model.Notice;

public class NoticeView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private SdkDialog dialog;

    private Resources resources;
    private String packageName;

    private View contentView;

    private TextView noticeText;
    private int confirmButtonId;

    public NoticeView(Context context, SdkDialog dialog) {
        super(context);
        this.context = context;
        this.dialog = dialog;
        initView();
    }

    private void initView() {
        resources = context.getResources();
        packageName = context.getPackageName();
        // Java asserts run only when assertions are enabled, so this check does not stop a null
        // window in normal runs.
        assert dialog.getWindow() != null;

        confirmButtonId = resources.getIdentifier("notice_suer", "id", packageName);
        contentView = LayoutInflater.from(context).inflate(resources.getIdentifier("floawind_notice", "layout", packageName), this);
        noticeText = contentView.findViewById(resources.getIdentifier("modle_notice", "id", packageName));
        // When the content is empty, the text from the layout stays.
        if (!Notice.content.equals("")) {
            noticeText.setText(Notice.content);
        }
        contentView.findViewById(confirmButtonId).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == confirmButtonId && Notice.link.equals("")) {
            dialog.dismiss();
            return;
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(Notice.link));
            // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application
            // context, not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SdkManager.appContext.startActivity(intent);
        }
    }
}
