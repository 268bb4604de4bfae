/*
 * initVM runs before super.onCreate, so initView and initData can already use mViewModel, but
 * initVM itself cannot rely on the layout.
 */
package com.kc.callshow.look.ui.base

import android.os.Bundle
import com.kc.callshow.look.vm.base.BaseViewModel

/**
 * mViewModel comes from initVM() before the view is set up; startObserve() follows.
 */
abstract class BaseVMActivity<VM : BaseViewModel> : BaseActivity() {

    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun onCreate(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        super.onCreate(savedInstanceState)
        startObserve()
    }
}
