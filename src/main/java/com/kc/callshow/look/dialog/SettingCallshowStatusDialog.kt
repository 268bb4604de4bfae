/*
 * Shows the dialog_status_show prompt with two buttons that share one click handler. bt_look calls
 * the listener from setSureListener and then dismisses. bt_fq only dismisses.
 */
package com.kc.callshow.look.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.kc.callshow.look.R

/**
 *  设置来电秀
 */
class SettingCallshowStatusDialog(private val activity: Activity) :
    Dialog(activity, R.style.UpdateDialog), View.OnClickListener {

    interface Listener {
        fun onClick()
    }

    /**
     * Null until setSureListener is called. With no listener, bt_look still closes the dialog.
     */
    private var mListener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_status_show)
        // Back and outside touches close the dialog without notifying mListener. Only bt_look
        // does that.
        setCanceledOnTouchOutside(true)
        setCancelable(true)

        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.bt_look).setOnClickListener(this)
        findViewById<TextView>(R.id.bt_fq).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Any other view id, or a null v, matches no branch and does nothing.
        when (v?.id) {
            R.id.bt_look -> {
                // The listener is called before dismiss(), while the dialog is still showing.
                mListener?.onClick()
                dismiss()
            }
            R.id.bt_fq -> dismiss()

        }
    }

    fun setSureListener(listener: Listener?) {
        mListener = listener
    }
}
