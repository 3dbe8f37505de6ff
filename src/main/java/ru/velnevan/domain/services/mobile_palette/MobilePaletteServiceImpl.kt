/*
 * Keeps callbacks per view and per code, calls each one with a color from the interactor when it
 * is registered, and calls them again whenever the interactor's theme-cache flow emits. The
 * lifecycle observer starts that listening on ON_CREATE and cancels it on ON_DESTROY, so it must
 * be added to a lifecycle before any updates arrive. Views stay in the map until they are
 * unregistered.
 */
package ru.velnevan.domain.services.mobile_palette

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.THEME_CODES
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor

class MobilePaletteServiceImpl(private val palettesInteractor: MobilePalettesInteractor) :
    MobilePaletteService {
    private val managerScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Keyed by the View instance, so the map holds a reference to each view until
     * unregisterActionOnThemeChanged removes it; the inner map is keyed by code.
     */
    private val actionsMap = mutableMapOf<View, MutableMap<String, (Int) -> Unit>>()

    override fun executeAndRegisterActionOnThemeChanged(
        view: View,
        code: String,
        function: (Int) -> Unit
    ) {
        // The immediate call happens only when a color exists for the code, but the action is
        // stored either way.
        palettesInteractor.findColor(code)?.let {
            function.invoke(it)
        }
        // Registering the same view and code again replaces the earlier function instead of adding
        // a second one.
        actionsMap[view]?.let {
            it[code] = function
        } ?: run {
            actionsMap[view] = mutableMapOf(code to function)
        }
    }

    override fun unregisterActionOnThemeChanged(view: View) {
        actionsMap.remove(view)
    }

    // Re-applies every registered color action whenever the theme cache changes
    override val lifecycleThemeServiceObserver: LifecycleEventObserver = LifecycleEventObserver { source, event ->
        when(event) {
            Lifecycle.Event.ON_CREATE -> {
                managerScope.launch {
                    flowHandler(palettesInteractor.onThemeCacheChangedSharedFlow) {
                        actionsMap.entries.forEach { actions ->
                            for (entry in actions.value) {
                                // On replay, each stored code is first mapped through THEME_CODES;
                                // codes with no mapping or no color found are skipped without any
                                // error.
                                THEME_CODES[entry.key]?.let {color ->
                                    palettesInteractor.findColor(color)?.let {
                                        entry.value.invoke(it)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            Lifecycle.Event.ON_DESTROY -> {
                // Cancels only the launched children; the scope itself stays active, so a later
                // ON_CREATE can start listening again.
                managerScope.coroutineContext.cancelChildren()
            }
            else -> {}
        }
    }
}
