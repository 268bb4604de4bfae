/*
 * Requests the hot-search terms with a fixed a value and a fresh random tc, then inflates one
 * layout_flow_txt tag per returned term into fl_jishenyiqu. Each tag's click handler runs the
 * whole search path in order: it hides the keyboard, sets searchContent and the ring_r box,
 * inserts the term into searchHiUtils, redraws the history list, pauses playback, and only then
 * calls toRefreshSearchData. It is a suspend extension, so it must be called from a coroutine
 * while the fragment's view exists.
 */
package com.kc.callshow.look.ui.ring

import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kc.callshow.look.R
import com.kc.callshow.look.ext.click
import com.kc.callshow.look.http.CommonRetrofitClient
import com.kc.callshow.look.http.VIDEO_URL
import java.util.HashMap
import java.util.UUID

/**
 * Rebuilds the tag flow from the server list. Each tag runs a search when tapped.
 */
internal suspend fun YCRingFragment.loadHotSearchList() {
    try {
        val map = HashMap<String, Any>()
        map["a"] = "d5be54d3df6bddba"

        // tc is a new dash-free UUID on every call, so no two requests share it.
        map["tc"] = UUID.randomUUID().toString().replace("-", "")

        val bean = CommonRetrofitClient(VIDEO_URL).service.getRmSearchList(map)

        // Old tags are removed first, so repeated loads do not stack duplicate tags.
        requireView().findViewById<FlowLayout>(R.id.fl_jishenyiqu).removeAllViews()
        // A null data throws here and goes to toException, which leaves the flow empty.
        for (i in 0 until bean.data!!.size) {
            // Inflating with no parent means the layout root's own layout attributes are not
            // applied; addView then gives it default ones.
            val tagView = LayoutInflater.from(requireActivity())
                .inflate(R.layout.layout_flow_txt, null, false)
            val tagText = tagView.findViewById<TextView>(R.id.tv_value)
            tagText.text = bean.data!![i]
            requireView().findViewById<FlowLayout>(R.id.fl_jishenyiqu).addView(tagView)

            tagText.click {
                toHideSoft()

                // The tag text becomes the search term, fills the box and is saved to history
                // before the search runs.
                searchContent = bean.data!![i]
                requireView().findViewById<EditText>(R.id.ring_r).setText(
                    Editable.Factory.getInstance().newEditable(bean.data!![i])
                )
                searchHiUtils!!.insertHistory(bean.data!![i])

                // History is read after the insert, so the tapped term is already in it, and the
                // ll_no_search_history view is shown only when that list has entries.
                val ssHistory = searchHiUtils!!.getHistoryList()
                if (ssHistory.isEmpty()) requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                    View.GONE else {
                    requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                        View.VISIBLE

                    // The list from historyList is reversed before it is displayed.
                    ssHistory.reverse()

                    searchHistoryAdapter?.setNewInstance(ssHistory)
                    searchHistoryAdapter?.notifyDataSetChanged()
                    requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).adapter =
                        searchHistoryAdapter
                }


                status = "flow"
                // Any playing audio is paused before the search results are refreshed.
                if (isPlaying()) {
                    pause()
                }
                toRefreshSearchData()


            }

        }
    } catch (e: Exception) {
        // A failed request lands here before removeAllViews runs, so the tags from the previous
        // load stay shown.
        toException(e)
    }

}
