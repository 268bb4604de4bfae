/*
 * Stores the tapped search item as mAudioBean and then calls checkAndRequestPermission, as the
 * column list's set listener does.
 */
package com.kc.callshow.look.ui.ring

import com.kc.callshow.look.adapter.SearchAdapter
import com.kc.callshow.look.bean.ColumnListBean

class YCRingFragmentSearchListener(private val fragment: YCRingFragment) : SearchAdapter.Listener {
    override fun onClick(bean: ColumnListBean.Data) {
        fragment.mAudioBean = bean
        fragment.checkAndRequestPermission()
    }

}
