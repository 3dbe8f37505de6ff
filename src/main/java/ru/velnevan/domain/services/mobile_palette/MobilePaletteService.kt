/*
 * Views register per-code color callbacks, run at once when a color exists and again on theme
 * changes; a lifecycle observer drives the updates.
 */
package ru.velnevan.domain.services.mobile_palette

import android.view.View
import androidx.lifecycle.LifecycleEventObserver

interface MobilePaletteService {
    fun executeAndRegisterActionOnThemeChanged(view: View, code: String, function: (Int) -> Unit)
    fun unregisterActionOnThemeChanged(view: View)

    val lifecycleThemeServiceObserver: LifecycleEventObserver
}
