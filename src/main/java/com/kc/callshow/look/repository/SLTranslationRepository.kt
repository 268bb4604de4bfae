/*
 * Forwards a translation request (an access token, multipart text fields keyed by name, and one
 * image part) to RemoteDataSource.getTranslation and returns its ResultData unchanged.
 */
package com.kc.callshow.look.repository

import com.kc.callshow.look.bean.ResultData
import com.kc.callshow.look.repository.datasource.RemoteDataSource
import com.kc.callshow.look.ui.translation.TranslationResponse

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

class SLTranslationRepository(private val dataSource: RemoteDataSource) {


    /**
     * Success needs response code 0 and non-empty data.
     */
    suspend fun getTranslation(accessToken: String, requestBody: HashMap<String, RequestBody>, imagePart: MultipartBody.Part): ResultData<TranslationResponse> {
        return dataSource.getTranslation(accessToken, requestBody, imagePart)
    }

}
