/*
 * Runs a camera screen for photo translation. It binds a back-camera preview, a still capture and
 * an image analyzer that discards frames through CameraX, lets the user toggle a grid overlay and
 * the flash, and picks source and target languages through a dialog. A photo taken with the
 * shutter, or one picked from the album, is wrapped in SGPhotoAlbumBean and sent with the language
 * codes and labels to TranslationActivitySL. initView calls initCamera, which creates the executor
 * and registers the display listener that onDestroy releases; onPause unbinds the camera and
 * onResume rebinds it only if camera permission is still granted.
 */
package com.kc.callshow.look.ui.translation

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.kc.callshow.look.R
import com.kc.callshow.look.ui.base.BaseVMFragment
import com.kc.callshow.look.util.FileUtil
import com.kc.callshow.look.util.RxUtils
import com.kc.callshow.look.util.StatusBarUtil
import com.kc.callshow.look.view.GridView
import com.kc.callshow.look.vm.TranslationViewModel
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.Date
import java.util.GregorianCalendar
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.properties.Delegates

class TranslationFragmentSL : BaseVMFragment<TranslationViewModel>() {
    override fun startObserve() {
    }

    /**
     * The ViewModel comes from Koin and is handed to TranslationDialog, which uses it to offer
     * languages.
     */
    override fun initVM(): TranslationViewModel = getViewModel()

    override fun setLayoutResId(): Int = R.layout.fragment_fy

    override fun initData() {
    }

    /**
     * Created on the first tap of ly_translation and reused on later taps.
     */
    var translationDialog: TranslationDialog? = null
    /**
     * Runs the analyzer, the capture and the saved callbacks off the main thread; onDestroy shuts
     * it down, so initCamera must have assigned it first.
     */
    private lateinit var cameraExecutor: ExecutorService
    private var preview: Preview? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var imageCapture: ImageCapture? = null
    override fun initView() {
        // Adds top padding to the title bar so it clears the status bar.
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById<View>(R.id.ly_top_title))
        requireView().findViewById<ImageView>(R.id.iv_back).visibility = View.GONE

        // Must run after the view exists, because initCamera assigns flashMode, whose observer
        // calls requireView.
        initCamera()
        // The selected flag records whether the grid is showing; it starts false, so the first tap
        // shows the grid with the ic_camera_grid icon.
        requireView().findViewById<ImageView>(R.id.iv_cameta_gril).isSelected = false
        requireView().findViewById<ImageView>(R.id.iv_cameta_gril).setOnClickListener {
            // Branches on the state before the tap: if selected, the grid is hidden and the closed
            // icon shown, and the flag is then flipped below.
            if (requireView().findViewById<ImageView>(R.id.iv_cameta_gril).isSelected) {
                requireView().findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(R.mipmap.ic_camera_gril_close)
                requireView().findViewById<GridView>(R.id.gridview).visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(R.mipmap.ic_camera_grid)
                requireView().findViewById<GridView>(R.id.gridview).visibility = View.VISIBLE
            }
            requireView().findViewById<ImageView>(R.id.iv_cameta_gril).isSelected = !requireView().findViewById<ImageView>(R.id.iv_cameta_gril).isSelected
        }

        requireView().findViewById<ImageView>(R.id.iv_cameta_light).setOnClickListener {
            // Toggles only between OFF and ON, so any other mode goes to OFF; the assignment also
            // swaps the icon through the observer.
            flashMode = if (flashMode != ImageCapture.FLASH_MODE_OFF) {
                ImageCapture.FLASH_MODE_OFF
            } else {
                ImageCapture.FLASH_MODE_ON
            }
            // Null until startCamera has bound the camera; the builder there reads flashMode, so a
            // choice made earlier still applies.
            imageCapture?.setFlashMode(flashMode)
        }

