/*
 * Binds hot-ringtone cards. It loads the cover through Picasso with a CircleCornerForm(12)
 * transform and sets the play button to a pause or play icon from the item's isPlaying flag. Taps
 * go to the Listener given to setButtonListener. Because convert only reads isPlaying, the icon
 * changes only when that flag is updated and the row is rebound.
 */
package com.kc.callshow.look.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.callshow.look.R
import com.kc.callshow.look.bean.ColumnListBean
import com.kc.callshow.look.ext.click
import com.kc.callshow.look.view.CircleCornerForm
import com.squareup.picasso.Picasso

class YLDHotRingAdapter : BaseQuickAdapter<ColumnListBean.Data, BaseViewHolder>(R.layout.yld_item_hot_song) {

    private var mListener: Listener? = null

    override fun convert(holder: BaseViewHolder, item: ColumnListBean.Data) {
        val imageView = holder.getView<ImageView>(R.id.iv_image)

        if (!TextUtils.isEmpty(item.imgurl)) {
            Picasso.get().load(item.imgurl).transform(CircleCornerForm(12)).into(imageView)
        }

        if (item.isPlaying) {
            holder.setImageResource(R.id.iv_play, R.mipmap.icon_video_pause)
        } else {
            holder.setImageResource(R.id.iv_play, R.mipmap.icon_video_play)
        }

        holder.itemView.findViewById<ImageView>(R.id.iv_play).click {
            // adapterPosition is read at tap time, so the index matches the row's current place
            // even if items were inserted or removed after binding.
            mListener?.onPlay(holder.adapterPosition,item)
        }

        holder.itemView.findViewById<ImageView>(R.id.iv_set).click {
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
