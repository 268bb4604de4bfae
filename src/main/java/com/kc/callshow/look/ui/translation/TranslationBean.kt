package com.kc.callshow.look.ui.translation

/**
 * label is handed to the listener as the from/to value, content as the text.
 */
data class TranslationBean(
    var content: String,
    var label: String
)
