/*
 * A cancelable confirmation dialog. Tapping delete_cache invokes the Listener given to
 * setSureListener and then dismisses. nodelete_cache and the de_cache image only dismiss. Touching
 * outside or pressing back also closes it without calling the listener.
 */
package com.kc.callshow.look.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.kc.callshow.look.R

class ClearCacheDialog(private val context: Activity) : Dialog(context, R.style.UpdateDialog), View.OnClickListener {
    // 确认清除回调接口
    interface Listener {
        fun onClick()
    }

    private var mListener: Listener? = null

    // 设置接口
    fun setSureListener(listener: Listener?) {
        mListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_clear_cache)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.delete_cache).setOnClickListener(this)
        findViewById<TextView>(R.id.nodelete_cache).setOnClickListener(this)
        findViewById<ImageView>(R.id.de_cache).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The listener runs before dismiss. When no listener was set it is skipped, so
            // confirming just closes the dialog.
            R.id.delete_cache -> {
                mListener?.onClick()
                dismiss()
            }

            R.id.nodelete_cache -> dismiss()
            R.id.de_cache -> dismiss()
        }
    }
}
