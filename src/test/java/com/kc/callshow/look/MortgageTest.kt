/*
 * Checks the mortgage calculator. The form on the mortgage tab refuses terms over 30 years and
 * otherwise opens a monthly schedule. MortgageResultActivity.schedule is then compared with
 * hand-computed figures for equal payments, equal principal, a combined loan and a zero rate.
 */
package com.kc.callshow.look

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.kc.callshow.look.ui.MainActivity
import com.kc.callshow.look.ui.mortgage.Mortgage
import com.kc.callshow.look.ui.mortgage.MortgageResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

class MortgageTest : AppTest() {
    /**
     * Schedule values are in units of 10 000; this scales by 10 000 and rounds to two decimals, so
     * 0.53072727 becomes 5307.27.
     */
    private fun yuan(x: Double) = Math.round(x * 1000000) / 100.0

    @Test
    fun businessLoanOpensItsScheduleFromTheForm() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<LinearLayout>(R.id.ll_six).performClick()
        ShadowLooper.idleMainLooper()
        val page = activity.findViewById<ViewPager>(R.id.viewPager).getChildAt(0)
        page.findViewById<EditText>(R.id.et_mor_amount).setText("100")
        page.findViewById<EditText>(R.id.et_mor_rate).setText("4.9")
        page.findViewById<EditText>(R.id.et_mor_time).setText("31")
        // 31 years is refused with a toast, and nothing is started.
        page.findViewById<TextView>(R.id.bt_start_1).performClick()
        assertEquals("贷款期限最高为30年！", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        page.findViewById<EditText>(R.id.et_mor_time).setText("30")
        // The next tap would fall within the 2 s double-click window, so the test waits it out.
        afterThrottle()
        page.findViewById<TextView>(R.id.bt_start_1).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        val result = Robolectric.buildActivity(MortgageResultActivity::class.java, intent).setup().get()
        val list = result.findViewById<RecyclerView>(R.id.rv_month)
        // 30 years gives 30 × 12 = 360 monthly rows.
        assertEquals(360, list.adapter!!.itemCount)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("第1期", first.findViewById<TextView>(R.id.tv_num).text)
        assertEquals("5307.27", first.findViewById<TextView>(R.id.tv_month_pay).text)
    }

    @Test
    fun scheduleMatchesKnownFigures() {
        val equal = MortgageResultActivity.schedule(Mortgage("等额本息", "100", "4.9", year = "30"))
        // 1 000 000 at 4.9 % a year is a monthly rate of about 0.0040833, which over 360 months
        // pays 5307.27 a month; the last row must leave exactly zero owed.
        assertEquals(5307.27, yuan(equal[0].monthlyPayment), 0.001)
        assertEquals(910616.19, yuan(equal.sumOf { it.interest }), 0.05)
        assertEquals(0.0, equal.last().remainingLoan, 0.0)

        val principal = MortgageResultActivity.schedule(Mortgage("等额本金", "100", "4.9", year = "30"))
        // Equal principal: 1 000 000 / 360 = 2777.78 plus 4083.33 of first-month interest gives
        // 6861.11; each month is 2777.78 × 0.0040833 = 11.34 less.
        assertEquals(6861.11, yuan(principal[0].monthlyPayment), 0.001)
        assertEquals(11.34, yuan(principal[0].monthlyPayment - principal[1].monthlyPayment), 0.001)
        assertEquals(737041.67, yuan(principal.sumOf { it.interest }), 0.05)

        val combined = MortgageResultActivity.schedule(Mortgage("等额本息", "100", "4.9", "50", "3.25", "20"))
        assertEquals(240, combined.size)
        // With 50 at 3.25 % added over 20 years, 6544.44 plus 2835.98 gives 9380.42 across 240
        // months.
        assertEquals(9380.42, yuan(combined[0].monthlyPayment), 0.001)
        assertEquals(0.0, combined.last().remainingLoan, 0.0)

        // At a zero rate the payment is simply 12 / 12 = 1.0 a month, and no interest accrues.
        val free = MortgageResultActivity.schedule(Mortgage("等额本息", fundAmount = "12", fundRate = "0", year = "1"))
        assertEquals(1.0, free[0].monthlyPayment, 1e-9)
        assertEquals(0.0, free.sumOf { it.interest }, 0.0)
    }
}
