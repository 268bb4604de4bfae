/*
 * Shows a loading dialog at a 0.8 width scale with null enter and exit animation sets; init fills
 * the rb_strength progress bar to 70.
 */
package com.kc.callshow.look.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ProgressBar

import com.kc.callshow.look.R

class LoadingDialog( val mContext: Context) : BaseDialog(mContext) {

    override  fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override  fun setExitAnim(): AnimatorSet? {
        return null
    }

    override  fun setWidthScale(): Float {
        return 0.8f
    }
    override fun getContentViewId(): Int {
        return R.layout.common_dialog_loading
    }

    override fun init() {
        findViewById<ProgressBar>(R.id.rb_strength).progress=70
    }
}
