/*
 * Shows a permission tip dialog with two buttons. The setting button calls the listener's sure, if
 * one is set, and then dismisses, while cancel only dismisses. The listener is read at click time,
 * so it can be set at any point before the tap.
 */
package com.kc.callshow.look.ui.translation

import android.content.Context
import android.view.View
import android.widget.TextView

import com.kc.callshow.look.R
import com.kc.callshow.look.dialog.BaseDialog

class ZmPermissionsTipDialogSL(context: Context) : BaseDialog(context) {
    var listener: OnSelectQuitListener? = null
    override fun init() {
        findViewById<TextView>(R.id.bt_setting).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // With no listener, tapping only closes the dialog.
                if (listener != null) {
                    listener!!.sure()
                }
                dismiss()
            }

        })
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_permission_tip_zm
    }

    override fun setEnterAnim(): Void? {
        return null
    }

    override fun setExitAnim(): Void? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure()
    }
}
