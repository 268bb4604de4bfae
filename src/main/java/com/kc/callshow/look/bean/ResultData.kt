/*
 * Sealed outcome: Success carries data, Error an exception, ErrorMessage text; both failures are
 * ResultData<Nothing>, so they fit any T.
 */
package com.kc.callshow.look.bean

sealed class ResultData<out T> {
    data class Success<out T>(val data: T) : ResultData<T>()
    data class Error(val exception: Exception) : ResultData<Nothing>()
    data class ErrorMessage(val message: String) : ResultData<Nothing>()
}
