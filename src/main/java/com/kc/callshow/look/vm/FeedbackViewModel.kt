/*
 * Submits a feedback bean through the repository on the IO dispatcher and publishes the outcome as
 * one string in feedback, which observers read.
 */
package com.kc.callshow.look.vm

import androidx.lifecycle.MutableLiveData
import com.kc.callshow.look.bean.FeedbackBean
import com.kc.callshow.look.bean.ResultData
import com.kc.callshow.look.repository.FeedbackRepository
import com.kc.callshow.look.vm.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class FeedbackViewModel(private val feedbackRepository: FeedbackRepository): BaseViewModel() {
    val feedback = MutableLiveData<String>()

    fun getFeedback(bean: FeedbackBean): Job {
        return launchUI {
            val res  = withContext(Dispatchers.IO){
                feedbackRepository.feedback(bean)
            }
            // A failure is reported through feedback too, as a text for the observer to show.
            if (res is ResultData.Success){
                // Assigned only after withContext returns, because LiveData.setValue needs the
                // main thread. On success, the string that the repository returned is what
                // observers show.
                feedback.value = res.data
            } else {
                feedback.value = "提交失败，请稍后再试"
            }
        }
    }
}
