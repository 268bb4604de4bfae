/*
 * Binds each history video to a grid cell: its preview image, its nm as the name, a marker when
 * its saved video path matches the value stored under CallPhoneVideo, and a picking checkbox. The
 * list is shared by reference, so selection flags written here are seen by whoever holds the list.
 * Row taps report only the view and the current adapter position, and checkbox taps report the
 * bean's id together with the CheckBox.
 */
package com.kc.callshow.look.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kc.callshow.look.R
import com.kc.callshow.look.bean.VideoListBean
import com.kc.callshow.look.download.DownloadHelper
import com.kc.callshow.look.util.MmkvUtil
import com.kc.callshow.look.view.CircleCornerForm
import com.squareup.picasso.Picasso

/**
 * The call-show history grid. While canEdit is false the rows are being picked: each shows a
 * checkbox, and a tap on it flips the row's isSelected before the listener hears of it.
 */
class HistoryAdapter(private val context: Context, private val list: MutableList<VideoListBean.DataDTO>) :
    RecyclerView.Adapter<HistoryAdapter.Holder>() {

    /**
     * Read only while binding, so after changing it the caller has to rebind the rows, for example
     * with notifyDataSetChanged, before the checkboxes appear or hide.
     */
    var canEdit = true
    private var checkBoxListener: OnCheckBoxClickListener? = null
    private var itemListener: OnItemClickListener? = null

    interface OnCheckBoxClickListener {
        fun onItemClick(id: String, checkbox: CheckBox?)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    fun setOnCheckBoxClickListener(listener: OnCheckBoxClickListener) {
        checkBoxListener = listener
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemListener = listener
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val ivVideo: ImageView = view.findViewById(R.id.iv_video)
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val ivBg: ImageView = view.findViewById(R.id.iv_bg)
        val cbCheck: CheckBox = view.findViewById(R.id.cb_check)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_history, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        if (!bean.pvurl.isNullOrEmpty()) {
            Picasso.get().load(bean.pvurl).transform(CircleCornerForm(12)).into(holder.ivVideo)
        }
        holder.tvName.text = bean.nm
        // The path is derived from the URL alone, so every row whose URL maps to the stored path
        // shows the marker.
        holder.ivBg.visibility =
            if (DownloadHelper.getVideoSavePath(bean.url) == MmkvUtil.getString("CallPhoneVideo")) View.VISIBLE else View.GONE
        holder.cbCheck.visibility = if (canEdit) View.GONE else View.VISIBLE
        // Restored from the bean on every bind because holders are recycled and would otherwise
        // show another row's state.
        holder.cbCheck.isChecked = bean.isSelected
        holder.cbCheck.setOnClickListener {
            // The CheckBox toggles its own checked state on click, and this flip keeps the bean in
            // step with it; the listener receives the CheckBox so it can read the new state.
            bean.isSelected = !bean.isSelected
            checkBoxListener?.onItemClick(bean.id ?: "", holder.cbCheck)
        }
        // adapterPosition is read at click time, so the reported position accounts for inserts and
        // removals made after binding; it is NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener { itemListener?.onItemClick(it, holder.adapterPosition) }
    }
}
