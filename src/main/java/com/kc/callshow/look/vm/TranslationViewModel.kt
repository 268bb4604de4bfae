/*
 * Supplies a translation screen with a fixed list of language choices and runs image translation
 * requests through the repository. Results reach observers through three LiveData fields: the
 * language list, the latest translation response, and an error flag.
 */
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

class TranslationViewModel(private val translationRepository: SLTranslationRepository) : BaseViewModel() {
    /**
     * Declared var, so assigning a new object would leave existing observers attached to the old
     * instance.
     */
    var translations = MutableLiveData<List<TranslationBean>>()
    /**
     * Only ever set to true in this class, so every failure posts true again and nothing clears
     * it.
     */
    var translationsError = MutableLiveData<Boolean>()
    val translation = MutableLiveData<TranslationResponse>()

    /**
     * Rebuilds and posts the whole list on each call, so repeated calls replace the list rather
     * than append to it.
     */
    fun getTranslations() = launchUI {
        val languages = ArrayList<TranslationBean>()
        // The list begins and ends with an entry holding two empty strings, which puts the first
        // real language, auto-detect, at index 1.
        languages.add(TranslationBean("", ""))
        languages.add(TranslationBean("自动检测", "auto"))
        languages.add(TranslationBean("英语", "en"))
        languages.add(TranslationBean("中文", "zh"))
        languages.add(TranslationBean("日语", "jp"))
        languages.add(TranslationBean("韩语", "kor"))
        languages.add(TranslationBean("葡萄牙语", "pt"))
        languages.add(TranslationBean("法语", "fra"))
        languages.add(TranslationBean("德语", "de"))
        languages.add(TranslationBean("意大利语", "it"))
        languages.add(TranslationBean("西班牙", "spa"))
        languages.add(TranslationBean("俄语", "ru"))
        languages.add(TranslationBean("荷兰语", "nl"))
        languages.add(TranslationBean("马来语", "may"))
        languages.add(TranslationBean("瑞典语", "swe"))
        languages.add(TranslationBean("印尼语", "id"))
        languages.add(TranslationBean("波兰语", "pl"))
        languages.add(TranslationBean("罗马尼亚语", "rom"))
        languages.add(TranslationBean("土耳其语", "tr"))
        languages.add(TranslationBean("希腊语", "el"))
        languages.add(TranslationBean("匈牙利语", "hu"))
        languages.add(TranslationBean("", ""))
        translations.value = languages
    }

    fun getTranslation(accessToken: String, requestBody: HashMap<String, RequestBody>,
                       imagePart: MultipartBody.Part) = launchUI {
        // Runs the repository call on the IO dispatcher, then resumes in launchUI's context, where
        // the LiveData values below are set.
        val result = withContext(Dispatchers.IO) {
            translationRepository.getTranslation(accessToken, requestBody, imagePart)
        }
        // A server message or a failed request both report an error.
        if (result is ResultData.Success) {
            translation.value = result.data
        } else {
            translationsError.value = true
        }
    }
}
