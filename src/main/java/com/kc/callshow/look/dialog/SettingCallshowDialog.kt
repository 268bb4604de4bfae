/*
 * Reports the result of setting a call show. A status of 0, the default, shows the success image
 * and text. Any other value shows the failure image and text. Back presses and outside touches are
 * disabled, so bt_look is the only way to close the dialog. A tap on bt_look calls the listener
 * from setSureListener and then dismisses.
 */
package com.kc.callshow.look.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.kc.callshow.look.R

/**
 *  设置来电秀
 */
class SettingCallshowDialog(private val activity: Activity, private val status: Int = 0) :
    Dialog(activity, R.style.UpdateDialog), View.OnClickListener {

    interface Listener {
        fun onClick()
    }

    /**
     * Null until setSureListener is called. Without a listener, bt_look still dismisses the
     * dialog.
     */
    private var mListener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_setting_show)
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        initView()
    }

    private fun initView() {
        // Only exactly 0 counts as success. For example, status 1 and status -1 both take the
        // failure branch.
        if (status == 0) {
            findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.iv_ring_success)
            findViewById<TextView>(R.id.tv_status).text = "尊享奇妙来电"
        } else {
            findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.iv_ring_fail)
            findViewById<TextView>(R.id.tv_status).text = "未开通相应权限，设置失败"
        }

        findViewById<TextView>(R.id.bt_look).setOnClickListener(this)
    }

    /**
     * bt_look is the only view registered with this handler, so v is not checked. The listener
     * runs before dismiss().
     */
    override fun onClick(v: View?) {
        mListener?.onClick()
        dismiss()
    }

    fun setSureListener(listener: Listener?) {
        mListener = listener
    }
}
