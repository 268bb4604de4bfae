/*
 * Settings screen that shows the cache size and installed version, and wires taps for back, update
 * check, cache clearing, the push toggle, account unregistration and user-data deletion. An update
 * check is sent through mViewModel.getMainUpdate, and its answer comes back through the data
 * LiveData watched in startObserve. Unregistration takes two confirming dialogs, deletion takes
 * one, and both end by posting mWipeAndExitTask on mHandler 3000 ms later. That task resets stored
 * settings and history and deletes the callshow folder on external storage, keeping files named in
 * the saved call video or ring settings. It then pops all activities.
 */
package com.kc.callshow.look.ui.me

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.kc.callshow.look.R
import com.kc.callshow.look.bean.UpdateBean
import com.kc.callshow.look.bean.UpdateInfoBean
import com.kc.callshow.look.bean.UpdateRequest
import com.kc.callshow.look.dialog.ClearCacheDialog
import com.kc.callshow.look.dialog.ClearInfroDialog
import com.kc.callshow.look.dialog.FxVersionDialog
import com.kc.callshow.look.dialog.LogoutDialog
import com.kc.callshow.look.ext.AppConfig
import com.kc.callshow.look.ui.base.BaseVMActivity
import com.kc.callshow.look.util.ActivityUtil
import com.kc.callshow.look.util.AppSizeUtils
import com.kc.callshow.look.util.AppUtils
import com.kc.callshow.look.util.ChannelUtil
import com.kc.callshow.look.util.MmkvUtil
import com.kc.callshow.look.util.RxUtils
import com.kc.callshow.look.util.SPUtils
import com.kc.callshow.look.util.SearchHiUtils
import com.kc.callshow.look.util.ShowResultUtils
import com.kc.callshow.look.util.StatusBarUtil
import com.kc.callshow.look.util.ToastUtils
import com.kc.callshow.look.vm.MainViewModel
import com.umeng.analytics.MobclickAgent

import java.io.File

import org.koin.androidx.viewmodel.ext.android.getViewModel

