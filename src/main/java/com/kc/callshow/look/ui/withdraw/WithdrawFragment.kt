/*
 * Wallet withdrawal screen that only supplies its layout; its data and view setup hooks are empty.
 */
package com.kc.callshow.look.ui.withdraw

import com.kc.callshow.look.R
import com.kc.callshow.look.ui.base.BaseFragment

/**
 *  @Function ：钱包提现
 */
class WithdrawFragment : BaseFragment() {
    override fun setLayoutResId() = R.layout.fragment_withdraw

    override fun initData() {
    }

    override fun initView() {
    }


}
