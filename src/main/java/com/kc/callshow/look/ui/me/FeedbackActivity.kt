/*
 * Hosts a feedback form. The user picks a category from a radio group and types feedback text and
 * an 11-character contact. On submit, these are packed with the app version and device id into a
 * FeedbackBean and passed to the view model's getFeedback. startObserve listens to the view
 * model's feedback LiveData, shows each value it posts and closes the screen. A contact dialog
 * copies a fixed string to the clipboard. The layout, view model and observers are wired through
 * the BaseVMActivity hooks setLayoutId, initVM, initView and startObserve.
 */
package com.kc.callshow.look.ui.me

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import com.kc.callshow.look.R
import com.kc.callshow.look.bean.FeedbackBean
import com.kc.callshow.look.ui.base.BaseVMActivity
import com.kc.callshow.look.util.AppUtils
import com.kc.callshow.look.util.DeviceUtils
import com.kc.callshow.look.util.StatusBarUtil
import com.kc.callshow.look.util.StringUtils
import com.kc.callshow.look.util.ToastUtils
import com.kc.callshow.look.vm.FeedbackViewModel
import kotlinx.android.synthetic.main.ac_feedback.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackActivity : BaseVMActivity<FeedbackViewModel>() {
    /**
     * Category code sent with the feedback: rb_jy sets 1, rb_ts 2, rb_gz 3 and rb_qt 99. The
     * initial 1 is what gets sent if no radio button is ever checked.
     */
    var feedbackType: Int = 1
    /**
     * Created on the first showContact call and reused on later calls.
     */
    private var mDialog: Dialog? = null

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this,false)
        tv_title.text="意见反馈"
        iv_back.setOnClickListener{
            finish()
        }
        et_idea.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Reads the field's whole length rather than the change counts, so the toast fires
                // on every edit while the text holds 200 or more characters.
                if (et_idea.text.length >= 200) {
                    ToastUtils.showShort("已达到最大输入限制")
                }

            }
        })
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {


            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {



            }
        })
        // Each branch sets the code, paints the checked button dark and paints the other three
        // grey. A new button needs its own branch plus a grey line in every other branch.
        rg_feedback.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_gz -> {
                    feedbackType = 3
                    rb_gz.setTextColor(resources.getColor(R.color.color333333))
                    rb_ts.setTextColor(resources.getColor(R.color.color_BCBCBE))
                    rb_jy.setTextColor(resources.getColor(R.color.color_BCBCBE))
                    rb_qt.setTextColor(resources.getColor(R.color.color_BCBCBE))
                }
                R.id.rb_jy -> {
                    feedbackType = 1
                    rb_jy.setTextColor(resources.getColor(R.color.color333333))
                    rb_ts.setTextColor(resources.getColor(R.color.color_BCBCBE))
                    rb_gz.setTextColor(resources.getColor(R.color.color_BCBCBE))
                    rb_qt.setTextColor(resources.getColor(R.color.color_BCBCBE))
                }
                R.id.rb_ts -> {
                    feedbackType=2
                    rb_ts.setTextColor(resources.getColor(R.color.color333333))
                    rb_jy.setTextColor(resources.getColor(R.color.color_BCBCBE))
                    rb_gz.setTextColor(resources.getColor(R.color.color_BCBCBE))
                    rb_qt.setTextColor(resources.getColor(R.color.color_BCBCBE))

                }
                R.id.rb_qt -> {
                    feedbackType=99
                    rb_qt.setTextColor(resources.getColor(R.color.color333333))
                    rb_jy.setTextColor(resources.getColor(R.color.color_BCBCBE))
                    rb_ts.setTextColor(resources.getColor(R.color.color_BCBCBE))
                    rb_gz.setTextColor(resources.getColor(R.color.color_BCBCBE))
                }
            }
        }
        tv_commit.setOnClickListener{
            // Any contact whose raw, untrimmed length is not exactly 11 stops submission here,
            // before the emptiness checks run. For example, an empty field or 10 digits shows this
            // toast and returns.
            if (et_phone.getText().toString().length != 11) {
                ToastUtils.showShort("请输入正确的手机号码")
                return@setOnClickListener
            }
            // Feedback text that is empty after trimming blocks submission with a toast.
            if (StringUtils.isEmpty(et_idea.getText().toString().trim())) {
                ToastUtils.showShort("反馈内容或者联系人不能为空")
            } else if (StringUtils.isEmpty(et_phone.getText().toString().trim())) {
                ToastUtils.showShort("反馈内容或者联系人不能为空")
            } else {
                if (et_phone.getText().toString().length == 11) {
                    // Content and contact are trimmed before sending. Version and device id are
                    // looked up at the moment of submit.
                    val bean=FeedbackBean()
                    bean.appSource="kkldx"
                    bean.appVersion=AppUtils.getAppVersionName()
                    bean.deviceId=DeviceUtils.getUniqueDeviceId()
                    bean.content=et_idea.text.toString().trim()
                    bean.contactInformation=et_phone.text.toString().trim()
                    bean.feedbackType=feedbackType
                    mViewModel.getFeedback(bean)
                } else {
                    ToastUtils.showShort("反馈内容或者联系人不能为空")
                }
            }
        }
        tv_lxkf.setOnClickListener{
            showContact()
        }
    }

    override fun startObserve() {
        // Every value posted to feedback is shown as a toast and then ends the activity, whatever
        // its text says.
        mViewModel.feedback.observe(this, Observer {
            ToastUtils.showShort(it)
            finish()
        })
    }

    private fun showContact() {
        if (mDialog == null) {
            mDialog = Dialog(this, R.style.DialogTheme2)
        }
        // Content is set again on every call, so the close and copy listeners are bound to freshly
        // inflated views each time the dialog opens.
        mDialog!!.setContentView(R.layout.dialog_kefu)
        mDialog!!.findViewById<View>(R.id.iv_fock).setOnClickListener {
            mDialog!!.dismiss()
        }
        mDialog!!.findViewById<View>(R.id.tv_copy).setOnClickListener(View.OnClickListener {
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Puts a fixed plain-text string on the clipboard under the label "Label", replacing
            // the current primary clip.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", "123456789"))  /**把数据集设置（复制）到剪贴板*/
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        })
        // A tap outside the dialog dismisses it, as does the iv_fock view.
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.show()

    }

    override fun initVM(): FeedbackViewModel {
        return getViewModel()
    }

    override fun initData() {

    }


    override fun setLayoutId(): Int {
        return R.layout.ac_feedback
    }
}
