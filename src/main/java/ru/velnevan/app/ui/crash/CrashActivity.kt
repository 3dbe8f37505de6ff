/*
 * Shows the screen opened after a crash. It reports the throwable carried in its launching intent
 * to analytics and offers a button that restarts the app.
 */
package ru.velnevan.app.ui.crash

import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.utils.triggerRebirth
import ru.velnevan.views.TranslatableTextDrView

internal class CrashActivity : AppCompatActivity() {

    private var bRestartApp: TranslatableTextDrView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_crash)

        bRestartApp = findViewById(R.id.bRestartApp)

        // Nothing is tracked when the intent holds no throwable. Otherwise its toString text,
        // which is the class name and message rather than the stack trace, is sent as the event
        // value.
        GlobalExceptionHandler.getThrowableFromIntent(intent)?.let {
            AnalyticalService.trackEvent(
                MetricType.CRASH_APP.value,
                "Throwable",
                it.toString()
            )
        }

        bRestartApp?.setOnClickListener {
            triggerRebirth(this)
        }

        // Content is laid out inside the system bars, with a white status bar and dark status
        // icons.
        WindowCompat.setDecorFitsSystemWindows(window, true)
        window.statusBarColor = Color.WHITE
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
    }
}
