/*
 * Wraps a nullable list of strings under data.
 */
package com.kc.callshow.look.bean

class RmSearchBean(val data: List<String>?)
