package com.kc.callshow.look.repository

import com.kc.callshow.look.bean.ResultData
import com.kc.callshow.look.bean.UpdateBean
import com.kc.callshow.look.bean.UpdateRequest
import com.kc.callshow.look.repository.datasource.RemoteDataSource

class MainRepository(private val mainDatasource: RemoteDataSource) {
    /**
     * Delegates to getUpdateStatus; only response code 200 gives UpdateBean, anything else
     * ResultData.Error.
     */
    suspend fun getUpdate(body: UpdateRequest): ResultData<UpdateBean> {
        return mainDatasource.getUpdateStatus(body)
    }
}
