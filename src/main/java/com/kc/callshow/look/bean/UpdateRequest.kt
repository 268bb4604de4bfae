/*
 * Mutable request of appSource, channelName and configKey, all starting null.
 */
package com.kc.callshow.look.bean

class UpdateRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
