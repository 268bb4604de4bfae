/*
 * Binds photo-album items into list rows. Each row loads the item's path with Glide and shows a
 * checked or unchecked icon based on isChoose. The update methods change isChoose on the backing
 * data and then refresh, so convert redraws the icons from the new flags.
 */
package com.kc.callshow.look.ui.translation

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.callshow.look.R

class SLChoosePictureAdapter(var mcontext: Context) :
    BaseQuickAdapter<SLPhotoAlbumBean, BaseViewHolder>(R.layout.dd_item_photo_album) {

    init {
        // Registers the state icon for child clicks, so taps on it reach the adapter's child-click
        // listener rather than the row click.
        addChildClickViewIds(R.id.iv_choose_state)
    }

    override fun convert(holder: BaseViewHolder, item: SLPhotoAlbumBean) {
        val ivBg: ImageView = holder.getView(R.id.iv_choose_pic)
        Glide.with(mcontext)
            .load(item.path)
            .into(ivBg)
        if (item.isChoose) {
            holder.setImageResource(R.id.iv_choose_state, R.mipmap.iv_checkce_yes)
        } else {
            holder.setImageResource(R.id.iv_choose_state, R.mipmap.iv_check_no)
        }
    }

    fun updateItems(position: Int) {
        data[position].isChoose = !data[position].isChoose
        notifyItemChanged(position)
    }

    /**
     * Clears every flag and then toggles the target, so the target always ends up chosen: flags
     * [true, false, true] with position 0 become [true, false, false].
     */
    fun updateSingleItems(position: Int) {
        data.let {
            for (i in 0 until it.size) {
                data[i].isChoose = false
            }
        }
        data[position].isChoose = !data[position].isChoose

        notifyDataSetChanged()
    }

    fun updateAllItems(ischoose: Boolean) {
        data.let {
            for (i in 0 until it.size) {
                data[i].isChoose = ischoose
            }
        }
        notifyDataSetChanged()
    }

}
