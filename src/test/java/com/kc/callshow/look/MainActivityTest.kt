/*
 * Walks MainActivity's eight bottom tabs. Each tap must leave exactly its own fragment visible,
 * colour that tab's label with colorAccent and set its selected icon, while no other label keeps
 * the accent. The test then recreates the activity and checks that back exits only on the second
 * press.
 */
package com.kc.callshow.look

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.kc.callshow.look.ui.MainActivity
import com.kc.callshow.look.ui.earncash.EarnCashFragment
import com.kc.callshow.look.ui.home.NewHomeYLDFragment
import com.kc.callshow.look.ui.me.MineFragment
import com.kc.callshow.look.ui.mortgage.MortgageFragment
import com.kc.callshow.look.ui.redenvelope.VideoFragment
import com.kc.callshow.look.ui.ring.YCRingFragment
import com.kc.callshow.look.ui.translation.TranslationFragmentSL
import com.kc.callshow.look.ui.withdraw.WithdrawFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

class MainActivityTest : AppTest() {
    @Test
    fun eachTabShowsItsFragmentAndBackTwiceExits() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        var activity = controller.get()
        // Each tab's layout id, the fragment class it should show and the drawable resource its
        // icon should come from.
        val tabs = listOf(
            Triple(R.id.ll_one, NewHomeYLDFragment::class.java, R.mipmap.icon_home_selected),
            Triple(R.id.ll_two, VideoFragment::class.java, R.mipmap.icon_get_redpet_select),
            Triple(R.id.ll_three, EarnCashFragment::class.java, R.mipmap.icon_cash_select),
            Triple(R.id.ll_four, WithdrawFragment::class.java, R.mipmap.icon_withdraw_select),
            Triple(R.id.ll_five, YCRingFragment::class.java, R.mipmap.icon_ring_selected),
            Triple(R.id.ll_six, MortgageFragment::class.java, R.mipmap.icon_mortgage_select),
            Triple(R.id.ll_seven, TranslationFragmentSL::class.java, R.mipmap.icon_translation_select),
            Triple(R.id.ll_eight, MineFragment::class.java, R.mipmap.icon_mine_selected),
        )
        val accent = ContextCompat.getColor(activity, R.color.colorAccent)
        // Home is selected at launch, so the walk starts at the second tab and ends back on the
        // first, making every tap a real switch.
        for ((tab, fragment, icon) in tabs.drop(1) + tabs.first()) {
            activity.findViewById<LinearLayout>(tab).performClick()
            ShadowLooper.idleMainLooper()
            // A fragment counts as on screen when it is added, not hidden and has a view; exactly
            // one may match.
            val shown = activity.supportFragmentManager.fragments.filter { it.isAdded && !it.isHidden && it.view != null }
            assertEquals(listOf(fragment), shown.map { it.javaClass })
            val ll = activity.findViewById<LinearLayout>(tab)
            assertEquals(accent, (ll.getChildAt(1) as TextView).currentTextColor)
            // Child 0 is the icon and child 1 the label; createdFromResId is the resource the
            // drawable was loaded from, so it identifies the selected icon.
            assertEquals(icon, shadowOf((ll.getChildAt(0) as ImageView).drawable).createdFromResId)
            for ((other, _, _) in tabs) if (other != tab) {
                assertTrue(accent != (activity.findViewById<LinearLayout>(other).getChildAt(1) as TextView).currentTextColor)
            }
        }
        // Recreated, as after a rotation: the restored tabs do not stay on screen over the new one.
        activity = controller.recreate().get()
        activity.findViewById<LinearLayout>(R.id.ll_two).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(VideoFragment::class.java), activity.supportFragmentManager.fragments.filter { it.isAdded && !it.isHidden && it.view != null }.map { it.javaClass })
        // The first back press shows the toast and keeps the activity; the second finishes it.
        activity.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
