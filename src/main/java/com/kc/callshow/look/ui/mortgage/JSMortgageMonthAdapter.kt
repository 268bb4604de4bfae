/*
 * Binds each MortgageMonth to a repayment-list row, numbering rows by adapter position and scaling
 * every amount by 10000.
 */
package com.kc.callshow.look.ui.mortgage

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.callshow.look.R

/**
 * Describe:
 * 贷款每期还款列表
 */
class JSMortgageMonthAdapter :
    BaseQuickAdapter<MortgageMonth, BaseViewHolder>(R.layout.item_month) {

    override fun convert(holder: BaseViewHolder, item: MortgageMonth) {


        // Positions start at 0, so the first row reads installment 1.
        holder.setText(R.id.tv_num, "第${holder.adapterPosition + 1}期")
        // Amounts are held in units of ten thousand, so 0.52345 becomes 5234.50 after scaling and
        // %.2f rounding, written with the default locale's decimal mark.
        holder.setText(
            R.id.tv_month_pay,
            String.format("%.2f", item.monthlyPayment * 10000)
        )
        holder.setText(
            R.id.tv_local_pay,
            String.format("%.2f", item.principal * 10000)
        )
        holder.setText(
            R.id.tv_extra_pay,
            String.format("%.2f", item.interest * 10000)
        )
        holder.setText(
            R.id.tv_last_pay,
            String.format("%.2f", item.remainingLoan * 10000)
        )
    }
}
