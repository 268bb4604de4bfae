package com.kc.callshow.look.bean

/** One agreement page: its key and where it is read. */
class AgreementResponse(val key: String?, val url: String?)
