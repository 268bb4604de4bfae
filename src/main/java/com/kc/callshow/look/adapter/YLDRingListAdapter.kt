/*
 * Binds ringtone rows with a title, a singer and a rounded cover loaded by Picasso. It shows
 * either a playing icon with a pause label or a play icon with a play label, depending on
 * isPlaying. The play area and the set button report to the Listener registered through
 * setButtonListener. With none registered, taps do nothing. The label switches only after
 * isPlaying is changed elsewhere and the row is rebound, because convert only reads the flag.
 */
package com.kc.callshow.look.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.callshow.look.R
import com.kc.callshow.look.bean.ColumnListBean
import com.kc.callshow.look.ext.click
import com.kc.callshow.look.view.CircleCornerForm
import com.squareup.picasso.Picasso

class YLDRingListAdapter : BaseQuickAdapter<ColumnListBean.Data, BaseViewHolder>(R.layout.yld_item_ring) {

    private var mListener: Listener? = null

    override fun convert(holder: BaseViewHolder, item: ColumnListBean.Data) {
        if (!TextUtils.isEmpty(item.title)) {
            holder.setText(R.id.tv_name, item.title)
        }

        if (!TextUtils.isEmpty(item.singer)) {
            holder.setText(R.id.tv_author, item.singer)
        }

        val imageView = holder.getView<ImageView>(R.id.iv_song_img)

        if (!TextUtils.isEmpty(item.imgurl)) {
            Picasso.get().load(item.imgurl).transform(CircleCornerForm(12)).into(imageView)
        }

        if (item.isPlaying) {
            holder.setImageResource(R.id.iv_play, R.mipmap.iv_audio_playing)
            holder.setText(R.id.tv_play, "暂停")
        } else {
            holder.setImageResource(R.id.iv_play, R.mipmap.icon_song_play)
            holder.setText(R.id.tv_play, "播放")
        }

        // The whole ll_play layout is the tap target, not just the icon. adapterPosition is taken
        // when tapped, so the reported index follows the row's current place.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_play).click {
            mListener?.onPlay(holder.adapterPosition,item)
        }

        holder.itemView.findViewById<TextView>(R.id.tv_set).click {
            mListener?.onSet(item)
        }
    }

    fun setButtonListener(listener: Listener?) {
        mListener = listener
    }

    interface Listener {
        fun onPlay(position: Int, bean: ColumnListBean.Data)

        fun onSet(bean: ColumnListBean.Data)
    }
}
