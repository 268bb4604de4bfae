/*
 * Formats a count of seconds as zero-padded minutes:seconds, so 75 becomes "01:15".
 */
package com.kc.callshow.look.callshow

object CallingTimeUtil {
      fun getCallingTime(time: Int): String {
          val minute = time /60
          val second = time % 60
          return (if(minute<10) "0$minute" else "$minute")+":" + if (second<10) "0$second" else "$second"
    }
}
