package ru.velnevan.domain.services.translate

import android.view.View
import androidx.lifecycle.LifecycleEventObserver

/**
 * Actions are keyed by view and translation code, with one action per view and code.
 */
interface TranslateService {

    fun executeAndRegisterActionOnLanguageChanged(view: View, code: String, function: (String) -> Unit)

    fun unregisterActionOnLanguageChanged(view: View, code: String)

    val lifecycleTranslateServiceObserver: LifecycleEventObserver
}
