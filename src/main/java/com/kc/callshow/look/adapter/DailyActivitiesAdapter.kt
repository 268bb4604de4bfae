/*
 * Binds daily activity entries: Glide loads each avatar into the row's image view, and the
 * activity name fills the text view.
 */
package com.kc.callshow.look.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.callshow.look.R
import com.kc.callshow.look.bean.DailyActivitiesBean

class DailyActivitiesAdapter :
    BaseQuickAdapter<DailyActivitiesBean, BaseViewHolder>(R.layout.item_makemoney) {
    override fun convert(holder: BaseViewHolder, item: DailyActivitiesBean) {
        // The avatar is handed to Glide without an empty check.
        Glide.with(context).load(item.avatar)
            .into(holder.getView<ImageView>(R.id.iv_acitivties_avatar))
        holder.setText(R.id.tv_activities_name,item.activitiesName)
    }
}
