/*
 * Shows a full-width error dialog that displays message and offers a retry button. Tapping
 * tv_load_again checks isInternetAvailable(). When that is true, the dialog calls the
 * OnLoadListener and closes. When it is false, the dialog stays open and toasts the same message.
 * If setOnLoadListener was never called, a successful retry only closes the dialog.
 */
package com.kc.callshow.look.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import android.widget.Toast
import com.kc.callshow.look.R
import com.kc.callshow.look.util.RxUtils
import com.kc.callshow.look.util.isInternetAvailable

/**
 *  没有网络
 */
class NoNetworkDialog(context: Context, val message: String) : BaseDialog(context) {

    override fun init() {
        findViewById<TextView>(R.id.tv_error).text = message
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_load_again), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // request() runs before dismiss(), so the listener is called while the dialog is
                // still showing.
                if (isInternetAvailable()) {
                    listener?.request()
                    dismiss()
                } else {
                    // A failed check leaves the dialog open, so the user can tap retry again.
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }
            }
        })

    }

    interface OnLoadListener {
        fun request()
    }

    /**
     * Null until setOnLoadListener is called. Passing null clears it.
     */
    private var listener: OnLoadListener? = null

    fun setOnLoadListener(listener: OnLoadListener?) {
        this.listener = listener
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_no_network
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 1F
    }

}
