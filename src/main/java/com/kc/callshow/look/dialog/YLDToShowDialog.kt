/*
 * Shows the yld_dialog_to_show prompt with two buttons that share one click handler. bt_look calls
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
class YLDToShowDialog(private val activity: Activity) :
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
        setContentView(R.layout.yld_dialog_to_show)
        // Back and outside touches dismiss without calling mListener. Only bt_look reports to the
        // listener.
        setCanceledOnTouchOutside(true)
        setCancelable(true)

        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.bt_look).setOnClickListener(this)
        findViewById<TextView>(R.id.bt_fq).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Views other than bt_look and bt_fq, or a null v, fall through with no action.
        when (v?.id) {
            R.id.bt_look -> {
                // The listener runs before dismiss(), while the dialog is still showing.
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
