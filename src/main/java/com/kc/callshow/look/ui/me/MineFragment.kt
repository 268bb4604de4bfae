/*
 * Builds the personal settings screen: once its view exists, it pads the top bar for the status
 * bar and binds each row, through RxUtils.doubleClick, to one action. That action opens an
 * activity, opens an agreement page with WebviewHelper, or logs a MobclickAgent event and then
 * does one of those. The local video row goes through checkAndRequestPermission. That method asks
 * for both storage permissions only while a persisted MMKV flag is unset, and afterwards only
 * checks them. It opens LocalVideoListActivity when they are granted and a PermissionWarningDialog
 * otherwise.
 */
package com.kc.callshow.look.ui.me

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import com.kc.callshow.look.R
import com.kc.callshow.look.callshow.LocalVideoListActivity
import com.kc.callshow.look.dialog.PermissionWarningDialog
import com.kc.callshow.look.ui.base.BaseFragment
import com.kc.callshow.look.ui.web.WebviewHelper
import com.kc.callshow.look.util.MmkvUtil
import com.kc.callshow.look.util.PermissionUtils
import com.kc.callshow.look.util.RxUtils
import com.kc.callshow.look.util.StatusBarUtil
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import io.reactivex.functions.Consumer
import org.jetbrains.anko.support.v4.startActivity

/**
 * 我的
 */
class MineFragment : BaseFragment() {

    override fun setLayoutResId() = R.layout.fragment_me

    override fun initView() {

        // Uses activity!! and requireView(), so this must run while the fragment is attached and
        // its view exists; either call throws otherwise.
        StatusBarUtil.setPaddingSmart(activity!!, requireView().findViewById(R.id.rl_mine_top))

        RxUtils.doubleClick(requireView().findViewById(R.id.rl_call_show),
            object : RxUtils.OnEvent {
                override fun onEventClick() {

                    startActivity<CallHistoryActivity>()
                }

            })

        RxUtils.doubleClick(requireView().findViewById(R.id.rl_set_local),
            object : RxUtils.OnEvent {
                override fun onEventClick() {

                    // Storage access is settled before the local video list can open.
                    checkAndRequestPermission()
                }

            })

        RxUtils.doubleClick(
            requireView().findViewById(R.id.rl_setting),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    startActivity<MineActivity>()

                }

            })

        RxUtils.doubleClick(requireView().findViewById(R.id.rl_xy),
            object : RxUtils.OnEvent {
                override fun onEventClick() {

                    // Logs the event id first, then opens the agreement page by its key with the
                    // given title.
                    MobclickAgent.onEvent(context, "yhxy")

                    WebviewHelper.showAgreement(
                        context,
                        "user_agreement",
                        "用户协议"
                    )

                }

            })


        RxUtils.doubleClick(requireView().findViewById(R.id.rl_ys),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    MobclickAgent.onEvent(context, "ysxy")

                    WebviewHelper.showAgreement(
                        context,
                        "privacy_agreement",
                        "隐私协议"
                    )

                }

            })

        RxUtils.doubleClick(requireView().findViewById(R.id.rl_gywm),
            object : RxUtils.OnEvent {
                override fun onEventClick() {

                    MobclickAgent.onEvent(activity, "gywm")

                    startActivity<AboutUsActivity>()

                }

            })

        RxUtils.doubleClick(requireView().findViewById(R.id.rl_yjfk_mine),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    MobclickAgent.onEvent(activity, "yjfk")
                    startActivity<FeedbackActivity>()
                }

            })


        RxUtils.doubleClick(requireView().findViewById(R.id.rl_sdk),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // Unlike the agreement rows above, this one logs no analytics event and passes
                    // requireContext(), which throws when the fragment is detached rather than
                    // passing null.
                    WebviewHelper.showAgreement(
                        requireContext(),
                        "sdk_list_agreement",
                        "第三方SDK列表"
                    )

                }

            })

        RxUtils.doubleClick(requireView().findViewById(R.id.rl_detailed),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    WebviewHelper.showAgreement(
                        requireContext(),
                        "detailed_list_agreement",
                        "收集个人信息明示清单"
                    )

                }

            })
    }

    /**
     * The stored flag picks the path. On the first tap it is set to true before the request result
     * arrives, so every later tap takes the check-only branch, even if the first request was
     * denied or dismissed.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        if (!MmkvUtil.getBoolean("isVideoListReqPerREADWRITE")) {
            //只在首次进入时申请权限，之后只检查授权状态
            MmkvUtil.set("isVideoListReqPerREADWRITE", true)
            // requestEachCombined folds both permissions into one Permission whose granted is true
            // only when both were granted, so accept runs once per request.
            RxPermissions(this)
                .requestEachCombined(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                )
                .subscribe(object : Consumer<Permission> {
                    override fun accept(permission: Permission?) {
                        if (permission!!.granted) {
                            startActivity<LocalVideoListActivity>()
                        } else {
                            PermissionWarningDialog(activity!!).show()
                        }
                    }
                })
        } else {
            // Later taps only check the current grant state; no RxPermissions request is made on
            // this path, so the warning dialog is the only response to a missing grant.
            if (PermissionUtils.isGranted(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                )
            ) {
                startActivity<LocalVideoListActivity>()
            } else {
                PermissionWarningDialog(activity!!).show()
            }
        }
    }

    /**
     * Nothing is loaded here; all setup happens in initView.
     */
    override fun initData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun onResume() {
        super.onResume()
    }

}