class MineActivity : BaseVMActivity<MainViewModel>() {
    /**
     * Built on the first tap of rl_delete_user and reused after that; each tap sets a new sure
     * listener in place of the old one.
     */
    var deleteUserDialog: ClearInfroDialog? = null
    /**
     * First of the two unregistration dialogs, built lazily with argument 0 and reused across
     * taps.
     */
    var unregisterDialog: LogoutDialog? = null
    /**
     * Second unregistration dialog, built lazily with argument 1 in showUnregisterConfirm.
     */
    private var unregisterConfirmDialog: LogoutDialog? = null
    private var versionDialog: FxVersionDialog? = null
    override fun setLayoutId(): Int {
        return R.layout.ac_mine
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "setting")
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        StatusBarUtil.darkMode(this, true)
        //清除缓存
        findViewById<TextView>(R.id.iv_sz_qchc).text = AppSizeUtils.getCacheSize(this)
        //版本号
        val tvUpdate = findViewById<TextView>(R.id.iv_update_right)
        tvUpdate.text = "V " + AppUtils.getAppVersionName()
        //点击事件  -- 返回
        RxUtils.doubleClick(findViewById(R.id.iv_back), object : RxUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }

        })
        //点击事件  -- 检查更新
        RxUtils.doubleClick(findViewById(R.id.rl_update), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MineActivity, "jcgx")
                val request = UpdateRequest()
                request.appSource = "kkldx"
                request.channelName = ChannelUtil.getChannel(this@MineActivity)
                request.configKey = "version_message_info"
                // Nothing is shown here; the answer comes back asynchronously through
                // mViewModel.data, which startObserve handles.
                mViewModel.getMainUpdate(request)
            }

        })
        RxUtils.doubleClick(findViewById(R.id.rl_sz_qchc), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MineActivity, "qchc")
                // A plain string comparison: the toast shows only if getCacheSize writes an empty
                // cache exactly as "0.00B", and any other text opens the dialog.
                if (AppSizeUtils.getCacheSize(this@MineActivity) == "0.00B") {
                    Toast.makeText(this@MineActivity, "您的应用已经很干净了！", Toast.LENGTH_SHORT).show()
                    return
                }
                val clearCacheDialog = ClearCacheDialog(this@MineActivity)
                clearCacheDialog.setSureListener(object : ClearCacheDialog.Listener {
                    override fun onClick() {
                        AppSizeUtils.clearCache(this@MineActivity)
                        // The size is read again after clearing, so the label shows what is left.
                        findViewById<TextView>(R.id.iv_sz_qchc).text = AppSizeUtils.getCacheSize(this@MineActivity)
                    }
                })
                clearCacheDialog.show()

            }

        })

        // Starts from the stored "push" value, default false; the listener is attached afterwards,
        // so setting this first state writes nothing back.
        findViewById<CheckBox>(R.id.cb_push).isChecked =
            SPUtils.getInstance().getBoolean("push", false)
        findViewById<CheckBox>(R.id.cb_push).setOnCheckedChangeListener { buttonView, isChecked ->
            SPUtils.getInstance().put("push", isChecked)
        }

        //注销账号
        RxUtils.doubleClick(findViewById(R.id.rl_delete), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (unregisterDialog == null) {
                    unregisterDialog = LogoutDialog(this@MineActivity,0)
                }
                // Agreeing here does not wipe anything; it only opens the second confirmation
                // dialog.
                unregisterDialog!!.setSureListen(object : LogoutDialog.OnClickListen {
                    override fun onClickAgree() {
                        showUnregisterConfirm()
                    }
                })
                unregisterDialog!!.show()
            }

        })

        //删除用户信息 点击事件
        RxUtils.doubleClick(findViewById(R.id.rl_delete_user), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (deleteUserDialog == null) {
                    deleteUserDialog = ClearInfroDialog(this@MineActivity)
                }
                deleteUserDialog!!.setSureListen(object : ClearInfroDialog.OnClickListen {
                    override fun onClickSure() {
                        Toast.makeText(this@MineActivity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT)
                            .show()
                        // The wipe runs on the main looper after 3000 ms, which leaves the toast
                        // on screen before the app exits.
                        mHandler.postDelayed(mWipeAndExitTask, 3000)
                    }
                })
                deleteUserDialog!!.show()
            }
        })
    }

    /**
     * Shared by both exit flows, which post mWipeAndExitTask on it.
     */
    var mHandler = Handler(Looper.getMainLooper())
    fun showUnregisterConfirm() {
        if (unregisterConfirmDialog == null) {
            unregisterConfirmDialog = LogoutDialog(this, 1)
        }
        unregisterConfirmDialog!!.setSureListen(object : LogoutDialog.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(this@MineActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT)
                    .show()
                mHandler.postDelayed(mWipeAndExitTask, 3000)
            }
        })
        unregisterConfirmDialog!!.show()
    }

    private fun deleteAllLocalData() {
        // Drops every callback still queued on mHandler, such as a second wipe task from
        // confirming twice within 3 s, so the wipe that is running now does not run again.
        mHandler.removeCallbacksAndMessages(null)
        // Resets the stored permission value, the agreement flag and the push switch, then clears
        // search and result history.
        MmkvUtil.set("permission", 0L)
        AppConfig.saveAgreement(false)
        SPUtils.getInstance().put("push", false)
        SearchHiUtils().clearHistory()
        ShowResultUtils.clearHistory()
        // Target is the callshow folder directly under the external storage root.
        deleteDir(Environment.getExternalStorageDirectory().getPath()+ File.separator +"callshow")

    }

    private fun deleteDir(path: String) {
        // Without write permission this returns silently and no files are removed.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        deleteDirAndFile(File(path))
    }

    private fun deleteDirAndFile(file: File?) {
        // Only an existing directory is processed, so a missing path or a plain file is a no-op.
        if (file == null || !file.exists() || !file.isDirectory) return
        // Files are deleted one by one and each subdirectory is handled by recursion, so the tree
        // is emptied from the bottom up.
        for (f in file.listFiles()!!) {
            if (f.isFile) {
                //来电视频
                if (MmkvUtil.getString("CallPhoneVideo") != null && MmkvUtil.getString("CallPhoneVideo")!!
                        .contains("" + f)
                ) {
                    // A file whose path appears in the saved call video setting is kept; the rest of
                    // the directory is still visited.
                    continue
                }
                //来电铃声
                if (MmkvUtil.getString("CallShowRing") != null && MmkvUtil.getString("CallShowRing")!!
                        .contains("" + f)
                ) {
                    // The same keep rule applies to any file whose path appears in the saved call
                    // ring setting.
                    continue
                }
                f.delete()
            } else if (f.isDirectory) {
                deleteDirAndFile(f)
            }
        }
        // File.delete removes a directory only when it is empty, so a folder that still holds a
        // kept file stays in place.
        file.delete()
    }

    /**
     * Posted by both confirm flows; it wipes local data first and only then closes every activity
     * held by ActivityUtil.
     */
    val mWipeAndExitTask: Runnable = Runnable {
        deleteAllLocalData()
        ActivityUtil.getInstance().popAllActivity()
    }

    override fun initData() {
    }


    override fun startObserve() {
        mViewModel.data
            ?.observe(this, object : Observer<UpdateBean> {


                override fun onChanged(updateBean: UpdateBean) {

                    // configValue is parsed as JSON before status is checked, so a status other
                    // than 1 still goes through the parse.
                    val update = Gson().fromJson(updateBean.configValue, UpdateInfoBean::class.java)

                    // Any status other than 1 ends in the up-to-date toast; with status 1 but no
                    // parsed versionId, nothing is shown.
                    if (updateBean.status == 1) {
                        if (update != null && update.versionId != null) {
                            val versionName = AppUtils.getAppVersionName()
                            // A dialog appears only when isUpdate reports the server version as
                            // newer than the installed one.
                            if (AppSizeUtils.isUpdate(versionName, update.versionId!!)) {
                                // The dialog receives the version, body, download URL and
                                // mustUpdate flag, and expects all four to be set whenever a newer
                                // version is reported.
                                versionDialog = FxVersionDialog(
                                    this@MineActivity,
                                    update.versionId!!,
                                    update.versionBody!!,
                                    update.downloadUrl!!,
                                    update.mustUpdate!!
                                )
                                versionDialog!!.show()
                            } else {
                                ToastUtils.showShort("您已是最新版本")
                            }
                        }
                    } else {
                        ToastUtils.showShort("您已是最新版本")
                    }

                }
            })
    }




    override fun initVM(): MainViewModel {
        // The view model comes from Koin's getViewModel, tied to this activity.
        return getViewModel()
    }

}
