/*
 * Persists the agreement choice through MmkvUtil under "agreement" and reads the same key back.
 */
package com.kc.callshow.look.ext

import com.kc.callshow.look.util.MmkvUtil

/**
 * Whether the user has agreed to the privacy policy and user agreement.
 */
object AppConfig {
    fun saveAgreement(agree: Boolean) {
        MmkvUtil.set("agreement", agree)
    }

    fun isAgree(): Boolean = MmkvUtil.getBoolean("agreement")
}
