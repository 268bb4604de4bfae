/*
 * mViewModel is assigned again each time the view is created, before initView and initData, so
 * both may use it; startObserve then runs once per view.
 */
package com.kc.callshow.look.ui.base

import android.os.Bundle
import android.view.View
import com.kc.callshow.look.vm.base.BaseViewModel

/**
 * mViewModel comes from initVM() before the view is set up; startObserve() follows.
 */
abstract class BaseVMFragment<VM : BaseViewModel> : BaseFragment() {

    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mViewModel = initVM()
        super.onViewCreated(view, savedInstanceState)
        startObserve()
    }
}
