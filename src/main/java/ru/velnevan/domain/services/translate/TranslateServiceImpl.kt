/*
 * Keeps callbacks keyed by view and translation code and reruns each one with its cached
 * translation whenever the user session reports a language change. On ON_CREATE the observer
 * launches a collector of userSession.onLanguageChanged through flowHandler, and on ON_DESTROY it
 * cancels that collector. Outside that window only the immediate first call made while registering
 * reaches a callback.
 */
package ru.velnevan.domain.services.translate

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.UserSession
import ru.velnevan.domain.interactor.translation.TranslationInteractor

class TranslateServiceImpl(
    private val translationInteractor: TranslationInteractor,
    private val userSession: UserSession,
) : TranslateService {

    /**
     * SupervisorJob stops one failed child from cancelling the scope. ON_DESTROY cancels only the
     * children, so a later ON_CREATE can launch again.
     */
    private val managerScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Entries, along with their views, stay in the map until unregisterActionOnLanguageChanged
     * removes them.
     */
    private val actionsMap = mutableMapOf<Pair<View, String>, (String) -> Unit>()

    override val lifecycleTranslateServiceObserver: LifecycleEventObserver =
        LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> managerScope.launch {
                    flowHandler(userSession.onLanguageChanged) {
                        actionsMap.forEach {
                            it.value.invoke(translationInteractor.findTranslationInCache(it.key.second))
                        }
                    }
                }
                Lifecycle.Event.ON_DESTROY -> {
                    managerScope.coroutineContext.cancelChildren()
                }
                else -> Unit
            }
        }

    override fun executeAndRegisterActionOnLanguageChanged(view: View, code: String, function: (String) -> Unit) {
        // The action first runs right away with the current cached value. Registering the same
        // code again for the same view replaces the earlier action.
        function(translationInteractor.findTranslationInCache(code))
        actionsMap[view to code] = function
    }

    /**
     * Removing a pair that was never registered leaves the map unchanged.
     */
    override fun unregisterActionOnLanguageChanged(view: View, code: String) {
        actionsMap.remove(view to code)
    }


}
