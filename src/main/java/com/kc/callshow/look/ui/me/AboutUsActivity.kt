/*
 * Shows the about page: the back arrow closes it, and initData pads the top bar for the status
 * bar, calls StatusBarUtil.darkMode with false, and fills in the title and the app version name.
 */
package com.kc.callshow.look.ui.me

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.kc.callshow.look.R
import com.kc.callshow.look.ui.base.BaseActivity
import com.kc.callshow.look.util.AppUtils
import com.kc.callshow.look.util.StatusBarUtil

class AboutUsActivity : BaseActivity() {


    override fun setLayoutId(): Int {
        return R.layout.ac_about_us
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        StatusBarUtil.darkMode(this, false)
        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        // The version name gets a "V" prefix, so a version name of 1.2.0 shows as V1.2.0.
        findViewById<TextView>(R.id.tv_version).text = "V" + AppUtils.getAppVersionName()
    }

}
