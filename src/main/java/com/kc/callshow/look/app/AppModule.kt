/*
 * Declares the Koin graph. A single shared RemoteDataSource feeds every repository, and each
 * repository is one instance for the whole app. Each view model is created per owner, and every
 * get() resolves its constructor argument by type from this module.
 */
package com.kc.callshow.look.app

import com.kc.callshow.look.repository.FeedbackRepository
import com.kc.callshow.look.repository.MainRepository
import com.kc.callshow.look.repository.SLTranslationRepository
import com.kc.callshow.look.repository.SplashRepository
import com.kc.callshow.look.repository.datasource.RemoteDataSource
import com.kc.callshow.look.vm.FeedbackViewModel
import com.kc.callshow.look.vm.MainViewModel
import com.kc.callshow.look.vm.SplashViewModel
import com.kc.callshow.look.vm.TranslationViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val appModule = module {
    single { RemoteDataSource() }
    single { MainRepository(get()) }
    single { FeedbackRepository(get()) }
    single { SplashRepository(get()) }
    single { SLTranslationRepository(get()) }
    viewModel { MainViewModel(get()) }
    viewModel { FeedbackViewModel(get()) }
    viewModel { SplashViewModel(get()) }
    viewModel { TranslationViewModel(get()) }
}
