package com.kc.callshow.look.bean

/** configValue holds an UpdateInfoBean as JSON. */
class UpdateBean(val status: Int, val configValue: String?)
