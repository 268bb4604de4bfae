/*
 * Shows a vertical list of daily activities built from five fixed entries, and opens a coin reward
 * dialog from a button whose clicks go through RxUtils.doubleClick. initView creates the adapter
 * and attaches it to the RecyclerView. initData then fills dataList and passes it to that adapter,
 * so initView has to run first or the lateinit adapter throws.
 */
package com.kc.callshow.look.ui.earncash

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kc.callshow.look.R
import com.kc.callshow.look.adapter.DailyActivitiesAdapter
import com.kc.callshow.look.bean.DailyActivitiesBean
import com.kc.callshow.look.dialog.CoinRewardDialog
import com.kc.callshow.look.ui.base.BaseFragment
import com.kc.callshow.look.util.RxUtils

class EarnCashFragment : BaseFragment() {
    lateinit var adapter: DailyActivitiesAdapter
    /**
     * initData only appends to this list and never clears it, so each call adds five more entries.
     */
    var dataList: MutableList<DailyActivitiesBean> = ArrayList()

    override fun setLayoutResId(): Int {
        return R.layout.fragment_makemoney
    }

    override fun initView() {
        initAdapter()

        RxUtils.doubleClick(requireView().findViewById(R.id.btn_speed_finish),object :RxUtils.OnEvent{
            override fun onEventClick() {
                CoinRewardDialog(requireActivity()).show()
            }

        })
    }

    private fun initAdapter() {
        adapter = DailyActivitiesAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_daily_activities).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_daily_activities).layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
    }

    override fun initData() {
        // Four of the entries use the call-show icon and the second uses the red-bag icon. All
        // five share the same text and numbers.
        dataList.add(
            DailyActivitiesBean(
                R.mipmap.icon_callshow_progress, "每日设置来电秀", 50, 2, 10, 1
            )
        )
        dataList.add(
            DailyActivitiesBean(
                R.mipmap.icon_redbag_progress, "每日设置来电秀", 50, 2, 10, 1
            )
        )
        dataList.add(
            DailyActivitiesBean(
                R.mipmap.icon_callshow_progress, "每日设置来电秀", 50, 2, 10, 1
            )
        )
        dataList.add(
            DailyActivitiesBean(
                R.mipmap.icon_callshow_progress, "每日设置来电秀", 50, 2, 10, 1
            )
        )
        dataList.add(
            DailyActivitiesBean(
                R.mipmap.icon_callshow_progress, "每日设置来电秀", 50, 2, 10, 1
            )
        )
        // setList hands the filled list to the adapter, and notifyDataSetChanged then asks for a
        // full redraw.
        adapter.setList(dataList)
        adapter.notifyDataSetChanged()
    }
}
