/*
 * Wraps one Data holding province, city and sp, all nullable.
 */
package com.kc.callshow.look.bean

class PhoneAddressBean(val data: Data?) {
    class Data(val province: String?, val city: String?, val sp: String?)
}
