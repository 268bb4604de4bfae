package com.kc.callshow.look.repository

import com.kc.callshow.look.bean.ResultData
import com.kc.callshow.look.repository.datasource.RemoteDataSource
import com.kc.callshow.look.ui.translation.TranslationResponse

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

class SLTranslationRepository(private val cameraRepositor: RemoteDataSource) {


    /**
     * Token, form fields and image part pass through unchanged; unlike the other calls, success
     * here means response code 0.
     */
    suspend fun getTranslation(access_token: String, mRequstBody:HashMap<String, RequestBody>, request_img_part: MultipartBody.Part): ResultData<TranslationResponse> {
        return cameraRepositor.getTranslation(access_token,mRequstBody,request_img_part)
    }

}
