/*
 * Passes user feedback straight through to RemoteDataSource.feedback and returns its ResultData of
 * the server's String reply unchanged.
 */
package com.kc.callshow.look.repository

import com.kc.callshow.look.bean.FeedbackBean
import com.kc.callshow.look.bean.ResultData
import com.kc.callshow.look.repository.datasource.RemoteDataSource

class FeedbackRepository(private val feedbackRemoteDataSource: RemoteDataSource) {

    suspend fun feedback(bean: FeedbackBean): ResultData<String> {
        return feedbackRemoteDataSource.feedback(bean)
    }
}
