/*
 * Sets up process-wide services when the application starts, in a fixed order. The global crash
 * handler is installed first, so it is in place before any later step runs. Koin dependency
 * injection, JodaTime and Firebase follow. The analytics service is then fed AppMetricaYandex and
 * MixpanelTracker, and a process lifecycle observer is registered last.
 */
package ru.velnevan.app

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import com.google.firebase.FirebaseApp
import net.danlew.android.joda.JodaTimeInitializer
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.AppMetricaYandex
import ru.velnevan.analytics.MixpanelTracker
import ru.velnevan.app.koin.KoinModules
import ru.velnevan.app.ui.crash.CrashActivity
import ru.velnevan.app.ui.crash.GlobalExceptionHandler
import ru.velnevan.utils.AppLifecycleListener

class App: Application() {

    override fun onCreate() {
        super.onCreate()

        GlobalExceptionHandler.initialize(this, CrashActivity::class.java)
        /* LIB: DI */
        initKoin()
        /* LIB: JodaTime */
        AppInitializer.getInstance(this).initializeComponent(JodaTimeInitializer::class.java)
        /* LIB: FireBase */
        FirebaseApp.initializeApp(this)
        /* LIB: Analytical */
        AnalyticalService.init(
            AppMetricaYandex(this),
            MixpanelTracker(this)
        )
        /* LIB: Handler app lifecycle */
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            AppLifecycleListener().lifecycleAppObserver
        )
    }

    private fun initKoin(){
        // This runs from Application.onCreate, so startKoin is called once per process;
        // androidContext lets the modules from KoinModules.getAll() resolve the application
        // context.
        startKoin {
            androidContext(this@App)
            modules(KoinModules.getAll())
        }
    }
}
