package com.kc.callshow.look.ui.translation

/** One translated text block of a picture: source text, its translation and where it stands. */
class Content(val src: String?, val dst: String?, val rect: String?)
