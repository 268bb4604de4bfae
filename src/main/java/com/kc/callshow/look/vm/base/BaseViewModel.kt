/*
 * Gives subclasses launchUI, which starts its block in viewModelScope, so it is cancelled when the
 * ViewModel is cleared; an Exception only prints, and the Job then completes normally.
 */
package com.kc.callshow.look.vm.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * launchUI runs its block at once on the main thread; a failure is logged, not thrown.
 */
open class BaseViewModel : ViewModel() {

    fun launchUI(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch {
        try {
            block()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
