/*
 * Shows a BaseDialog at 80% of the width with no enter or exit animation. The close icon dismisses
 * it. Both text buttons are wired through RxUtils.doubleClick, and the tv_noreceive one dismisses.
 * init starts a timer that makes the close icon visible after three seconds.
 */
package com.kc.callshow.look.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.os.CountDownTimer
import android.view.View
import com.kc.callshow.look.R
import com.kc.callshow.look.util.RxUtils

class AroundRedenvelopeDialog(context: Context) : BaseDialog(context) {
    override fun getContentViewId(): Int {
        return R.layout.dialog_around_redenvelope
    }

    override fun init() {
        findViewById<View>(R.id.iv_dialog_close).setOnClickListener { dismiss() }
        RxUtils.doubleClick(findViewById<View>(R.id.tv_noreceive),object : RxUtils.OnEvent{
            override fun onEventClick() {
                dismiss()
            }
        })
        RxUtils.doubleClick(findViewById<View>(R.id.ib_video_reward),object :RxUtils.OnEvent{
            override fun onEventClick() {
            }
        })
        time()
    }
    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): AnimatorSet?=null

    override fun setExitAnim(): AnimatorSet?=null

    private var countDownTimer: CountDownTimer? = null
    private fun time() {
        // The timer runs 3000 ms with 1000 ms ticks, and onTick is empty. Only onFinish acts,
        // three seconds after init, and it sets the close icon to VISIBLE.
        countDownTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(l: Long) {}
            override fun onFinish() {
                findViewById<View>(R.id.iv_dialog_close).visibility = View.VISIBLE
            }
        }
        countDownTimer!!.start()
    }
}
