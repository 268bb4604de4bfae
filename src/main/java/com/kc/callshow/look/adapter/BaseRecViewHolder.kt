/*
 * Open RecyclerView holder base; a null item view throws NullPointerException.
 */
package com.kc.callshow.look.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class BaseRecViewHolder: RecyclerView.ViewHolder {
    constructor(itemView: View?) : super(itemView!!)
}
