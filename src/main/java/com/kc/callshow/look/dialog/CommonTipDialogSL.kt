/*
 * Builds a two-button tip dialog from constructor text and routes each button to an optional
 * callback before dismissing. Title, content, cancel visibility and confirm text are applied to
 * the layout in init, while setType and setTitle later overwrite the stored text and the view
 * together. Listeners live in public nullable fields, so either button still dismisses when none
 * is set.
 */
package com.kc.callshow.look.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.kc.callshow.look.R

/**
 * A general tip dialog. An empty title hides the title view. isShowCancel = false hides Cancel. A
 * null mConfirm keeps the confirm text from the layout.
 */
class CommonTipDialogSL(
    context: Context,
    private var mTitle: String,
    private var mContent: String,
    private var isShowCancel: Boolean = true,
    private var mConfirm: String? = null
) : BaseDialog(context) {

    var onClickListen: OnClickListen? = null
    var onClickCancelListen: OnCancelClickListen? = null


    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
    override fun getContentViewId(): Int {
        return R.layout.dialog_common_tip
    }

    /**
     * Both handlers call their listener before dismiss; a null listener just skips straight to
     * dismiss.
     */
    override fun init() {
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            onClickCancelListen?.onClickCancel()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            onClickListen?.onClickConfirm()
            dismiss()
        }
        if (mTitle.isEmpty()) {
            findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_title).text = mTitle
        }
        findViewById<TextView>(R.id.tv_content).text = mContent
        if (!isShowCancel) {
            findViewById<TextView>(R.id.tv_cancle).visibility = View.GONE
        }
        mConfirm?.let {
            findViewById<TextView>(R.id.tv_confirm).text = mConfirm
        }
    }

    /**
     * Stores the new content and writes it straight to tv_content, so the message can be changed
     * while the dialog is showing.
     */
    fun setType(tip: String) {
        mContent = tip
        findViewById<TextView>(R.id.tv_content).text = mContent
    }

    /**
     * Only changes the text; if init hid the title because mTitle was empty, the view stays GONE
     * after this call.
     */
    fun setTitle(title: String) {
        mTitle = title
        findViewById<TextView>(R.id.tv_title).text = mTitle
    }

    fun setConfirmListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    fun setCancelListen(onClickListen: OnCancelClickListen) {
        this.onClickCancelListen = onClickListen
    }

    interface OnClickListen {
        fun onClickConfirm()
    }

    interface OnCancelClickListen {
        fun onClickCancel()
    }

}
