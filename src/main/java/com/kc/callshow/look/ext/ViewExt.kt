/*
 * click hands the view itself, typed as T, to block, so callers need no cast.
 */
package com.kc.callshow.look.ext

import android.view.View

fun <T : View> T.click(block: (T) -> Unit) = setOnClickListener { block(this) }
