/*
 * Shows two wheels of languages, one for the source and one for the target, both filled once from
 * the view model's translations list. Each wheel's selection is stored in fromIndex or toIndex.
 * Confirming passes the label and content of both chosen entries to the listener and then
 * dismisses. If the list has not arrived or no listener is set, confirm only closes the dialog.
 */
package com.kc.callshow.look.ui.translation

import android.animation.AnimatorSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer

import com.kc.callshow.look.R
import com.kc.callshow.look.dialog.BaseDialog
import com.kc.callshow.look.vm.TranslationViewModel

class TranslationDialog(
    val mContext: FragmentActivity,
    var mViewModel: TranslationViewModel
) : BaseDialog(mContext) {
    var listener: OnSelectContentListener? = null
    var fromData: MutableList<TranslationBean> = mutableListOf()
    var toData: MutableList<TranslationBean> = mutableListOf()
    /**
     * Both indexes start at 1 and change only when a wheel reports a selection; confirm reads them
     * as positions in fromData and toData.
     */
    var fromIndex = 1
    var toIndex = 1
    override fun init() {
        initView()
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_translation
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    private fun initView() {
        fromData = mutableListOf()
        toData = mutableListOf()
        // Asks the view model to load; the results arrive through the translations observer below.
        mViewModel.getTranslations()
        // The observer is tied to the activity's lifecycle, not the dialog's, so it takes the list
        // once and then lets go: a later emission would append it a second time.
        mViewModel.translations.observe(mContext, object : Observer<List<TranslationBean>> {
            override fun onChanged(languages: List<TranslationBean>?) {
                languages?.let {
                    mViewModel.translations.removeObserver(this)
                    findViewById<WheelView>(R.id.ry_form).apply {
                        fromData.addAll(it)
                        setItems(fromData)
                    }
                    findViewById<WheelView>(R.id.ry_to).apply {
                        toData.addAll(it)
                        // The target wheel drops the entry at position 1 of the shared list. The
                        // list therefore needs at least two entries, and after index 0 the target
                        // positions are shifted by one against the source wheel.
                        toData.removeAt(1)
                        setItems(toData)
                    }
                }
            }
        })
        findViewById<WheelView>(R.id.ry_form).setOnWheelViewListener(object :
            WheelView.OnWheelViewListener {
            override fun onSelected(selectedIndex: Int, item: String?) {
                fromIndex = selectedIndex
            }
        })
        findViewById<WheelView>(R.id.ry_to).setOnWheelViewListener(object :
            WheelView.OnWheelViewListener {
            override fun onSelected(selectedIndex: Int, item: String?) {
                toIndex = selectedIndex
            }
        })

        findViewById<TextView>(R.id.tv_cancle).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })
        findViewById<ImageView>(R.id.iv_down).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener?.let {
                    // Both lists stay empty until the observer has run, so this skips the callback
                    // when no languages were loaded; the indexes are used as they stand.
                    if (fromData.size > 0 && toData.size > 0) {
                        it.sure(
                            fromData[fromIndex].label,
                            toData.get(toIndex).label,
                            fromData.get(fromIndex).content,
                            toData.get(toIndex).content
                        )
                    }
                }
                // Dismisses whether or not the listener was called.
                dismiss()
            }
        })
    }

    fun setOnSelectButtonListener(listener: OnSelectContentListener?) {
        this.listener = listener
    }

    interface OnSelectContentListener {
        fun sure(from: String, to: String, fromTxt: String, toTxt: String)
    }
}
