/*
 * Lists device videos that last 15 to 30 seconds in a two-column grid and lets the user pick one
 * as the video shown for calls. Picking a video stores its content URI in localUrl. The activity
 * then makes sure this app is the default dialer, asking the system for that role when needed.
 * Once the role is held and the user confirms a dialog, the URI is saved through MmkvUtil under
 * CallPhoneVideo. A setCallPhone event is then posted on EventBus, and the activity finishes with
 * RESULT_OK.
 */
package com.kc.callshow.look.callshow

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.telecom.TelecomManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kc.callshow.look.R
import com.kc.callshow.look.adapter.VideoLocalListAdapter
import com.kc.callshow.look.bean.MessageWrap
import com.kc.callshow.look.bean.VideoInfo
import com.kc.callshow.look.dialog.SettingCallshowDialog
import com.kc.callshow.look.ui.base.BaseActivity
import com.kc.callshow.look.util.LogUtils
import com.kc.callshow.look.util.MmkvUtil
import com.kc.callshow.look.util.StatusBarUtil
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

class LocalVideoListActivity : BaseActivity() {
    private var localUrl: String? = null
    private var localVideoListAdapter:VideoLocalListAdapter?=null
    private val mVideoInfos = ArrayList<VideoInfo>()
    /**
     * Matches the default-dialer role request in onActivityResult; other request codes are only
     * passed to super.
     */
    private val REQUEST_CODE_DEFAULT_DIALER = 102
    //要查询的列
    private val sLocalVideoColumns = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DURATION
    )
    /**
     * SQL BETWEEN is inclusive, so a video of exactly 15000 or 30000 ms is kept.
     */
    private val selection = MediaStore.Video.Media.DURATION + " between ? and ?"

    /**
     * The bounds are in milliseconds because DURATION is stored in ms: 15 s becomes "15000" and 30
     * s becomes "30000".
     */
    private val selectionArgs = arrayOf(
            TimeUnit.MILLISECONDS.convert(15, TimeUnit.SECONDS).toString(),
            TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS).toString()
    )
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_local_history_top))
        StatusBarUtil.darkMode(this,true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
             finish()
        }
        val rcv = findViewById<RecyclerView>(R.id.rcv_local_video)
        rcv.layoutManager = GridLayoutManager(this,2,RecyclerView.VERTICAL, false)
    }

    override fun initData()
    {
         initVideoData()
    }
    private fun initVideoData() {
      val cursor = contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            sLocalVideoColumns,
            selection,
            selectionArgs,
            null
    )
      // A null cursor skips everything, leaving both the list and the empty view as the layout
      // declares them.
      cursor?.use {
          val idColumn = it.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
          val durationColumn = it.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)

          while (it.moveToNext()) {
              // Only whether the thumbnail exists is used: a video whose mini thumbnail cannot be
              // made is left out of the list.
              val videoThumbBmp = MediaStore.Video.Thumbnails.getThumbnail(contentResolver,
                      it.getLong(idColumn), MediaStore.Video.Thumbnails.MINI_KIND, null)
              if (videoThumbBmp != null) {
                  val video = VideoInfo()
                  video.id = it.getLong(idColumn)
                  video.duration = it.getInt(durationColumn)
                  video.contentUri = ContentUris.withAppendedId(
                          MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                          video.id
                  )
                  LogUtils.e("local video $video")
                  mVideoInfos.add(video)
              }
              }
          // When no video matches, the grid is swapped for the empty-state layout.
          if(mVideoInfos.size<=0){
              findViewById<RecyclerView>(R.id.rcv_local_video).visibility= View.GONE
              findViewById<LinearLayout>(R.id.ll_no_video).visibility= View.VISIBLE
          }else{
              findViewById<RecyclerView>(R.id.rcv_local_video).visibility= View.VISIBLE
              findViewById<LinearLayout>(R.id.ll_no_video).visibility= View.GONE
              // The adapter and its click listener are set up once; later calls only refresh the
              // existing adapter.
              if (localVideoListAdapter == null) {
                  localVideoListAdapter = VideoLocalListAdapter()
                  findViewById<RecyclerView>(R.id.rcv_local_video).adapter = localVideoListAdapter
                  localVideoListAdapter?.setNewInstance(mVideoInfos)
                  // The position indexes mVideoInfos, the same list that was handed to the
                  // adapter.
                  localVideoListAdapter!!.setOnItemClickListener { _, _, position ->
                      localUrl = mVideoInfos[position].contentUri.toString()
                      toSetCall()
                  }
              }else{
                  localVideoListAdapter?.notifyDataSetChanged()
              }

              // This toast appears on every load that finds at least one video.
              Toast.makeText(this,"已为您过滤掉比较大的本地视频！",Toast.LENGTH_SHORT).show()
          }
      }


    }
    /**
     * Below API 23, or on devices with no screen to change the default dialer, only a toast is
     * shown and nothing is saved.
     */
    private fun toSetCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (CheckDefaultUtil.isDefaultPhoneCallApp(this)) {
                setDefaultCall()
            } else {
                val intent = Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                intent.putExtra(
                    TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                    this.packageName
                )
                // Without this check, startActivityForResult would throw ActivityNotFoundException
                // when no activity handles the intent.
                if (intent.resolveActivity(packageManager) != null) {
                    startActivityForResult(intent,  REQUEST_CODE_DEFAULT_DIALER)
                } else {
                    Toast.makeText(this, "该手机暂不支持设置默认电话应用！", Toast.LENGTH_LONG).show()
                }
            }
        } else {
            Toast.makeText(this, "Android 6.0 以上才支持修改默认电话应用！", Toast.LENGTH_LONG).show()
        }
    }
    /**
     * Nothing is saved or posted until the dialog's sure listener fires.
     */
    private fun setDefaultCall() {
        val dialog = SettingCallshowDialog(this)
        dialog.setSureListener(object : SettingCallshowDialog.Listener {
            override fun onClick() {
                MmkvUtil.set("CallPhoneVideo",localUrl)
                EventBus.getDefault().post(MessageWrap.getInstance("setCallPhone"))
                setResult(RESULT_OK)
                finish()
            }
        })
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.d("set default callback $resultCode")
        // Any result other than RESULT_OK, including the user declining, shows the failure dialog
        // instead of saving.
        if (requestCode == REQUEST_CODE_DEFAULT_DIALER) {
            if (resultCode== Activity.RESULT_OK) {
                setDefaultCall()
            } else {
                toShowPermissionFail()
            }
        }
    }
    /**
     * The dialog is built in mode 1 and its sure listener is empty, so confirming it takes no
     * further action.
     */
    private fun toShowPermissionFail() {
        val dialog = SettingCallshowDialog(this, 1)
        dialog.setSureListener(object : SettingCallshowDialog.Listener {
            override fun onClick() {

            }
        })
        dialog.show()
    }
    override fun setLayoutId(): Int {
        return R.layout.ac_local_video
    }

}
