package ru.velnevan.app.utils

import android.content.Context
import java.util.Timer
import kotlin.concurrent.schedule
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.app.ui.webview_screen.WebViewScreen
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.utils.IntentUtils

object ScreenUtils: KoinComponent {

    private val screensManager: ScreensManager by inject()

    fun linkHandler(context: Context,
                    link: String,
                    title: String? = null,
                    headers: HashMap<String, String>? = null) {
        if (link.startsWith("dr://")) {
            IntentUtils.openChromeTabsWith(context, link)
        } else {
            // Each call creates a new non-daemon Timer. The showScreen call runs 500 ms later on
            // that Timer's own thread.
            Timer("WebView", false).schedule(500) {
                screensManager.showScreen(WebViewScreen.newInstance(title, link, headers))
            }
        }
    }

}
