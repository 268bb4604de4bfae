/*
 * Holds a translation result: source and target languages, summary texts, pasted image and content
 * list.
 */
package com.kc.callshow.look.ui.translation

data class TranslationResponse(
    val content: List<Content>,
    val from: String,
    val pasteImg: String,
    val sumDst: String,
    val sumSrc: String,
    val to: String
)
