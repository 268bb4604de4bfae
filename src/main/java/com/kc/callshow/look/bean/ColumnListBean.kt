/*
 * Wraps a list of audio entries; isPlaying is outside the constructor, is set locally and starts
 * false.
 */
package com.kc.callshow.look.bean

class ColumnListBean(val data: List<Data>?) {
    class Data(
        val id: String?,
        val title: String?,
        val aword: String?,
        val singer: String?,
        val imgurl: String?,
        val audiourl: String?,
        val status: Int
    ) {
        var isPlaying = false
    }
}
