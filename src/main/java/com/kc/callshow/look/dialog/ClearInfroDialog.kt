/*
 * Shows a confirm dialog asking whether to withdraw consent to the privacy policy and user
 * agreement, with the app name spliced into its text in three places. Sure runs the registered
 * callback and then dismisses, while Cancel only dismisses. The callback is held in onClickListen,
 * which can be set directly or through setSureListen, and may be left null.
 */
package com.kc.callshow.look.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView

import com.kc.callshow.look.R
import com.kc.callshow.look.ext.click
import com.kc.callshow.look.util.SpanUtils

class ClearInfroDialog(context: Context) : BaseDialog(context){
    var onClickListen: OnClickListen? = null

    override fun init() {
        // The callback runs before dismiss, so the caller acts while the dialog is still showing;
        // with no listener set, only dismiss happens.
        findViewById<TextView>(R.id.tv_sure).click {
            onClickListen?.onClickSure()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }
        SpanUtils.with(findViewById(R.id.tv_content))
            .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            .append(context.getString(R.string.app_name))
            .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
            .append(context.getString(R.string.app_name))
            .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
            .append(context.getString(R.string.app_name))
            .append("的服务。确定撤销?")
            .create()
    }

    fun setSureListen(onClickListen: OnClickListen){
        this.onClickListen = onClickListen
    }
    interface OnClickListen{
        fun onClickSure()
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_clear_infro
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
}
