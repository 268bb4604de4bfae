/*
 * Makes the app's network calls, each through a new CommonRetrofitClient(NEW_URL) service, and
 * turns each response into ResultData. Every public method wraps its request in safeApiCall.
 * Feedback, update and token requests go through a private helper that accepts only code 200.
 * Translation is handled inline and accepts code 0. Non-success codes become ResultData.Error
 * holding an IOException in the helpers, or ResultData.ErrorMessage for translation.
 */
package com.kc.callshow.look.repository.datasource

import com.kc.callshow.look.bean.FeedbackBean
import com.kc.callshow.look.bean.ResultData
import com.kc.callshow.look.bean.TokenBean
import com.kc.callshow.look.bean.UpdateBean
import com.kc.callshow.look.bean.UpdateRequest
import com.kc.callshow.look.http.CommonRetrofitClient
import com.kc.callshow.look.http.NEW_URL
import com.kc.callshow.look.ui.translation.TranslationResponse
import com.kc.callshow.look.util.ObjectUtils
import com.kc.callshow.look.util.safeApiCall

import java.io.IOException
import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

class RemoteDataSource {

    //意见反馈
    suspend fun feedback(bean: FeedbackBean)= safeApiCall {
        requestFeedback(bean)
    }
    private suspend fun requestFeedback(bean: FeedbackBean): ResultData<String> {
        val response = CommonRetrofitClient(NEW_URL).service.getFeedResult(bean)
        // Only code 200 counts as success, and its data goes into Success with no check on whether
        // it is empty.
        return if (response.code == 200) {
            ResultData.Success(data = response.data)
        } else {
            ResultData.Error(IOException("Failed to get feedback" + response.message))
        }
    }

    //获取更新状态
    suspend fun getUpdateStatus(body: UpdateRequest)= safeApiCall {
        updateStatus(body)
    }
    private suspend fun updateStatus(body: UpdateRequest): ResultData<UpdateBean> {
        val response = CommonRetrofitClient(NEW_URL).service.getUpdate(body)
        return if (response.code == 200) {
            ResultData.Success(data = response.data)
        } else {
            // The server message is placed after "Failed to", so the message "timeout" gives
            // "Failed to timeout".
            ResultData.Error(IOException("Failed to ${response.message}"))
        }
    }

    //翻译
    suspend fun getTranslation(accessToken: String, requestBody: HashMap<String, RequestBody>, imagePart: MultipartBody.Part)= safeApiCall { CommonRetrofitClient(NEW_URL).service.getTranslation(accessToken, requestBody, imagePart).run {
        // This service reports success as code 0, not 200; any other code returns the server
        // message as ErrorMessage, and a failed request an Error.
        when {
            code == 0 -> {
                // Code 0 with data that ObjectUtils.isEmpty judges empty still counts as failure
                // and yields a fixed ErrorMessage.
                if (!ObjectUtils.isEmpty(data)) {
                    ResultData.Success(data)
                } else {
                    ResultData.ErrorMessage("failed to translation")
                }
            }
            else -> ResultData.ErrorMessage(message)
        }
    } }

    //获取token
    suspend fun getToken(map: Map<String, Any>)= safeApiCall {
        token(map)
    }
    private suspend fun token(map: Map<String, Any>): ResultData<TokenBean> {
        val response = CommonRetrofitClient(NEW_URL).service.getToken(map)
        // This follows the same 200-only rule as updateStatus, and any other code yields an Error
        // built from the server message.
        return if (response.code == 200) {
            ResultData.Success(data = response.data)
        } else {
            ResultData.Error(IOException("Failed to ${response.message}"))
        }
    }




}
