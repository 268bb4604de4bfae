/*
 * Shows a withdraw-tomorrow notice from layout dialog_tomorrow_withdraw at a width scale of 0.8.
 * iv_dialog_close dismisses the dialog. btn_know, through RxUtils.doubleClick, cancels the
 * countdown and then dismisses. The 3000 ms timer started at the end of init sets iv_dialog_close
 * to VISIBLE. countDownTimer is shared between time() and the btn_know handler.
 */
package com.kc.callshow.look.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import com.kc.callshow.look.R
import com.kc.callshow.look.util.RxUtils

/**
 * 明天提现 dialog
 */
class TomorrowWithdrawDialog(context: Context) : BaseDialog(context) {


    /**
     * Written by time() and read by the btn_know handler, which cancels it.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun init() {

        findViewById<ImageView>(R.id.iv_dialog_close).setOnClickListener {
            dismiss()
        }

        RxUtils.doubleClick(findViewById<AppCompatButton>(R.id.btn_know), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // cancel() comes first so that onFinish does not run on the closed dialog. If the
                // timer has already finished, cancel() has no effect.
                countDownTimer?.cancel()
                dismiss()

            }
        })

        time()

    }

    // 3 秒后显示关闭按钮
    private fun time() {
        // Counts 3000 ms in 1000 ms ticks. Only onFinish does anything.
        countDownTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                findViewById<ImageView>(R.id.iv_dialog_close).visibility = View.VISIBLE
            }

        }
        countDownTimer?.start()
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_tomorrow_withdraw
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8F
    }

}
