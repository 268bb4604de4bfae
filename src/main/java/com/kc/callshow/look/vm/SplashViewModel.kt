/*
 * Fetches a token using a parameter map on the IO dispatcher and splits the outcome between two
 * LiveData fields: data for the token and error for a fixed message.
 */
package com.kc.callshow.look.vm

import androidx.lifecycle.MutableLiveData
import com.kc.callshow.look.bean.ResultData
import com.kc.callshow.look.bean.TokenBean
import com.kc.callshow.look.repository.SplashRepository
import com.kc.callshow.look.vm.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class SplashViewModel(val splashRepository: SplashRepository): BaseViewModel(){
    val data = MutableLiveData<TokenBean>()
    val error = MutableLiveData<String>()

    fun getToken(map: Map<String,Any>): Job {
        return launchUI {
            val res  = withContext(Dispatchers.IO){
                splashRepository.getToken(map)
            }
            if (res is ResultData.Success){
                data.value = res.data
            }else if (res is ResultData.Error){
                error.value = "服务异常，请稍后重试！"
            }
        }
    }
}
