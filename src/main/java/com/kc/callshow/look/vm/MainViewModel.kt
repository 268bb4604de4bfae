/*
 * Asks the repository for update information off the main thread. A successful result goes into
 * data for observers, and any other result shows a toast instead.
 */
package com.kc.callshow.look.vm

import androidx.lifecycle.MutableLiveData
import com.kc.callshow.look.bean.ResultData
import com.kc.callshow.look.bean.UpdateBean
import com.kc.callshow.look.bean.UpdateRequest
import com.kc.callshow.look.repository.MainRepository
import com.kc.callshow.look.util.ToastUtils
import com.kc.callshow.look.vm.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class MainViewModel(private val mainRepository: MainRepository): BaseViewModel(){
    val data = MutableLiveData<UpdateBean>()

    /**
     * Returns the Job from launchUI so the caller can cancel the check. On failure, data keeps
     * whatever value it held before.
     */
    fun getMainUpdate(body: UpdateRequest): Job {
        return launchUI {
            val res = withContext(Dispatchers.IO) {
                mainRepository.getUpdate(body)
            }
            if (res is ResultData.Success) {
                data.value = res.data
            }else{
                ToastUtils.showShort("您已是最新版本")
            }
        }
    }
}
