/*
 * Sets up every subclass dialog the same way. onCreate sets the layout, a transparent window
 * background and a width taken from the screen, then calls init. onStart plays the enter
 * animation, and dismiss plays the exit animation before really closing. A subclass returns an
 * AnimatorSet to animate, or anything else, null included, for no animation.
 */
package com.kc.callshow.look.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.kc.callshow.look.R

/**
 * A dialog with its own content view, a width as a share of the screen, and optional enter and
 * exit animations on that view. The animations' return type is wide enough for every subclass.
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.UpdateDialog) {

    protected abstract fun getContentViewId(): Int

    protected abstract fun init()

    protected abstract fun setEnterAnim(): Any?

    protected abstract fun setExitAnim(): Any?

    protected abstract fun setWidthScale(): Float

    private var exiting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        window?.let {
            // Transparent, so only the layout's own background shows.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val lp = it.attributes
            // Screen width times the scale, for example 1080 px at 0.8 gives 864 px; height
            // follows the content.
            lp.width = (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = lp
        }
        init()
    }

    override fun onStart() {
        super.onStart()
        (setEnterAnim() as? AnimatorSet)?.let {
            it.setTarget(findViewById<View>(android.R.id.content))
            it.start()
        }
    }

    override fun dismiss() {
        val exit = setExitAnim() as? AnimatorSet
        // A second dismiss while the exit animation runs closes the dialog at once instead of
        // starting another animation.
        if (exit == null || exiting) {
            super.dismiss()
            return
        }
        exiting = true
        exit.setTarget(findViewById<View>(android.R.id.content))
        exit.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                super@BaseDialog.dismiss()
                exiting = false
            }
        })
        exit.start()
    }
}
