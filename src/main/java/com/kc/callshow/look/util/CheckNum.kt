/*
 * Tells whether a string parses as an Int, or as a Double written with a decimal point.
 */
package com.kc.callshow.look.util

/*
  类型判断  数字判断  整型 小数
 */
object CheckNum {
    /**
     * 判断是否是数字
     */
    fun isNumber(value: String?): Boolean {
        return isInteger(value!!) || isDouble(value)
    }

    private fun isInteger(value: String): Boolean {
        return try {
            value.toInt()
            true
        } catch (e: NumberFormatException) {
            false
        }
    }

    private fun isDouble(value: String): Boolean {
        return try {
            value.toDouble()
            // Parsing must succeed and the text must also contain a dot, so "1.5" passes while
            // "1e5" is rejected.
            value.contains(".")
        } catch (e: NumberFormatException) {
            false
        }
    }
}
