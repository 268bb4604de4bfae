/*
 * Lets the user pick images from the device's media store and hands the chosen file paths back to
 * the caller as an activity result. On start it reads the count of already chosen pictures and
 * contentType from the intent, then asks for storage permissions; once they are granted,
 * getSystemPhotoList queries MediaStore, keeps existing jpg, png, jpeg and bmp files and gives the
 * list to the adapter. Each tap on an item's choose icon toggles that entry through the adapter
 * and moves selectedCount, capped at 6 minus the already chosen count. The next step button
 * gathers the chosen paths in showProgress, and toPreview returns them before finishing: as an
 * SGPhotoAlbumBean with code 701 when contentType is 4, otherwise as a string list with code 101.
 */
package com.kc.callshow.look.ui.translation

import android.Manifest
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.kc.callshow.look.R
import com.kc.callshow.look.ui.base.BaseActivity
import com.kc.callshow.look.util.RxUtils
import com.kc.callshow.look.util.StatusBarUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar

/**
 * 翻译相册选择器
 *
 * */
class KJPhotoAlbumActivityWDSL() : BaseActivity() {

    /**
     * Each entry's isChoose flag must stay in step with selectedCount, since the count is only
     * changed alongside a tap that flips an entry.
     */
    private var paths: MutableList<SLPhotoAlbumBean> = mutableListOf()

    /**
     * Created on first use; getSystemPhotoList attaches it to the RecyclerView only after the list
     * has been loaded.
     */
    private val mAdapter by lazy {
        SLChoosePictureAdapter(this)
    }
    /**
     * Replaced with a fresh list on each showProgress run, so pressing next step again does not
     * pile up paths from an earlier run.
     */
    private var photos: MutableList<String> = mutableListOf()

