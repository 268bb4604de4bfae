/*
 * Checks whether a millisecond timestamp lies more than an hour, or more than a minute, before
 * now; a timestamp of 0 always counts as expired.
 */
package com.kc.callshow.look.util

/*
     判断时间  是否超过1h
     1分钟 是否超过1min
 */

object OverOneHourUtils {
    fun isOutOneHour(time: Long): Boolean {
        if (time == 0L) return true
        return ((System.currentTimeMillis() - time) > (60 * 60 * 1000))//判断时间是否大于一个小时
    }


    fun isOutOneMinute(time: Long): Boolean {
        if (time == 0L) return true
        return ((System.currentTimeMillis() - time) > (60 * 1000))//判断时间是否大于一个分钟
    }


}
