/*
 * Base for the app's screens. onCreate registers the activity, inflates the subclass layout and
 * runs the two init hooks, and onDestroy unregisters it before the framework tears it down.
 * initView receives the saved state so a recreated screen can restore itself.
 */
package com.kc.callshow.look.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.kc.callshow.look.util.ActivityUtil

/**
 * Sets the layout, then initView, then initData. Each screen is known to ActivityUtil while it
 * lives, so it can be found and closed from elsewhere.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityUtil.getInstance().addActivity(this)
        setContentView(setLayoutId())
        initView(savedInstanceState)
        initData()
    }

    override fun onDestroy() {
        ActivityUtil.getInstance().removeActivity(this)
        super.onDestroy()
    }
}
