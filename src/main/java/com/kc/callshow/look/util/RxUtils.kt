/*
 * Limits clicks on a view: throttleFirst passes the first click to the OnEvent callback and drops
 * any further clicks within the next two seconds.
 */
package com.kc.callshow.look.util

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import rx.functions.Action1
import java.util.concurrent.TimeUnit

/*
    点击间隔
 */
object RxUtils {

    fun doubleClick(view: View, onEvent: OnEvent) {
        RxView.clicks(view)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(object : Action1<Void> {
                    override fun call(aVoid: Void?) {
                        onEvent.onEventClick()
                    }
                })
    }

    interface OnEvent {
        fun onEventClick()
    }
}
