/*
 * A dialog with two modes. By default it shows a linear progress bar, a "current/total" label and
 * a close icon. When type is 1, init shows only a circular indicator and hides the others.
 * updateProgress writes the maximum, the progress and the label, and the dialog has no enter or
 * exit animation.
 */
package com.kc.callshow.look.ui.translation

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.kc.callshow.look.R
import com.kc.callshow.look.dialog.BaseDialog

class ProgressDialogKJ(context: Context, var type: Int) : BaseDialog(context) {
    override fun getContentViewId(): Int {
        return R.layout.dialog_progress
    }

    /**
     * 更新进度和总数
     *
     * 参数：
     * - `currentProgress` 当前进度
     * - `totalProgress` 总进度
     */
    fun updateProgress(currentProgress: Int, totalProgress: Int) {
        // Skips the update if the bar cannot be found in the dialog's views. For example,
        // updateProgress(3, 10) sets max 10, progress 3 and the label "3/10".
        if (findViewById<ProgressBar?>(R.id.scan_progressbar) != null) {
            findViewById<ProgressBar?>(R.id.scan_progressbar).max = totalProgress
            findViewById<ProgressBar?>(R.id.scan_progressbar).progress = currentProgress
            findViewById<TextView?>(R.id.tv_current_progress).text =
                currentProgress.toString() + "/" + totalProgress
        }
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun init() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        if (type == 1) {
            findViewById<ProgressBar>(R.id.progressBar_cirle).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.scan_progressbar).visibility = View.GONE
            findViewById<TextView>(R.id.tv_current_progress).visibility = View.GONE
            // Hiding the close icon in this mode leaves the user no button to dismiss the dialog.
            findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
        }
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        // The dialog width is 0.8 of the scale that BaseDialog applies.
        return 0.8f
    }
}
