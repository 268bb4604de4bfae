/*
 * Shows a centred, dismissable dialog telling the user to enable the app's permissions in system
 * settings. The app's own name is put into the message at runtime. Tapping outside, pressing back
 * or tapping the close icon all dismiss it.
 */
package com.kc.callshow.look.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.kc.callshow.look.R;
import com.kc.callshow.look.util.SpanUtils;

public class PermissionWarningDialog extends Dialog implements View.OnClickListener {

    private Activity activity;


    public PermissionWarningDialog(@NonNull Activity context) {
        super(context, R.style.UpdateDialog);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_warn);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Centres the window, and the transparent background lets the layout's own shape show
        // instead of the default dialog frame.
        lp.gravity = Gravity.CENTER;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();

    }

    private void initView() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        TextView title = findViewById(R.id.tv_message);
        // Builds the message in three parts so the name from R.string.app_name sits between the
        // fixed Chinese texts; create() puts the result on the TextView.
        SpanUtils.with(title)
                .append("请前往设置->应用->")
                .append(activity.getString(R.string.app_name))
                .append("->权限中打开相关权限，否则功能无法正常运行！")
                .create();
    }


    /**
     * Registered only on iv_close, so every click here closes the dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