        // Album access needs storage permission; once granted, the picker opens with request code
        // 700.
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.album_button), object : RxUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestStoragePermission()
            }
        })
        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.take_photo_button), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // A new list per shot means each preview carries exactly one photo; without
                // permission, a grant only starts the camera, and the user must tap again to
                // shoot.
                if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    photos = ArrayList()
                    takePicture()
                } else {
                    checkAndRequestPermission()
                }
            }
        })
        RxUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.ly_translation), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The listener is set again on every tap, replacing the previous one on the reused
                // dialog.
                if (null == translationDialog) {
                    translationDialog = TranslationDialog(requireActivity(), mViewModel)
                }
                translationDialog!!.setOnSelectButtonListener(object : TranslationDialog.OnSelectContentListener {
                    // Stores the codes sent as "from"/"to" extras and the labels shown in tv_form
                    // and tv_to; both pairs are forwarded to TranslationActivitySL.
                    override fun sure(mfrom: String, mto: String, mfromTxt: String, mtoTxt: String) {
                        from = mfrom
                        to = mto
                        fromTxt = mfromTxt
                        toTxt = mtoTxt
                        requireView().findViewById<TextView>(R.id.tv_form).text = mfromTxt
                        requireView().findViewById<TextView>(R.id.tv_to).text = mtoTxt
                    }
                })
                translationDialog!!.show()
            }
        })
    }

    /**
     * The defaults apply until the dialog's sure callback overwrites them.
     */
    var from = "auto" //  源语言
    var to = "en" // 目标语言
    var fromTxt = "自动检测" //  源语言
    var toTxt = "英语" // 目标语言

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only the album result: request code 700 from the picker launch, with result code
        // 701; the !! throws if the "photos" extra is absent.
        if (requestCode == 700 && resultCode == 701 && (data != null)) {

            val photoAlbumBean = data.getParcelableExtra<SGPhotoAlbumBean>("photos")!!
            // Passes the picked photos on in the same form as toPreview, with contentType 4 and
            // request code 998, whose result this fragment does not handle.
            startActivityForResult(Intent(requireContext(), TranslationActivitySL::class.java)
                .putExtra("photos", photoAlbumBean).putExtra("contentType", 4).putExtra("from", from).putExtra("to", to).putExtra("fromTxt", fromTxt)
                .putExtra("toTxt", toTxt), 998)
        }
    }

    private var photos = mutableListOf<String>()

    private fun checkAndRequestPermission() {
        // requestEachCombined emits one Permission for the whole array, and both denial branches
        // show the same settings dialog.
        RxPermissions(this).requestEachCombined(*cameraPermissions)
            .subscribe(Consumer<Permission> { permission ->
                if (permission.granted) {
                    startCamera()
                } else if (permission.shouldShowRequestPermissionRationale) {
                    showWarningDialog()
                } else {
                    showWarningDialog()
                }
            })
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestStoragePermission() {
        // The combined result is granted only when both storage permissions are granted.
        RxPermissions(this).requestEachCombined(*storagePermissions)
            .subscribe(Consumer<Permission> { permission ->
                if (permission.granted) {
                    startActivityForResult(
                        Intent(
                            requireContext(),
                            KJPhotoAlbumActivityWDSL::class.java
                        ).putExtra("contentType", 4), 700
                    )
                } else if (permission.shouldShowRequestPermissionRationale) {
                    showWarningDialog()
                } else {
                    showWarningDialog()
                }
            })
    }

    private var permissionDialog: ZmPermissionsTipDialogSL? = null
    /**
     * Creates the dialog once; its confirm button opens this app's system settings page, and
     * returning from there triggers onResume, which rebinds the camera if permission is now
     * granted.
     */
    private fun showWarningDialog() {
        if (permissionDialog == null) {
            permissionDialog = ZmPermissionsTipDialogSL(requireActivity())
        }
        permissionDialog!!.setOnSelectButtonListener(object :
            ZmPermissionsTipDialogSL.OnSelectQuitListener {
            override fun sure() {
                permissionDialog!!.dismiss()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", requireActivity().packageName, null)
                intent.setData(uri)
                startActivityForResult(intent, 799)
            }
        })
        permissionDialog!!.show()
    }

    /**
     * True between onPause and the next onResume.
     */
    private var isPaused = false
    override fun onResume() {
        super.onResume()
        // Skipped on the first resume because initCamera has already started the camera. After a
        // pause, the camera is rebound only if camera permission is still granted, since it may
        // have been revoked in system settings meanwhile.
        if (isPaused) {
            //重新获取时判断权限是否回收
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                startCamera()
            }
            isPaused = false
        }
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
        // Releases every bound use case so the camera is free while the screen is not visible; it
        // does nothing if the camera was never started.
        cameraProvider?.unbindAll()
    }

    /**
     * Spread with * into the RxPermissions request calls.
     */
    val cameraPermissions = arrayOf(
        Manifest.permission.CAMERA
    )
    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Stays -1 until the posted runnable in initCamera records the preview's display; the listener
     * ignores changes from other displays.
     */
    private var displayId: Int = -1
    /**
     * Lazy, so the service is fetched on first use in initCamera, when the fragment is attached.
     */
    private val displayManager by lazy { requireActivity().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager }

    override fun onDestroy() {
        super.onDestroy()
        // The executor and display listener are created in initCamera, so they are released here.
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
    }

    private fun initCamera() {
        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManager.registerDisplayListener(displayListener, null)
        flashMode = ImageCapture.FLASH_MODE_OFF
        // Posting defers the read until the view is attached, because the PreviewView's display
        // can be null before that.
        requireView().findViewById<PreviewView>(R.id.camera_view).post {
            // 获取预览所在显示器的 ID
            // 记录显示器 ID，用于监听旋转变化
            displayId = requireView().findViewById<PreviewView>(R.id.camera_view).display.displayId
        }

        // Without permission the camera stays unbound until the shutter tap's request is granted.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        }
    }

    private fun startCamera() {
        // The listener is run on the main executor below, so touching views and showing toasts
        // inside it happens on the UI thread.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireActivity());

        cameraProviderFuture.addListener({
            // 绑定相机生命周期到CameraX 以使用其用例时
            try {
                // If obtaining the provider fails, a toast is shown and nothing is bound.
                cameraProvider = cameraProviderFuture.get()
            } catch (e1: InterruptedException) {
                Toast.makeText(requireActivity(), "启动相机失败", Toast.LENGTH_SHORT).show()
                return@addListener
            } catch (e2: ExecutionException) {
                Toast.makeText(requireActivity(), "启动相机失败", Toast.LENGTH_SHORT).show()
                return@addListener
            }

            // 获取屏幕显示的旋转角度，用于创建这些用例时
            val rotation = if (requireView().findViewById<PreviewView>(R.id.camera_view).display != null) {
                requireView().findViewById<PreviewView>(R.id.camera_view).display.rotation
            } else {
                0
            }

            // 选择 相机和用例

            val cameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")
            // All three use cases target 1080x1920, a portrait size.
            preview = Preview.Builder()
                .setTargetRotation(rotation)
                .setTargetResolution(Size(1080, 1920))
                .build()

            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setFlashMode(flashMode)
                .setTargetRotation(rotation)
                .setTargetResolution(Size(1080, 1920))
                .build()

            // 设置图像分析
            val imageAnalyzer = ImageAnalysis.Builder()
                .setTargetResolution(Size(1080, 1920))
                .setTargetRotation(rotation)
                .build()

            // Each frame is closed at once; CameraX delivers no further frames until the current
            // one is closed.
            imageAnalyzer.setAnalyzer(cameraExecutor) { image ->
                image.close()
            }

            // 在重新绑定任何情况之前，必须取消绑定用例
            cameraProvider.unbindAll()

            try {
                // 将use case绑定到相机
                cameraProvider.bindToLifecycle(
                    this, CameraSelector.DEFAULT_BACK_CAMERA, preview!!, imageCapture!!, imageAnalyzer
                )
                // The surface provider is set only after a successful bind; if binding throws, the
                // error is logged and the preview stays empty.
                preview?.setSurfaceProvider(requireView().findViewById<PreviewView>(R.id.camera_view).surfaceProvider)

            } catch (exc: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
            }

        }, ContextCompat.getMainExecutor(requireActivity()))
    }

    /**
     * Every assignment, including the one in initCamera, swaps the flash icon, even when the value
     * is unchanged. It calls requireView(), so it must only be assigned once the view exists. The
     * initial value set here does not trigger the callback.
     */
    private var flashMode: Int by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, new ->
        requireView().findViewById<ImageView>(R.id.iv_cameta_light).setImageResource(
            when (new) {
                ImageCapture.FLASH_MODE_ON -> R.mipmap.ic_camera_light
                else -> R.mipmap.ic_camera_light_close
            }
        )
    }

    private fun takePicture() {

        // Throws if startCamera has not yet built the capture use case.
        val imageCapture =
            imageCapture ?: throw IllegalStateException("Camera initialization failed.")
        // 构建拍照元数据与输出文件
        val metadata = ImageCapture.Metadata().apply {
            isReversedHorizontal = false // 确保不进行任何镜像
        }
        // The name is the current epoch milliseconds with a .png extension, for example
        // 1700000000000.png; the directory comes from FileUtil.
        val saveFile = FileUtil.getSaveFile(
            requireContext(),
            "${System.currentTimeMillis()}.png"
        )

        val outputOptions =
            ImageCapture.OutputFileOptions.Builder(saveFile).setMetadata(metadata).build()

        // Capture callbacks run on cameraExecutor, not on the main thread.
        imageCapture.takePicture(outputOptions,
            cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                // A failure is only logged; photos stays empty and no preview opens.
                override fun onError(exc: ImageCaptureException) {
                    Log.e(
                        "ComicCameraActivity", "Photo capture failed: ${exc.message}"
                    )
                    exc.printStackTrace()
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // The saved callback arrives on cameraExecutor. The list update and navigation
                    // run on the UI thread, unless the screen has been left meanwhile.
                    activity?.runOnUiThread {
                        photos.add(saveFile.absolutePath)
                        toPreview()
                    }
                }
            })
    }

    /**
     * The bean's title is "拍照翻译" followed by the current time from convertMsToDate; the language
     * choices travel as extras, as in onActivityResult.
     */
    internal fun toPreview() {
        val photoAlbumBean = SGPhotoAlbumBean(
            null, false, false, null, null, null, photos,
            "拍照翻译" + convertMsToDate(Date().time)
        )
        startActivityForResult(
            Intent(requireContext(), TranslationActivitySL::class.java)
                .putExtra("photos", photoAlbumBean).putExtra("contentType", 4).putExtra("from", from).putExtra("to", to).putExtra("fromTxt", fromTxt)
                .putExtra("toTxt", toTxt), 998
        )
    }

    /**
     * Formats in the device's default time zone; for example, 0 ms with a UTC zone gives
     * "1970-01-01 00:00:00". The !! throws on null input.
     */
    fun convertMsToDate(ms: Long?): String? {
        val date = Date(ms!!)
        val calendar = GregorianCalendar()
        calendar.setTime(date)
        val dateFormat = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return dateFormat.format(calendar.getTime())
    }

    /**
     * Keeps the capture rotation in step with the display, so saved photos follow the device
     * orientation; preview and analyzer rotation are not updated here.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}
        override fun onDisplayRemoved(displayId: Int) {}

        override fun onDisplayChanged(displayId: Int) {
            requireView().findViewById<PreviewView>(R.id.camera_view)?.let { _ ->
                if (displayId == this@TranslationFragmentSL.displayId) {
                    Log.d(
                        "ComicCameraActivity",
                        "Rotation changed: ${requireView().findViewById<PreviewView>(R.id.camera_view)?.display?.rotation}"
                    )
                    // Falls back to rotation 0 when the preview has no display.
                    imageCapture?.targetRotation =
                        requireView().findViewById<PreviewView>(R.id.camera_view)?.display?.rotation ?: 0
                }
            }
        }
    }
}
