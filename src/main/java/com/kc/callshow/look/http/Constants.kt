/*
 * Holds the service hosts and maps a host-type constant to its base URL.
 */
package com.kc.callshow.look.http

const val PhoneAddressUrl = "https://cx.shouji.360.cn/"
const val newUrl = "http://app-api.ntyy888.com/"//请求正式环境(正式)

const val debugUrl = "http://t-app-api.ntyy888.com/"

const val BaseVideoUrl = "https://api.kuyinyun.com/"

/**
 * 是否是调试时
 */
const val IS_DEBUG = false

const val NEW_URL = 1
const val VIDEO_URL = 2
const val PHONE_ADDRESS_URL = 3

 /**
  * For example, NEW_URL returns debugUrl only when IS_DEBUG is true. Any value other than 1, 2 or
  * 3 leaves host unset, so returning it throws UninitializedPropertyAccessException.
  */
 fun getHost(hostType:Int):String{
    lateinit var host:String
    when(hostType){
        NEW_URL ->{
            host = if (IS_DEBUG){
                debugUrl
            }else{
                newUrl
            }
        }
        VIDEO_URL ->{
            host = BaseVideoUrl
        }
        PHONE_ADDRESS_URL ->{
            host = PhoneAddressUrl
        }
    }
    return host
}
