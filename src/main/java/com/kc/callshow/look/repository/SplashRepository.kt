/*
 * Passes the token request map to RemoteDataSource.getToken, where only response code 200 gives a
 * TokenBean.
 */
package com.kc.callshow.look.repository

import com.kc.callshow.look.bean.ResultData
import com.kc.callshow.look.bean.TokenBean
import com.kc.callshow.look.repository.datasource.RemoteDataSource

class SplashRepository(val dataSource:RemoteDataSource) {

    suspend fun getToken(map: Map<String, Any>): ResultData<TokenBean>{
        return dataSource.getToken(map)
    }

}
