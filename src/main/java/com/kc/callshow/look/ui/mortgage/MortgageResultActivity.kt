/*
 * Shows a loan's repayment table and a summary line. initData reads the Mortgage from the intent,
 * and schedule builds one row per month for each part that has an amount and sums the parts row by
 * row. The summary totals come from those rows. Amounts stay in 万元 throughout and are multiplied
 * by 10000 only for display.
 */
package com.kc.callshow.look.ui.mortgage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kc.callshow.look.R
import com.kc.callshow.look.ui.base.BaseActivity
import com.kc.callshow.look.util.StatusBarUtil
import kotlin.math.pow

/**
 * The monthly repayment schedule of a Mortgage: its business part, its provident-fund part, or
 * both added month by month, each at its own rate, paid as 等额本息 or 等额本金.
 */
class MortgageResultActivity : BaseActivity() {
    private val adapter = JSMortgageMonthAdapter()

    override fun setLayoutId(): Int = R.layout.ac_mortgage_result

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = "还款明细"
        findViewById<RecyclerView>(R.id.rv_month).adapter = adapter
    }

    override fun initData() {
        // Throws if the extra is missing or not a Mortgage, so the screen has to be opened through
        // actionStart.
        val mortgage = intent.getSerializableExtra(EXTRA_MORTGAGE) as Mortgage
        val months = schedule(mortgage)
        // Totals come from the rows rather than the inputs, so the summary matches the table.
        val principal = months.sumOf { it.principal }
        val interest = months.sumOf { it.interest }
        // For example, a total of 0.649 万元 is shown as 6490.00.
        findViewById<TextView>(R.id.tv_summary).text = String.format(
            "%s  贷款总额：%.2f元  还款月数：%d月\n支付利息：%.2f元  还款总额：%.2f元",
            mortgage.way, principal * 10000, months.size, interest * 10000, (principal + interest) * 10000
        )
        adapter.setList(months)
    }

    companion object {
        private const val EXTRA_MORTGAGE = "mortgage"
        private const val EQUAL_PRINCIPAL = "等额本金"

        fun actionStart(context: Context, mortgage: Mortgage) {
            context.startActivity(Intent(context, MortgageResultActivity::class.java).putExtra(EXTRA_MORTGAGE, mortgage))
        }

        /** One row a month, in 万元, for every part of the loan that has an amount. */
        fun schedule(mortgage: Mortgage): List<MortgageMonth> {
            // year must be non-null text of a whole number; "20" gives n = 240 months.
            val n = mortgage.year!!.toInt() * 12
            // A part counts only when its amount text is non-empty, and its rate must then be
            // non-null; an annual 4.8 percent becomes a monthly rate of 4.8 / 100 / 12 = 0.004.
            val parts = listOf(mortgage.busAmount to mortgage.busRate, mortgage.fundAmount to mortgage.fundRate)
                .filter { !it.first.isNullOrEmpty() }
                .map { part(it.first!!.toDouble(), it.second!!.toDouble() / 100 / 12, n, mortgage.way == EQUAL_PRINCIPAL) }
            // With neither part present, every sum is over an empty list, so all n rows are zero.
            return (0 until n).map { k ->
                MortgageMonth(
                    parts.sumOf { it[k].monthlyPayment },
                    parts.sumOf { it[k].principal },
                    parts.sumOf { it[k].interest },
                    parts.sumOf { it[k].remainingLoan }
                )
            }
        }

        private fun part(amount: Double, r: Double, n: Int, equalPrincipal: Boolean): List<MortgageMonth> {
            // 等额本息 fixed payment; the zero-rate branch avoids 0/0. For example, amount 100, r
            // 0.004 and n 240: 1.004^240 ≈ 2.6067, giving 100 × 0.004 × 2.6067 / 1.6067 ≈ 0.649
            // per month.
            val instalment = if (r == 0.0) amount / n else amount * r * (1 + r).pow(n) / ((1 + r).pow(n) - 1)
            var remaining = amount
            return (1..n).map { k ->
                val interest = remaining * r
                // 等额本金 repays a fixed share while interest on the shrinking balance falls: amount
                // 120 over 240 months repays 0.5 each month, with interest 0.48 in month 1 and
                // 0.478 in month 2 at r 0.004.
                val principal = if (equalPrincipal) amount / n else instalment - interest
                // The last month reports a balance of 0 whatever floating-point residue remains.
                remaining = if (k == n) 0.0 else remaining - principal
                MortgageMonth(principal + interest, principal, interest, remaining)
            }
        }
    }
}
