package ru.velnevan.domain.services.translate

import androidx.lifecycle.LifecycleEventObserver

/**
 * Actions are keyed by translation code, with one action per code.
 */
interface TranslateService {

    fun executeAndRegisterActionOnLanguageChanged(code: String, function: (String) -> Unit)

    fun unregisterActionOnLanguageChanged(code: String)

    val lifecycleTranslateServiceObserver: LifecycleEventObserver
}
