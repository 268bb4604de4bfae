/*
 * Lists saved call-show history in a two-column grid and lets the user pick entries and delete
 * them. init sets whether the edit button shows, then dealData refills mHistoryList from
 * ShowResultUtils in reversed order and binds or refreshes the adapter and its listeners. The edit
 * button works in two steps: the first tap switches rows into selection mode, and the second opens
 * a confirm dialog whose sure() runs deleteHistory, then toDelete, then init again. This activity
 * stays registered on EventBus from initView until onDestroy, so it also receives the setCallPhone
 * events that it posts itself.
 */
package com.kc.callshow.look.ui.me

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kc.callshow.look.R
import com.kc.callshow.look.adapter.HistoryAdapter
import com.kc.callshow.look.bean.MessageWrap
import com.kc.callshow.look.bean.VideoListBean
import com.kc.callshow.look.callshow.VideoListActivity
import com.kc.callshow.look.dialog.ClearHistoryDialog
import com.kc.callshow.look.ui.base.BaseActivity
import com.kc.callshow.look.util.LogUtils
import com.kc.callshow.look.util.MmkvUtil
import com.kc.callshow.look.util.ShowResultUtils
import com.kc.callshow.look.util.StatusBarUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CallHistoryActivity : BaseActivity() {
    /**
     * Starts true. The first tap on the edit button turns it false and nothing here sets it back,
     * so every later tap goes to confirmDelete.
     */
    private var canEdit = true
    private var adapter: HistoryAdapter? = null
    private var mHistoryList = mutableListOf<VideoListBean.DataDTO>()
    override fun setLayoutId(): Int {
        return R.layout.ac_call_history

    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_call_history_top))
        StatusBarUtil.darkMode(this, false)
        findViewById<RecyclerView>(R.id.rcv_call_history).layoutManager = GridLayoutManager(this, 2)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // 编辑
        findViewById<TextView>(R.id.tv_edit).setOnClickListener {
            //初始是编辑状态
            if (canEdit) {
                //点击后应变为删除
                canEdit = false
                // startEdit passes canEdit, which is now false, to the adapter and leaves the
                // button disabled until the checkbox listener finds a selected row.
                startEdit()
            } else {
                confirmDelete()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        init()
    }

    private fun init() {
        if (ShowResultUtils.getHistoryList().size <= 0) {
            findViewById<TextView>(R.id.tv_edit).visibility = View.GONE
            //没有
        } else {
            //有
            findViewById<TextView>(R.id.tv_edit).visibility = View.VISIBLE
        }
        dealData()
    }

    private fun dealData() {
        mHistoryList.clear()
        val historyList = ShowResultUtils.getHistoryList()
        // On empty history the grid is hidden and the empty view is shown; the adapter and its
        // listeners are left untouched.
        if (historyList.size <= 0) {
            findViewById<RecyclerView>(R.id.rcv_call_history).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_no_video).visibility = View.VISIBLE
            return
        }
        // 倒序
        historyList.reverse()
        mHistoryList.addAll(historyList)
        // The adapter is created only once; later calls just notify it, because mHistoryList was
        // cleared and refilled in place rather than replaced.
        if (adapter == null) {
            adapter = HistoryAdapter(this, mHistoryList)
            findViewById<RecyclerView>(R.id.rcv_call_history).adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
        adapter?.let {
            it.setOnCheckBoxClickListener(object : HistoryAdapter.OnCheckBoxClickListener {
                override fun onItemClick(id: String, checkbox: CheckBox?) {
                    var canDel = false // 设置是否可以删除的标志变量
                    var checkedIds = ""

                    Log.e("historyIds", "" + id)
                    // Every row is scanned again on each checkbox tap. One or more selected rows
                    // enable the delete button and none disables it, so unchecking the last of two
                    // checked rows disables it.
                    for (bean in mHistoryList) {
                        if (bean.isSelected) {
                            canDel = true // 如果有选中的id，则将canDel标志变量设为true
                            if (TextUtils.isEmpty(checkedIds)) {
                                checkedIds += id
                                Log.e("historyIds111", checkedIds)

                            } else {
                                checkedIds += ",${id}"
                                Log.e("goodsIds222", checkedIds)

                            }
                        }
                    }
                    findViewById<TextView>(R.id.tv_edit).isEnabled = canDel // 根据canDel标志变量设置删除按钮是否可用
                }
            })

            it.setOnItemClickListener(object : HistoryAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    // Passes the whole current list and the tapped index to VideoListActivity.
                    VideoListActivity.actionStart(this@CallHistoryActivity, mHistoryList, position)

                }
            })
        }
    }

    fun setCanEdit(isCanEdit: Boolean) {
        adapter?.let {
            it.canEdit = isCanEdit
        }
    }

    fun notifyRows() {
        adapter?.let {
            // Rebinds every row, from 0 to the list size, after setCanEdit has changed the
            // adapter's flag.
            it.notifyItemRangeChanged(0, mHistoryList.size)
        }
    }

    private fun deleteHistory() {
        var ids = ""
        if (mHistoryList.size > 0) {
            for (dto in mHistoryList) {
                if (dto.isSelected) {
                    // Builds a comma-terminated id string: selected ids 5 and 9 give "5,9,", and
                    // toDelete skips the empty piece that split leaves after the last comma.
                    ids += dto.id.toString() + ","
                }
            }
            toDelete(ids)
        }
    }

    private fun toDelete(ids: String) {
        if (!TextUtils.isEmpty(ids)) {
            for (id in ids.split(",")) {
                if (!TextUtils.isEmpty(id)) {
                    findViewById<TextView>(R.id.tv_edit).isEnabled = false
                    // If the entry being deleted is the video stored under CallPhoneVideo, that
                    // key is emptied and setCallPhone is posted so that subscribers refresh.
                    if (id == ShowResultUtils.findIdByUrl(MmkvUtil.getString("CallPhoneVideo"))
                    ) {
                        MmkvUtil.set("CallPhoneVideo", "")
                        EventBus.getDefault()
                            .post(MessageWrap.getInstance("setCallPhone"))

                    }
                    // The !! throws if ShowResultUtils has no history entry for this id.
                    val deleteCall = ShowResultUtils.findHistoryById(id)!!
                    ShowResultUtils.deleteHistory(deleteCall)
                }
            }
            // Rebuilds the edit button's visibility and the list from storage once all deletions
            // are done.
            init()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun startEdit() {
        findViewById<TextView>(R.id.tv_edit).isEnabled = false
        findViewById<TextView>(R.id.tv_edit).text = "删除"
        setCanEdit(canEdit)
        notifyRows()
    }


    private fun confirmDelete() {
        val dialog = ClearHistoryDialog(this)
        dialog.setOnSelectButtonListener(object : ClearHistoryDialog.OnSelectButtonListener {
            override fun sure() {
                deleteHistory()
            }
        })
        dialog.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageWrap: MessageWrap) {
        // Only setCallPhone triggers a full redraw, delivered on the main thread; other messages
        // are ignored.
        if (messageWrap.message == "setCallPhone") {
            LogUtils.d("update list " + messageWrap.message)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
