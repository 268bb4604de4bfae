/*
 * Shows a vertical list that moves one item per swipe. initView attaches a PagerSnapHelper,
 * appends one empty DataDTO to mList, sets the layout manager and adapter, then jumps to
 * mPosition. The adapter inflates an item layout for each row but binds no data to it.
 */
package com.kc.callshow.look.ui.redenvelope

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.kc.callshow.look.R
import com.kc.callshow.look.adapter.BaseRecAdapter
import com.kc.callshow.look.adapter.BaseRecViewHolder
import com.kc.callshow.look.bean.VideoListBean
import com.kc.callshow.look.bean.VideoListBean.DataDTO
import com.kc.callshow.look.ui.base.BaseFragment

class VideoFragment : BaseFragment() {
    /**
     * Adapter index scrolled to at the end of initView, so it must be set before the view is
     * built; left at 0 it shows the first item.
     */
    var mPosition = 0
    var mList: MutableList<VideoListBean.DataDTO>? = ArrayList()
    private var videoAdapter: VideoAdapter? = null

    private var layoutManager: LinearLayoutManager? = null
    private var snapHelper: PagerSnapHelper? = null
    override fun setLayoutResId(): Int {
        return R.layout.frag_video_list
    }

    override fun initView() {
        snapHelper = PagerSnapHelper()
        snapHelper!!.attachToRecyclerView(requireView().findViewById(R.id.rv_video_list))

        // Each initView call appends another empty entry to the same list, and a null mList adds
        // nothing, which leaves the adapter with no rows.
        mList?.add(DataDTO())


        videoAdapter = VideoAdapter(mList)
        layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.rv_video_list).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_video_list).adapter = videoAdapter

        // Runs after the layout manager and adapter are set, since RecyclerView needs a layout
        // manager to scroll; an index past the last row leaves the view where it is.
        requireView().findViewById<RecyclerView>(R.id.rv_video_list).scrollToPosition(mPosition)
    }

    override fun initData() {}
    inner class VideoAdapter(list: List<DataDTO>?) :
        BaseRecAdapter<DataDTO, BaseRecViewHolder>(list) {
        override fun onCreateHolder(): BaseRecViewHolder {
            return BaseRecViewHolder(getViewByRes(R.layout.item_video_coin_detail))
        }

        /**
         * Binds nothing, so every row shows its inflated layout unchanged.
         */
        override fun onHolder(holder: BaseRecViewHolder, bean: DataDTO, position: Int) {
        }
    }
}
