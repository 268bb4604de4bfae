/*
 * Carries a server's failing status code and message as an unchecked exception.
 */
package com.kc.callshow.look.http

class ApiException(
    var code: Int,override var message: String) :
    RuntimeException()
