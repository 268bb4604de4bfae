/*
 * Binds call-show video tiles with a rounded preview image and a name. It marks a tile by making
 * iv_bg visible when the tile's downloaded file path equals the path stored under the MMKV key
 * "CallPhoneVideo".
 */
package com.kc.callshow.look.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.callshow.look.R
import com.kc.callshow.look.bean.VideoListBean
import com.kc.callshow.look.callshow.CheckDefaultUtil
import com.kc.callshow.look.download.DownloadHelper
import com.kc.callshow.look.util.MmkvUtil
import com.kc.callshow.look.view.CircleCornerForm
import com.squareup.picasso.Picasso

class YLDVideoListAdapter : BaseQuickAdapter<VideoListBean.DataDTO, BaseViewHolder>(R.layout.yld_item_video_list) {

    override fun convert(holder: BaseViewHolder, item: VideoListBean.DataDTO) {
        val imageView = holder.getView<ImageView>(R.id.iv_video)
        if (!TextUtils.isEmpty(item.pvurl)) {
            Picasso.get().load(item.pvurl).transform(CircleCornerForm(12)).into(imageView)
        }

        if (!TextUtils.isEmpty(item.nm)) {
            holder.setText(R.id.tv_name,item.nm)
        }
        //添加保电背景
        if (!CheckDefaultUtil.isDefaultPhoneCallApp(context))
            MmkvUtil.set("CallPhoneVideo","")
        if(DownloadHelper.getVideoSavePath(item.url) == MmkvUtil.getString("CallPhoneVideo")){
            holder.setVisible(R.id.iv_bg,true)
        }else{
            holder.setVisible(R.id.iv_bg,false)
        }
    }
}
