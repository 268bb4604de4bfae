/*
 * Mutable feedback form; feedbackType starts at 1, every other field at null.
 */
package com.kc.callshow.look.bean

class FeedbackBean {
    var appSource: String? = null
    var appVersion: String? = null
    var deviceId: String? = null
    var content: String? = null
    var contactInformation: String? = null
    var feedbackType: Int = 1
}
