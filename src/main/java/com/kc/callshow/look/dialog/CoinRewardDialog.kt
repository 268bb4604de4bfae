/*
 * Shows a coin reward dialog whose receive button plays a Lottie coin animation, and the dialog
 * dismisses itself when that animation ends. A three-second timer started at the end of init makes
 * the close icon visible, giving the user a second way to leave by tapping it.
 */
package com.kc.callshow.look.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton

import com.airbnb.lottie.LottieAnimationView
import com.kc.callshow.look.R
import com.kc.callshow.look.util.RxUtils

class CoinRewardDialog(context: Context) : BaseDialog(context) {

    private var countDownTimer: CountDownTimer? = null

    private fun time() {
        countDownTimer =
            object : CountDownTimer(3000, 1000) {

                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    findViewById<ImageView>(R.id.iv_dialog_close).visibility = View.VISIBLE
                }
            }.start()
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_coin_reward
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun init() {
        findViewById<ImageView>(R.id.iv_dialog_close).setOnClickListener {
            dismiss()
        }
        RxUtils.doubleClick(findViewById<AppCompatButton>(R.id.btn_receive),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    findViewById<LottieAnimationView>(R.id.lav_coin).playAnimation()
                }
            })
        // Dismiss is tied to the end of the animation rather than to the button click, so the
        // dialog stays open until playback finishes; a cancelled animation does not dismiss it.
        findViewById<LottieAnimationView>(R.id.lav_coin).addAnimatorListener(object :
            Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                dismiss()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {

            }

        })
        time()
    }
}
