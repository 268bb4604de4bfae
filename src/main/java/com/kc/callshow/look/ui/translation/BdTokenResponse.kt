/*
 * Holds an access token that may be null and its expires_in value.
 */
package com.kc.callshow.look.ui.translation

class BdTokenResponse(val access_token: String?, val expires_in: Long)
