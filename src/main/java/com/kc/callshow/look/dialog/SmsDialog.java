/*
 * Offers a bottom-anchored list of canned replies and sends the chosen one by SMS to the phone
 * number passed in. The dialog fills the list, hands it to SmsAdapter and, when an item is tapped,
 * sends the message through the default SmsManager. It then shows a toast and closes. Sending
 * needs the SEND_SMS permission at runtime.
 */
package com.kc.callshow.look.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.kc.callshow.look.R;
import com.kc.callshow.look.adapter.SmsAdapter;

import java.util.ArrayList;
import java.util.List;

public class SmsDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private List<String> data = new ArrayList<>();
    private String mPhone;

    public SmsDialog(@NonNull Activity context, String phone) {
        super(context, R.style.UpdateDialog);
        this.activity = context;
        this.mPhone = phone;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sms);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Pins the window to the bottom edge of the screen, giving a sheet-like layout.
        lp.gravity = Gravity.BOTTOM;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();

    }

    private void initView() {
        // Cleared first because onCreate can run again for the same dialog object, which would
        // otherwise add the four replies twice.
        data.clear();
        data.add("稍后给您回电话");
        data.add("抱歉，现在不方便接电话");
        data.add("正在开会，稍后联系。");
        data.add("稍等，马上到");
        RecyclerView rcv_sms = findViewById(R.id.rcv_sms);
        findViewById(R.id.iv_close).setOnClickListener(this);
        rcv_sms.setLayoutManager(new LinearLayoutManager(activity));
        SmsAdapter adapter = new SmsAdapter();
        rcv_sms.setAdapter(adapter);
        // The adapter gets the same list object, so position indexes data directly in the click
        // handler.
        adapter.setNewInstance(data);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                SmsManager smsManager = SmsManager.getDefault();
                // divideMessage splits the reply by SMS length limits; the loop runs once for each
                // part it returns.
                ArrayList<String> texts = smsManager.divideMessage(data.get(position));
                for (int i = 0; i < texts.size(); i++) {
                    smsManager.sendTextMessage(mPhone, null, data.get(position), null, null);
                }
                // Null sent and delivery intents mean no send result comes back, so this toast
                // appears right after the calls whatever the outcome.
                Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
    }


    @Override
    public void onClick(View v) {
        dismiss();
    }
}
