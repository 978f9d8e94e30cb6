package com.garrenex.views

import android.app.Application
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.garrenex.views.di.appModule
import com.garrenex.views.di.storageModule
import com.garrenex.views.di.uiModule
import com.garrenex.views.di.viewModelModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/** The app's Application: it starts Koin with the app's modules and sets up Universal Image Loader. */
class Sbtv2App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Koin is one per process: a host that creates the Application again (a test runner) starts it afresh.
        stopKoin()
        startKoin {
            androidContext(this@Sbtv2App)
            modules(appModule, storageModule, uiModule, viewModelModule)
        }
        // the main program's screens display their images through one configured ImageLoader
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this))
    }
}
