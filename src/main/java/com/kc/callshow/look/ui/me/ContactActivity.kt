/*
 * Offers two contact routes on a page with a back arrow. initView builds the chat helper and sets
 * its request base once. Tapping the online entry starts a chat session only when the shared
 * config holds a user with a non-empty token; otherwise a busy toast is shown. The other entry
 * copies a fixed number to the clipboard and shows a success toast.
 */
package com.kc.callshow.look.ui.me

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.kc.callshow.look.R
import com.kc.callshow.look.config.TTWSourceConfig
import com.kc.callshow.look.ui.base.BaseActivity
import com.kc.callshow.look.util.RxUtils
import com.kc.callshow.look.util.StatusBarUtil
import com.kc.callshow.look.util.ToastUtils
import com.m7.imkfsdk.KfStartHelper
import com.moor.imkf.requesturl.RequestUrl

class ContactActivity : BaseActivity() {
    private var helper: KfStartHelper? = null
    private val accessId = "YOUR_ACCESS_ID"

    override fun setLayoutId(): Int {
        return R.layout.ac_contact
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        findViewById<TextView>(R.id.tv_title).text = "在线客服"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        initKfHelper()

        RxUtils.doubleClick(findViewById(R.id.tv_online_enter), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // userBean is checked for null before its token is read. helper is non-null here
                // because initKfHelper runs before this listener is set.
                if (TTWSourceConfig.getInstance().userBean != null && !TTWSourceConfig.getInstance().userBean.token.isNullOrEmpty()) {
                    initSdk(helper!!)
                } else {
                    ToastUtils.showLong("客服繁忙，请稍后再试～")
                }
            }

        })

        RxUtils.doubleClick(findViewById(R.id.tv_qq_enter), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // 将ClipData内容放到系统剪贴板里。
                clipboard.setPrimaryClip(ClipData.newPlainText("Label", "123456789"))
                Toast.makeText(this@ContactActivity.application, "复制成功", Toast.LENGTH_SHORT).show()
            }

        })
    }

    private fun initKfHelper() {
        helper = KfStartHelper(this)
        RequestUrl.setRequestBasic(RequestUrl.Tencent_REQUEST)
    }

    private fun initSdk(helper: KfStartHelper) {
        helper.initSdkChat(
            accessId, // 接入id
            TTWSourceConfig.getInstance().userBean.token,
            (0..10000).random().toString()
        )
    }

    override fun initData() {}
}
