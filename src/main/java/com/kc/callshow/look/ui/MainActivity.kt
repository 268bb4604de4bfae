/*
 * Runs an eight-tab bottom bar. Each tab shows one fragment inside fl_container. A fragment is
 * created and added the first time its tab is clicked, and afterwards it is only hidden or shown,
 * so each keeps its instance and view state while other tabs are open. The shared state is the
 * eight nullable fragment fields plus the isSelected flag on each ll_ tab layout, and that flag
 * decides whether a click does anything. Every click runs the same order: hide all fragments,
 * reset every tab's look, add or show the target, highlight its tab, then commit. Back presses
 * must come twice within 2000 ms to finish the activity.
 */
package com.kc.callshow.look.ui

import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentTransaction

import com.gyf.immersionbar.ImmersionBar
import com.kc.callshow.look.R
import com.kc.callshow.look.ui.base.BaseActivity
import com.kc.callshow.look.ui.earncash.EarnCashFragment
import com.kc.callshow.look.ui.home.NewHomeYLDFragment
import com.kc.callshow.look.ui.me.MineFragment
import com.kc.callshow.look.ui.mortgage.MortgageFragment
import com.kc.callshow.look.ui.redenvelope.VideoFragment
import com.kc.callshow.look.ui.ring.YCRingFragment
import com.kc.callshow.look.ui.translation.TranslationFragmentSL
import com.kc.callshow.look.ui.withdraw.WithdrawFragment
import com.umeng.analytics.MobclickAgent

class MainActivity : BaseActivity() {

    /**
     * Each tab fragment field stays null until its tab is first opened. Once set, it has been
     * added to fl_container in the same transaction and is reused from then on, which is what lets
     * hideFragment treat non-null as already added.
     */
    private var homeFragment: NewHomeYLDFragment? = null

    private var videoFragment: VideoFragment? = null

    private var earnCashFragment: EarnCashFragment? = null

    private var withdrawFragment: WithdrawFragment? = null

    private var ringFragment: YCRingFragment? = null

    private var mortgageFragment: MortgageFragment? = null

    private var translationFragment: TranslationFragmentSL? = null

    private var mineFragment: MineFragment? = null
    /**
     * Set to System.currentTimeMillis() when initView builds the tab UI.
     */
    var loadTime: Long = 0

    override fun initData() {

    }

    /**
     * The layout must define fl_container and the ll_, tv_ and iv_ views for all eight tabs,
     * because every findViewById here uses a non-null lookup.
     */
    override fun setLayoutId(): Int {
        return R.layout.ac_main
    }