    private var selectedCount = 0
    /**
     * Pictures counted as chosen before this screen opened; it shrinks the cap on new picks.
     */
    private var alreadySelectedCount = 0
    /**
     * getIntExtra never returns null, so this is non-null after initView even though it is
     * declared Int?.
     */
    private var contentType:Int? = 0
    override fun setLayoutId(): Int = R.layout.activity_photo_album

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }
        })
        intent?.run {
            alreadySelectedCount = getIntExtra("isSelectorqNumber",0)

            contentType = getIntExtra("contentType",0)
            if(contentType == 4){
                // With contentType 4 the cap becomes 6 - 5 = 1, so only one picture can be chosen.
                alreadySelectedCount = 5
            }
        }
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.ly_top_title))
        checkAndRequestPermission()

        mAdapter.setOnItemChildClickListener(object :
            OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                if (view.id == R.id.iv_choose_state) {
                    // The limit is 6 - alreadySelectedCount. For example, a tip of 2 allows 4 picks.
                    // At the limit, unchoosing a picture is still allowed because the check needs
                    // !isChoose.
                    if (selectedCount == (6 - alreadySelectedCount) && !paths[position].isChoose) {
                        Toast.makeText(
                            this@KJPhotoAlbumActivityWDSL,
                            "最多支持选择" + (6 - alreadySelectedCount) + "张",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // The counter is adjusted by reading isChoose after updateItems, so it
                        // moves the same way the entry's flag ended up.
                        mAdapter.updateItems(position)
                        if (paths[position].isChoose) {
                            selectedCount++
                        } else { selectedCount--
                        }
                    }
                    // The label is refreshed on every tap of the icon, including a tap that was
                    // refused at the limit.
                    findViewById<TextView>(R.id.tv_selector_number).setText("已选择图片${selectedCount}张")
                }
            }
        })
        RxUtils.doubleClick(findViewById(R.id.tv_next_step), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // With nothing chosen a toast is shown and the screen stays open, so showProgress
                // only runs with at least one pick.
                if (selectedCount > 0) {
                    showProgress()
                } else {
                    Toast.makeText(
                        this@KJPhotoAlbumActivityWDSL,
                        "请选择图片",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

    override fun initData() {}

    private fun showProgress() {
        photos = mutableListOf()
        // Walks the list in gallery order, so photos keeps that order rather than the order of the
        // taps.
        for (i:Int in 0 until paths.size) {
            when (paths[i].isChoose) {
                true -> {
                    val path = paths[i].path
                    // Null or empty paths are skipped, so photos can hold fewer items than
                    // selectedCount.
                    if (path.isNullOrEmpty().not()){
                        photos.add(path!!)
                    }
                }
                else -> {
                }
            }
        }
        toPreview()
    }

    private fun toPreview() {
        val intent = Intent()
        if(contentType != null && contentType == 4){
            // The bean carries only the chosen paths and a title made from the current time; the
            // other fields keep their defaults except isShowChoose, which is true.
            intent.putExtra("photos",SGPhotoAlbumBean(null,false,true,null,null,null,photos,"拍照翻译${convertMsToDate(System.currentTimeMillis())}"))
            setResult(701,intent)
        }else{
            // photos is built with mutableListOf, whose JVM result is a java.util.ArrayList, so
            // this cast holds.
            intent.putStringArrayListExtra("photos", photos as java.util.ArrayList<String>)
            setResult(101,intent)
        }
        finish()
    }

    fun convertMsToDate(ms: Long?): String? {
        // ms must not be null. The format uses the device's default locale and time zone.
        val date = Date(ms!!)
        val calendar = GregorianCalendar()
        calendar.time = date
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return sdf.format(calendar.time)
    }

    //申请的权限
    private val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    //检查并申请权限
    private fun checkAndRequestPermission() {
        // Results arrive asynchronously through subscribe, and the grid is filled only in the
        // granted branch.
        val rxPermissions = RxPermissions(this)
        //requestEachCombined 同时申请多个权限，合并返回申请的结果
        rxPermissions.requestEachCombined(*permissions).subscribe {
            // With requestEachCombined, granted is true only if both permissions were granted. The
            // rationale flag is true if a denied permission can still be asked for again.
            if (it.granted) {
                getSystemPhotoList(this@KJPhotoAlbumActivityWDSL)
            } else if (it.shouldShowRequestPermissionRationale) {
                // Type 1 asks for the permissions again, and type 2 opens the app's settings page.
                showPermissionDialog(1)
            } else {
                showPermissionDialog(2)
            }
        }
    }
    private var permissionsDialog: ZmPermissionsTipDialogSL? = null

    private fun showPermissionDialog(type: Int) {
        // One dialog is kept and reused, but the listener is replaced on each call, so sure() acts
        // on the latest type.
        if (permissionsDialog == null) {
            permissionsDialog = ZmPermissionsTipDialogSL(this)
        }
        permissionsDialog!!.setOnSelectButtonListener(object :
            ZmPermissionsTipDialogSL.OnSelectQuitListener {
            override fun sure() {
                if (type == 1) {
                    checkAndRequestPermission()
                } else {
                    val intent =
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri =
                        Uri.fromParts("package", packageName, null)
                    intent.data = uri
                    startActivity(intent)
                }
            }
        })
        permissionsDialog!!.show()
    }

    fun getSystemPhotoList(context: Context) {
        // Clearing first keeps a repeat call, such as one after a permission retry, from
        // duplicating entries.
        paths.clear()
        val mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        val contentResolver: ContentResolver = context.getContentResolver()
        // The query asks for all columns with no filter or sort order, so entries come in the
        // provider's order.
        val cursor: Cursor? = contentResolver.query(
            mImageUri,
            null,
            null,
            null,
            null
        )
        if (cursor == null) return
        // For an empty result below API 14 the cursor is closed and nothing is shown. Otherwise
        // the loop below does not run and an empty list still reaches the adapter. A parse failure
        // of the SDK string is ignored.
        if (cursor.getCount() <= 0) {
            try {
                val currentapiVersion = Integer.parseInt(Build.VERSION.SDK)
                if (currentapiVersion < 14) {
                    cursor.close()
                    return
                }
            } catch (e: Exception) {
            }
        }
        while (cursor.moveToNext()) {
            //获取图片的路径
            val path: String =
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            // This takes the text after the last dot, in lower case: "/a/IMG.JPG" gives "jpg".
            // With no dot, lastIndexOf gives -1, so the whole path is compared.
            val suffix: String =
                path.substring(path.lastIndexOf(".") + 1, path.length).lowercase()
            // Only the four listed extensions are kept, and only for files that still exist on
            // disk.
            if ((suffix == "jpg" || suffix == "png" || suffix == "jpeg" || suffix == "bmp") && File(
                    path
                ).exists()
            ) {
                val photoAlbumBean = SLPhotoAlbumBean()
                photoAlbumBean.path = path

                paths.add(photoAlbumBean)
            }
        }
        cursor.close()

        findViewById<RecyclerView>(R.id.rv_photo_album).adapter = mAdapter
        mAdapter.setNewInstance(paths)

    }

}
