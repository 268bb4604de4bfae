/*
 * Update details as four nullable strings, mustUpdate included.
 */
package com.kc.callshow.look.bean

class UpdateInfoBean(val versionId: String?, val versionBody: String?, val downloadUrl: String?, val mustUpdate: String?)