    /**
     * Creates the home fragment before anything else, because setDefaultFragment dereferences
     * homeFragment with !!. It then attaches one click listener per tab.
     */
    override fun initView(savedInstanceState: Bundle?) {
        loadTime = System.currentTimeMillis()
        if (homeFragment == null) {
            homeFragment = NewHomeYLDFragment()
        }
        setDefaultFragment()
        // Re-tapping the tab that is already selected returns early, so no transaction is built,
        // no analytics event is sent and the status bar is not set up again.
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_one).isSelected) {
                return@setOnClickListener
            }
            // hideFragment hides every created fragment, including the current one. The later show
            // or add in this same transaction makes the target the only visible fragment after
            // commit.
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            hideFragment(fragmentTransaction)
            // resetTabs clears all eight highlights before this tab re-highlights itself, so
            // exactly one tab ends up selected.
            resetTabs()
            // Among the eight listeners, only the home tab sends an analytics event.
            MobclickAgent.onEvent(this, "home")
            ImmersionBar.with(this).statusBarDarkFont(true).init()
            // initView has already created homeFragment and setDefaultFragment has added it, so a
            // click here shows the existing instance.
            if (homeFragment == null) {
                homeFragment = NewHomeYLDFragment()
                fragmentTransaction.add(R.id.fl_container, homeFragment!!)
            } else {
                fragmentTransaction.show(homeFragment!!)
            }
            findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.colorAccent))
            findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.icon_home_selected)
            findViewById<LinearLayout>(R.id.ll_one).isSelected = true
            // Commit only schedules the fragment changes. The tab colors, icons and selected flag
            // above change immediately.
            fragmentTransaction.commit()
        }
        // Tabs two to eight repeat the home tab's pattern, each with its own field and its own
        // pair of selected and unselected icons. For example, opening tab two for the first time
        // from home hides home and adds videoFragment. Coming back to it later from tab four hides
        // home, video and withdraw, then shows video again.
        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_two).isSelected) {
                return@setOnClickListener
            }
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            hideFragment(fragmentTransaction)
            resetTabs()
            ImmersionBar.with(this).statusBarDarkFont(true).init()
            if (videoFragment == null) {
                videoFragment = VideoFragment()
                fragmentTransaction.add(R.id.fl_container, videoFragment!!)
            } else {
                fragmentTransaction.show(videoFragment!!)
            }
            findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.colorAccent))
            findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.icon_get_redpet_select)
            findViewById<LinearLayout>(R.id.ll_two).isSelected = true
            fragmentTransaction.commit()
        }
        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_three).isSelected) {
                return@setOnClickListener
            }
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            hideFragment(fragmentTransaction)
            resetTabs()
            ImmersionBar.with(this).statusBarDarkFont(true).init()
            if (earnCashFragment == null) {
                earnCashFragment = EarnCashFragment()
                fragmentTransaction.add(R.id.fl_container, earnCashFragment!!)
            } else {
                fragmentTransaction.show(earnCashFragment!!)
            }
            findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.colorAccent))
            findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.icon_cash_select)
            findViewById<LinearLayout>(R.id.ll_three).isSelected = true
            fragmentTransaction.commit()
        }
        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_four).isSelected) {
                return@setOnClickListener
            }
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            hideFragment(fragmentTransaction)
            resetTabs()
            ImmersionBar.with(this).statusBarDarkFont(true).init()
            if (withdrawFragment == null) {
                withdrawFragment = WithdrawFragment()
                fragmentTransaction.add(R.id.fl_container, withdrawFragment!!)
            } else {
                fragmentTransaction.show(withdrawFragment!!)
            }
            findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.colorAccent))
            findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.icon_withdraw_select)
            findViewById<LinearLayout>(R.id.ll_four).isSelected = true
            fragmentTransaction.commit()
        }
        findViewById<LinearLayout>(R.id.ll_five).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_five).isSelected) {
                return@setOnClickListener
            }
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            hideFragment(fragmentTransaction)
            resetTabs()
            ImmersionBar.with(this).statusBarDarkFont(true).init()
            if (ringFragment == null) {
                ringFragment = YCRingFragment()
                fragmentTransaction.add(R.id.fl_container, ringFragment!!)
            } else {
                fragmentTransaction.show(ringFragment!!)
            }
            findViewById<TextView>(R.id.tv_five).setTextColor(resources.getColor(R.color.colorAccent))
            findViewById<ImageView>(R.id.iv_five).setImageResource(R.mipmap.icon_ring_selected)
            findViewById<LinearLayout>(R.id.ll_five).isSelected = true
            fragmentTransaction.commit()
        }
        findViewById<LinearLayout>(R.id.ll_six).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_six).isSelected) {
                return@setOnClickListener
            }
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            hideFragment(fragmentTransaction)
            resetTabs()
            ImmersionBar.with(this).statusBarDarkFont(true).init()
            if (mortgageFragment == null) {
                mortgageFragment = MortgageFragment()
                fragmentTransaction.add(R.id.fl_container, mortgageFragment!!)
            } else {
                fragmentTransaction.show(mortgageFragment!!)
            }
            findViewById<TextView>(R.id.tv_six).setTextColor(resources.getColor(R.color.colorAccent))
            findViewById<ImageView>(R.id.iv_six).setImageResource(R.mipmap.icon_mortgage_select)
            findViewById<LinearLayout>(R.id.ll_six).isSelected = true
            fragmentTransaction.commit()
        }
        findViewById<LinearLayout>(R.id.ll_seven).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_seven).isSelected) {
                return@setOnClickListener
            }
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            hideFragment(fragmentTransaction)
            resetTabs()
            // Unlike the other seven tabs, this one sets the status bar to light font.
            ImmersionBar.with(this).statusBarDarkFont(false).init()
            if (translationFragment == null) {
                translationFragment = TranslationFragmentSL()
                fragmentTransaction.add(R.id.fl_container, translationFragment!!)
            } else {
                fragmentTransaction.show(translationFragment!!)
            }
            findViewById<TextView>(R.id.tv_seven).setTextColor(resources.getColor(R.color.colorAccent))
            findViewById<ImageView>(R.id.iv_seven).setImageResource(R.mipmap.icon_translation_select)
            findViewById<LinearLayout>(R.id.ll_seven).isSelected = true
            fragmentTransaction.commit()
        }
        findViewById<LinearLayout>(R.id.ll_eight).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_eight).isSelected) {
                return@setOnClickListener
            }
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            hideFragment(fragmentTransaction)
            resetTabs()
            ImmersionBar.with(this).statusBarDarkFont(true).init()
            if (mineFragment == null) {
                mineFragment = MineFragment()
                fragmentTransaction.add(R.id.fl_container, mineFragment!!)
            } else {
                fragmentTransaction.show(mineFragment!!)
            }
            findViewById<TextView>(R.id.tv_eight).setTextColor(resources.getColor(R.color.colorAccent))
            findViewById<ImageView>(R.id.iv_eight).setImageResource(R.mipmap.icon_mine_selected)
            findViewById<LinearLayout>(R.id.ll_eight).isSelected = true
            fragmentTransaction.commit()
        }
    }

    /**
     * Restores all eight tabs to the unselected state: flag false, text color color_BEBEBE and the
     * plain icon. Each icon pair here must stay in step with the selected icons used in the click
     * listeners.
     */
    private fun resetTabs() {
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<LinearLayout>(R.id.ll_four).isSelected = false
        findViewById<LinearLayout>(R.id.ll_five).isSelected = false
        findViewById<LinearLayout>(R.id.ll_six).isSelected = false
        findViewById<LinearLayout>(R.id.ll_seven).isSelected = false
        findViewById<LinearLayout>(R.id.ll_eight).isSelected = false
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.color_BEBEBE))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.color_BEBEBE))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.color_BEBEBE))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.color_BEBEBE))
        findViewById<TextView>(R.id.tv_five).setTextColor(resources.getColor(R.color.color_BEBEBE))
        findViewById<TextView>(R.id.tv_six).setTextColor(resources.getColor(R.color.color_BEBEBE))
        findViewById<TextView>(R.id.tv_seven).setTextColor(resources.getColor(R.color.color_BEBEBE))
        findViewById<TextView>(R.id.tv_eight).setTextColor(resources.getColor(R.color.color_BEBEBE))

        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.icon_home)
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.icon_get_redpet)
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.icon_cash)
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.icon_withdraw)
        findViewById<ImageView>(R.id.iv_five).setImageResource(R.mipmap.icon_ring)
        findViewById<ImageView>(R.id.iv_six).setImageResource(R.mipmap.icon_mortgage)
        findViewById<ImageView>(R.id.iv_seven).setImageResource(R.mipmap.icon_translation)
        findViewById<ImageView>(R.id.iv_eight).setImageResource(R.mipmap.icon_mine)
    }

    /**
     * Shows home as the starting tab. It needs homeFragment to be non-null and does not call
     * resetTabs, so only tab one's views are changed.
     */
    private fun setDefaultFragment() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        // replace, so fragments restored after a recreation leave the container and only this home
        // fragment, which the tab fields track, stays.
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, homeFragment!!).commit()
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.colorAccent))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.icon_home_selected)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
    }

    private var firstTime: Long = 0//退出时间
    /**
     * Does not call super, so a back press never leaves on its own. For example, if firstTime is 0
     * and a press comes at 10000, the gap is over 2000, so a toast shows and firstTime becomes
     * 10000. A press at 11500 (gap 1500) finishes the activity, but a press at 12500 (gap 2500)
     * shows the toast again and restarts the window.
     */
    override fun onBackPressed() {
        val currentTimeMillis = System.currentTimeMillis()
        // 判断时间间隔
        if (currentTimeMillis - firstTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = currentTimeMillis
        } else {
            this.finish()

        }
    }

    /**
     * Only delegates to super, so key-up handling is left to the superclass.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Like onResume and onCreate below, this adds nothing beyond calling the superclass.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Queues a hide for every fragment created so far. Null fields are skipped because those tabs
     * were never opened and have nothing in the container to hide.
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        if (homeFragment != null) transaction.hide(homeFragment!!)
        if (videoFragment != null) transaction.hide(videoFragment!!)
        if (earnCashFragment != null) transaction.hide(earnCashFragment!!)
        if (withdrawFragment != null) transaction.hide(withdrawFragment!!)
        if (ringFragment != null) transaction.hide(ringFragment!!)
        if (mortgageFragment != null) transaction.hide(mortgageFragment!!)
        if (translationFragment != null) transaction.hide(translationFragment!!)
        if (mineFragment != null) transaction.hide(mineFragment!!)
    }
}
