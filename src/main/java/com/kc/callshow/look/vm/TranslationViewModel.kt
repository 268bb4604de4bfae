package com.kc.callshow.look.vm

import androidx.lifecycle.MutableLiveData
import com.kc.callshow.look.bean.ResultData
import com.kc.callshow.look.repository.SLTranslationRepository
import com.kc.callshow.look.ui.translation.TranslationBean
import com.kc.callshow.look.ui.translation.TranslationResponse
import com.kc.callshow.look.vm.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody

class TranslationViewModel(private val cameraRepository: SLTranslationRepository) : BaseViewModel() {
    var tanslations = MutableLiveData<List<TranslationBean>>()
    var tanslationsError = MutableLiveData<Boolean>()
    val translation = MutableLiveData<TranslationResponse>()

    fun getTranslations() = launchUI {
        var mData = ArrayList<TranslationBean>()
        // The list starts and ends with a blank entry, so "auto" sits at index 1 and the last
        // language at size minus 2.
        mData.add(TranslationBean("", ""))
        mData.add(TranslationBean("自动检测", "auto"))
        mData.add(TranslationBean("英语", "en"))
        mData.add(TranslationBean("中文", "zh"))
        mData.add(TranslationBean("日语", "jp"))
        mData.add(TranslationBean("韩语", "kor"))
        mData.add(TranslationBean("葡萄牙语", "pt"))
        mData.add(TranslationBean("法语", "fra"))
        mData.add(TranslationBean("德语", "de"))
        mData.add(TranslationBean("意大利语", "it"))
        mData.add(TranslationBean("西班牙", "spa"))
        mData.add(TranslationBean("俄语", "ru"))
        mData.add(TranslationBean("荷兰语", "nl"))
        mData.add(TranslationBean("马来语", "may"))
        mData.add(TranslationBean("瑞典语", "swe"))
        mData.add(TranslationBean("印尼语", "id"))
        mData.add(TranslationBean("波兰语", "pl"))
        mData.add(TranslationBean("罗马尼亚语", "rom"))
        mData.add(TranslationBean("土耳其语", "tr"))
        mData.add(TranslationBean("希腊语", "el"))
        mData.add(TranslationBean("匈牙利语", "hu"))
        mData.add(TranslationBean("", ""))
        tanslations.value = mData
    }

    fun getTranslation(access_token:String, mRequstBody: HashMap<String, RequestBody>,
                       request_img_part: MultipartBody.Part) = launchUI {
        // The repository call runs on the IO dispatcher, and the LiveData writes below happen back
        // in the launchUI context.
        val result = withContext(Dispatchers.IO) {
            cameraRepository.getTranslation(access_token,mRequstBody, request_img_part)
        }
        // A server message or a failed request both report an error.
        if (result is ResultData.Success) {
            translation.value = result.data
        } else {
            tanslationsError.value = true
        }
    }
}
