/*
 * A centered confirmation dialog with a transparent window background. The sure button calls
 * OnSelectButtonListener.sure and then dismisses. Cancel, an outside touch or back only dismiss.
 * The public listener property and setOnSelectButtonListener write the same field. It is read at
 * click time, so it can be replaced after the dialog is shown.
 */
package com.kc.callshow.look.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.kc.callshow.look.R

class ClearHistoryDialog(private val activity: Activity) : Dialog(activity, R.style.UpdateDialog) {
    var listener: OnSelectButtonListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_clear_history)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        window!!.attributes.gravity = Gravity.CENTER
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView()
    }

    private fun initView() {
        // Each button gets its own ClickListener instance, and onClick decides what to do by the
        // clicked view's id.
        findViewById<View>(R.id.cancel).setOnClickListener(ClickListener())
        findViewById<View>(R.id.sure).setOnClickListener(ClickListener())
    }

    private inner class ClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val id = v.id
            if (id == R.id.cancel) {
                dismiss()
            } else if (id == R.id.sure) {
                // With no listener set, sure still dismisses the dialog.
                if (listener != null) {
                    listener!!.sure()
                }
                dismiss()
            }
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    interface OnSelectButtonListener {
        fun sure()
    }
}
