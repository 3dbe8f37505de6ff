/*
 * Declares the palette contract: loading colours into a cache as a flow, a change signal, lookups
 * by theme code or by name, and clearing.
 */
package ru.velnevan.domain.interactor.mobile_palettes

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

import ru.velnevan.base.coroutine.Disposable
import ru.velnevan.data.api.network.models.ColorCodes

interface MobilePalettesInteractor : Disposable {

    fun loadAndSaveColors(): Flow<Boolean>

    val onThemeCacheChangedSharedFlow: SharedFlow<Unit>

    fun findColor(code: ColorCodes): Int?

    fun findColor(code: String): Int?

    fun clearCache()

}
