/*
 * Shows a photo passed in through the "photos" extra, compresses its first path with Luban,
 * fetches an access token, and asks the view model to translate the image between the chosen
 * language codes. Two view model live data values drive the screen. A success decodes the returned
 * base64 pasteImg into translatedBitmap and reveals the retake and save controls. An error clears
 * that state and shows a tip dialog that finishes the screen. Tapping the image flips between the
 * original and translated views, the language panel reopens TranslationDialog and restarts
 * translation, and Save writes the JPEG, registers it with MediaStore, returns 999 and finishes.
 */
package com.kc.callshow.look.ui.translation

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.kc.callshow.look.R
import com.kc.callshow.look.dialog.CommonTipDialogSL
import com.kc.callshow.look.http.CommonRetrofitClient
import com.kc.callshow.look.http.NEW_URL
import com.kc.callshow.look.ui.base.BaseVMActivity
import com.kc.callshow.look.util.FileUtil
import com.kc.callshow.look.util.RxUtils
import com.kc.callshow.look.util.StatusBarUtil
import com.kc.callshow.look.util.ToastUtils
import com.kc.callshow.look.vm.TranslationViewModel

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.koin.androidx.viewmodel.ext.android.getViewModel

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class TranslationActivitySL : BaseVMActivity<TranslationViewModel>() {


    /**
     * Created on the first tap of the language panel and reused after that; its select listener is
     * replaced on every tap.
     */
    internal var translationDialog: TranslationDialog? = null
    /**
     * Only paths[0] is ever used: it is loaded, compressed for upload, and overwritten when a
     * retaken photo comes back.
     */
    private var photos: SGPhotoAlbumBean? = null
    private var contentType: Int = 0
    /**
     * Base64 image from the last successful translation, reset to "" on error; null or empty means
     * there is no result, which blocks Save and the image toggle.
     */
    private var pasteImg: String? = null
    /**
     * Shared by the retake prompt and the back prompt, so each caller sets its own title, text and
     * confirm listener before use.
     */
    internal var commonTipDialog: CommonTipDialogSL? = null

    override fun initVM(): TranslationViewModel = getViewModel()
    override fun initData() {
    }

    override fun setLayoutId() = R.layout.activity_translation
    /**
     * Language codes sent as the "from" and "to" form fields; replaced by the intent extras and
     * later by the dialog's choice.
     */
    var from = "auto"
    var to = "en"
    /**
     * Display labels for the codes, shown in tv_form and tv_to.
     */
    var fromTxt = "自动检测"
    var toTxt = "英语"
    override fun initView(savedInstanceState: Bundle?) {

        val rlTop: RelativeLayout = findViewById(R.id.rl_top)
        StatusBarUtil.setPaddingSmart(this, rlTop)
        // The close and back icons both go through showBackTip, so leaving this way needs a
        // confirmation.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            showBackTip()
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            showBackTip()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            showBackTip()
        }


        intent?.let {
            photos = it.getParcelableExtra<SGPhotoAlbumBean>("photos")
            contentType = it.getIntExtra("contentType", 0)
            // Calling toString() on a missing extra gives the text "null" instead of keeping the
            // default code.
            from = it.getStringExtra("from").toString()
            to = it.getStringExtra("to").toString()
            fromTxt = it.getStringExtra("fromTxt").toString()
            toTxt = it.getStringExtra("toTxt").toString()
            findViewById<TextView>(R.id.tv_form).text = fromTxt
            findViewById<TextView>(R.id.tv_to).text = toTxt
        }
        // Translation starts only when a photos extra exists; without one, no image is shown and
        // no request is sent.
        photos?.let {
            Glide.with(this).load(it.paths!![0]).into(findViewById(R.id.iv_translation_content))
            startTranslation()
        }

        val tvAginShoot = findViewById<TextView>(R.id.tv_agin_shoot)
        // Confirming the retake prompt only finishes the activity, with no result set, so the
        // caller goes back to shooting.
        RxUtils.doubleClick(tvAginShoot, object : RxUtils.OnEvent {

            override fun onEventClick() {
                if (commonTipDialog == null) {
                    commonTipDialog = CommonTipDialogSL(
                        this@TranslationActivitySL, "重拍替换", "重拍替换将删除当前图片，确定重拍吗？", false, "确定"
                    )
                }
                // The listener is set again on each click because showBackTip installs its own on
                // the same shared dialog.
                commonTipDialog!!.setConfirmListen(object : CommonTipDialogSL.OnClickListen {
                    override fun onClickConfirm() {
                        finish()
                    }

                })
                // Title and message are set after show because the shared dialog may still hold
                // the back prompt's texts.
                commonTipDialog?.show();
                commonTipDialog?.setTitle("重拍替换");
                commonTipDialog?.setType("重拍替换将删除当前图片，确定重拍吗？");
            }
        })

        val tvSave = findViewById<TextView>(R.id.tv_save)
        RxUtils.doubleClick(tvSave, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Save proceeds only after a successful translation while isLoad is false;
                // otherwise the no-text tip opens, and confirming it finishes the screen.
                if (pasteImg.isNullOrEmpty() || translatedBitmap == null) {
                    showTip()
                } else if (!isLoad) {
                    showView()
                }
            }

        })
        val ivTranslation = findViewById<ImageView>(R.id.iv_translation_content)
        RxUtils.doubleClick(ivTranslation, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Toggling does nothing until a translated bitmap exists.
                if (pasteImg.isNullOrEmpty() || translatedBitmap == null) {
                    return
                }
                // type 1 means the translated image is showing, so a tap reloads the original
                // through Glide and sets 0; with 0, the decoded bitmap is shown again and type
                // becomes 1.
                if (type == 1) {
                    photos?.let {
                        Glide.with(this@TranslationActivitySL).load(it.paths!![0])
                            .into(findViewById(R.id.iv_translation_content))
                    }
                    type = 0;
                } else {
                    findViewById<ImageView>(R.id.iv_translation_content).setImageBitmap(translatedBitmap)
                    type = 1;
                }
                // Disposing the previous hint timer stops its completion from hiding the new hint
                // early.
                progressDisposable?.dispose()
                showSwitchHint(type);
            }

        })
        val layoutTranslation = findViewById<RelativeLayout>(R.id.ly_translation)
        RxUtils.doubleClick(layoutTranslation, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (null == translationDialog) {
                    translationDialog = TranslationDialog(
                        this@TranslationActivitySL,
                        mViewModel
                    )
                }
                // The sure callback stores the new codes and labels, then reruns translation on
                // the same photo.
                translationDialog?.setOnSelectButtonListener(object :
                    TranslationDialog.OnSelectContentListener {
                    override fun sure(mfrom: String, mto: String, mfromTxt: String, mtoTxt: String) {
                        from = mfrom
                        to = mto
                        fromTxt = mfromTxt
                        toTxt = mtoTxt
                        findViewById<TextView>(R.id.tv_form).text = mfromTxt
                        findViewById<TextView>(R.id.tv_to).text = mtoTxt
                        startTranslation()
                    }
                })
                translationDialog?.show()
            }

        })
    }


    /**
     * Only delegates to save.
     */
    private fun showView() {
        save()
    }


    /**
     * The file name is the current millisecond timestamp plus ".jpg", which keeps repeated saves
     * apart.
     */
    private fun save() {
        val file: File =
            FileUtil.getSaveSdFile(this, System.currentTimeMillis().toString() + ".jpg")
        // Only reached when translatedBitmap is set, which the Save click checks first.
        val isSave = saveBitmap(translatedBitmap!!, file)
        // When the write succeeds, a MediaStore row with the DATA path is inserted and a scanner
        // broadcast is sent so the gallery picks up the file.
        if (isSave) {
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
            )
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse(("file://" + file.absolutePath))
                )
            )
        }
        // Result 999 is set and the screen finishes whether or not the write succeeded.
        setResult(999, Intent())
        finish()
    }

    //type：1：译图，0：原图
    private var type = 1;
    /**
     * Records which image is showing, shows the hint for switching to the other one, and starts a
     * timer. intervalRange(0, 4, 0, 1 s) emits at 0, 1, 2 and 3 seconds and completes after the
     * last emission, so the hint hides about 3 seconds later.
     */
    private fun showSwitchHint(shownType: Int) {
        type = shownType
        findViewById<TextView>(R.id.tv_qh).visibility = View.VISIBLE
        if (type == 1) {
            findViewById<TextView>(R.id.tv_qh).text = "点击图片切换原图"
        } else {
            findViewById<TextView>(R.id.tv_qh).text = "点击图片切换译图"
        }
        progressDisposable = Flowable.intervalRange(
            0,
            4,
            0,
            1,
            TimeUnit.SECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {

            }
            .doOnComplete {
                findViewById<TextView>(R.id.tv_qh).visibility = View.GONE
            }
            .subscribe()
    }

    //保存图片
    fun saveBitmap(bm: Bitmap, f: File?): Boolean {
        // Writes at JPEG quality 100; use closes the stream even on error. It returns false after
        // printing the trace when the file can't be opened or written.
        try {
            FileOutputStream(f).use { out ->
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
            }
            return true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Handle of the running hint timer; disposed on image toggle, on retake and in onDestroy.
     */
    private var progressDisposable: Disposable? = null

    /**
     * Resets the UI to the scanning state (retake and save hidden, close and an empty-text scanner
     * shown), then compresses the first photo path. With ignoreBy(100), Luban leaves files under
     * 100 KB uncompressed.
     */
    internal fun startTranslation() {
        findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
        findViewById<TextView>(R.id.tv_save).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
        findViewById<YSAutoScannerView>(R.id.scanner_view).setText("")
        findViewById<YSAutoScannerView>(R.id.scanner_view).visibility = View.VISIBLE
        Luban.with(this)
            .load(photos!!.paths!![0])
            .ignoreBy(100)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                }

                override fun onSuccess(file: File) {
                    // Runs on the main dispatcher; a failed token or translation request reports an
                    // error as a failed translation does.
                    CoroutineScope(Dispatchers.Main).launch {
                        val tokenResponse = try {
                            CommonRetrofitClient(NEW_URL).service.getBDToken()
                        } catch (e: Exception) {
                            mViewModel.translationsError.value = true
                            return@launch
                        }
                        try {
                            // With a null or empty token, no request is sent and no error is set,
                            // so the scanner stays on screen.
                            if (!tokenResponse.access_token.isNullOrEmpty()) {
                                // Text parts sent with the compressed file, which goes under the
                                // part name "image".
                                val fields: HashMap<String, RequestBody> = HashMap()
                                fields["from"] = getFormBody(from)
                                fields["to"] = getFormBody(to)
                                fields["v"] = getFormBody("3")
                                fields["paste"] = getFormBody("1")
                                mViewModel.getTranslation(
                                    tokenResponse.access_token!!,
                                    fields,
                                    getFilePart(file, "image")
                                )
                            }

                        } catch (e: Exception) {
                            mViewModel.translationsError.value = true
                        }

                    }

                }

                // A compression failure is logged and reported in the same way as a failed
                // translation.
                override fun onError(e: Throwable) {
                    Log.v("baiudorc", e.message.toString())
                    mViewModel.translationsError.value = true
                }
            }).launch()
    }

    /**
     * Wraps a plain string as a request body typed multipart/form-data, for use as a form field.
     */
    fun getFormBody(obj: String): RequestBody {
        return obj.toRequestBody("multipart/form-data".toMediaTypeOrNull())
    }

    fun getFilePart(file: File, params: String): MultipartBody.Part {
        // toMediaTypeOrNull returns null for "File" because it has no slash, so this file part is
        // sent without its own Content-Type.
        return MultipartBody.Part.createFormData(params, file.name, file.asRequestBody("File".toMediaTypeOrNull()))
    }


    /**
     * The system back action also goes through the confirmation dialog.
     */
    override fun onBackPressed() {
        showBackTip()
    }

    /**
     * Reuses commonTipDialog with the back prompt's texts; confirming finishes the activity.
     */
    private fun showBackTip() {
        if (commonTipDialog == null) {
            commonTipDialog = CommonTipDialogSL(this, "提示", "返回将放弃已拍摄页面，确认返回吗？", false, "确定")
        }
        commonTipDialog!!.setConfirmListen(object : CommonTipDialogSL.OnClickListen {
            override fun onClickConfirm() {
                finish()
            }

        })
        commonTipDialog?.show();
        commonTipDialog?.setTitle("提示");
        commonTipDialog?.setType("返回将放弃已拍摄页面，确认返回吗？");
    }

    /**
     * Handles request 600 with result 601 by putting the retaken photo's first path in place of
     * the current one, reloading it, clearing the hint and translating again. Any exception in the
     * body, including from super, is silently swallowed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 600 && resultCode == 601 && data != null) {
                val retaken = data.getParcelableExtra<SGPhotoAlbumBean>("photos")!!
                // The path is replaced before the size check, so an empty retaken list throws here
                // and ends in the catch.
                photos?.paths!![0] = retaken.paths!![0]
                if (retaken.paths!!.size > 0) {
                    photos?.let {
                        Glide.with(this).load(it.paths!![0])
                            .into(findViewById(R.id.iv_translation_content))
                        progressDisposable?.dispose()
                        findViewById<TextView>(R.id.tv_qh).text = "点击图片切换原图"
                        findViewById<TextView>(R.id.tv_qh).visibility = View.GONE
                        startTranslation()
                    }

                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Subscribes to both view model results, tied to this activity's lifecycle.
     */
    override fun startObserve() {
        mViewModel.translation.observe(this, Observer {
            pasteImg = it.pasteImg
            // A success with an empty pasteImg leaves the UI unchanged, with the scanner still
            // visible.
            if (!pasteImg.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_save).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
                findViewById<YSAutoScannerView>(R.id.scanner_view).visibility = View.GONE
                ToastUtils.showShort("翻译成功")
                // BitmapFactory returns null when the decoded bytes are not an image, which leaves
                // Save and the toggle blocked.
                val decodedString: ByteArray = Base64.decode(pasteImg, Base64.DEFAULT)
                translatedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
                findViewById<ImageView>(R.id.iv_translation_content).setImageBitmap(
                    translatedBitmap
                )
                showSwitchHint(1)
            }
        })
        mViewModel.translationsError.observe(this, Observer {
            // Clearing both result fields blocks Save and the toggle until a later translation
            // succeeds.
            if (it) {
                translatedBitmap = null
                pasteImg = ""
                findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
                findViewById<TextView>(R.id.tv_save).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
                showTip()
            }
        })
    }

    /**
     * Set from a successful result and nulled on error; save and the image toggle both require it.
     */
    private var translatedBitmap: Bitmap? = null
    /**
     * The dialog is created once and shown both for a failed translation and for Save pressed
     * without a result; confirming it finishes the activity.
     */
    private fun showTip() {
        if (noTextTipDialog == null) {
            noTextTipDialog = CommonTipDialogSL(
                this,
                "",
                "没有检测到您要翻译的文字，请确认拍摄文字清晰，语言方向正确",
                false,
                "确定"
            )
        }
        noTextTipDialog?.show()
        noTextTipDialog!!.setConfirmListen(object : CommonTipDialogSL.OnClickListen {
            override fun onClickConfirm() {
                finish()
            }
        })
    }

    private var noTextTipDialog: CommonTipDialogSL? = null

    /**
     * Disposing the timer stops its completion from touching tv_qh after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        progressDisposable?.dispose()
    }

    private var isLoad = false;


}
