/*
 * Wraps one nullable token string.
 */
package com.kc.callshow.look.bean

class TokenBean(val token: String?)
