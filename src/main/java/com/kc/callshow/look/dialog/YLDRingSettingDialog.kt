/*
 * Offers two actions for one song from ColumnListBean.Data. The song's title and singer fill two
 * text views. tv_set_cl calls onSetCl and tv_set_ring calls onSetRing on the listener from
 * setButtonListener, and each choice then dismisses the dialog. iv_close dismisses without
 * notifying the listener.
 */
package com.kc.callshow.look.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.kc.callshow.look.R
import com.kc.callshow.look.bean.ColumnListBean
import com.kc.callshow.look.ext.click

/**
 * @description 设置彩铃的
 */
class YLDRingSettingDialog(private val activity: Activity, private var bean: ColumnListBean.Data? = null) : BaseDialog(activity) {

    override fun init() {

        // bean defaults to null. In that case both text views receive null and show no text.
        findViewById<TextView>(R.id.tv_song_name).text = bean?.title
        findViewById<TextView>(R.id.tv_song_author).text = bean?.singer

        findViewById<ImageView>(R.id.iv_close).click {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_set_cl).click {
            // The callback runs before dismiss(). With no listener set, the button only closes the
            // dialog.
            mListener?.onSetCl()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_set_ring).click {
            mListener?.onSetRing()
            dismiss()
        }
    }

    interface Listener {
        fun onSetCl()

        fun onSetRing()
    }

    /**
     * Null until setButtonListener is called. Passing null clears it.
     */
    private var mListener: Listener? = null

    fun setButtonListener(listener: Listener?) {
        mListener = listener
    }

    override fun getContentViewId(): Int {
        return R.layout.yld_dialog_ring_setting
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
