/*
 * Loads palette entries from the network source and stores them in the in-memory theme source as a
 * map from name to parsed colour. If loading throws or returns nothing, it uses local colour
 * resources instead. Lookups by ColorCodes go through THEME_COLORS to a name, then read that same
 * store. Callers collect loadAndSaveColors to fill the store and listen on the shared flow to
 * react after each save.
 */
package ru.velnevan.domain.interactor.mobile_palettes

import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.flow

import ru.velnevan.base.R
import ru.velnevan.base.coroutine.CoroutineInteractor
import ru.velnevan.data.api.network.api.mobile_palettes.MobilePaletteseDataSource
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.PaletteInfo
import ru.velnevan.data.api.network.models.THEME_COLORS
import ru.velnevan.domain.services.mobile_palette.ThemeInMemoryDataSource
import ru.velnevan.utils.parseColor

class MobilePalettesInteractorImpl(
    private val paletteDataSource: MobilePaletteseDataSource,
    private val themeInMemoryDataSource: ThemeInMemoryDataSource,
    private val context: Context,
) : CoroutineInteractor(), MobilePalettesInteractor {

    /**
     * Fallback list filled by listDebugColor; every fallback appends to it, and nothing here
     * clears it.
     */
    private var listColor = mutableListOf<PaletteInfo>()

    /**
     * Has no replay and no buffer, so emit suspends until current collectors take the event, and a
     * collector that subscribes later misses it.
     */
    private val _onThemeCacheChangedSharedFlow = MutableSharedFlow<Unit>()
    override val onThemeCacheChangedSharedFlow: SharedFlow<Unit>
        get() = _onThemeCacheChangedSharedFlow

    /**
     * The flow is cold, so the load, save and signal run again on each collection. Saving comes
     * before the signal, so collectors that react by calling findColor read the new colours. A
     * failure while parsing or saving reaches the collector, and true is not emitted.
     */
    override fun loadAndSaveColors(): Flow<Boolean> = flow {
        // Any exception from the data source is caught here and replaced by the resource colours.
        val list = try {
            paletteDataSource.loadAndSaveColors()
        } catch (error: Exception) {
            listDebugColor()
        }
        // A successful but empty result also falls back to the resource colours.
        val mobileColor = list.ifEmpty { listDebugColor() }
        themeInMemoryDataSource.saveColors(mapDataPalette(mobileColor))
        _onThemeCacheChangedSharedFlow.emit(Unit)
        emit(true)
    }

    override fun findColor(code: ColorCodes): Int? {
        // A code with no entry in THEME_COLORS returns null without touching the cache.
        val themeColorString = THEME_COLORS[code]
        if (themeColorString == null)
            return null
        return findColor(themeColorString)
    }

    override fun findColor(code: String): Int? =
        themeInMemoryDataSource.findColor(code)

    /**
     * Clearing sends no change signal, so collectors are not told.
     */
    override fun clearCache() {
        themeInMemoryDataSource.clear()
    }

    /**
     * Returns the mutable field itself, not a copy. Each colour resource becomes its #AARRGGBB
     * string, the form that parseColor reads.
     */
    private fun listDebugColor(): List<PaletteInfo> {
        // Each value is a resource id kept as a string; toInt turns it back into the id that
        // getColor needs.
        debugColors().forEach { (key, value) ->
            listColor.add(PaletteInfo(key, "#%08X".format(context.getColor(value.toInt()))))
        }
        return listColor
    }

    /**
     * The keys are the palette names stored in the cache, 30 entries in all.
     */
    private fun debugColors(): Map<String, String> =
        mapOf(
            "polar 1" to R.color.polarr_1.toString(),
            "polar 2" to R.color.polarr_2.toString(),
            "polar 3" to R.color.polarr_3.toString(),
            "polar 4" to R.color.polarr_4.toString(),
            "polar 5" to R.color.polarr_5.toString(),
            "polar 6" to R.color.polarr_6.toString(),
            "polar 7" to R.color.polarr_7.toString(),
            "coal 1" to R.color.coal_1.toString(),
            "coal 2" to R.color.coal_2.toString(),
            "coal 3" to R.color.coal_3.toString(),
            "coal 4" to R.color.coal_4.toString(),
            "coal 5" to R.color.coal_5.toString(),
            "coal 6" to R.color.coal_6.toString(),
            "coal 7" to R.color.coal_7.toString(),
            "coal 8" to R.color.coal_8.toString(),
            "lead 1" to R.color.lead_1.toString(),
            "lead 2" to R.color.lead_2.toString(),
            "lead 3" to R.color.lead_3.toString(),
            "lead 4" to R.color.lead_4.toString(),
            "lead 5" to R.color.lead_5.toString(),
            "color 1" to R.color.color_1.toString(),
            "color 2" to R.color.color_2.toString(),
            "color 3" to R.color.color_3.toString(),
            "color 4" to R.color.color_4.toString(),
            "accent 1" to R.color.accent_1.toString(),
            "accent 2" to R.color.accent_2.toString(),
            "accent 3" to R.color.accent_3.toString(),
            "accent 4" to R.color.accent_4.toString(),
            "accent 5" to R.color.accent_5.toString(),
            "accent 6" to R.color.accent_6.toString(),
        )

    /**
     * Names become keys; if a name appears twice, associate keeps the colour of the later entry.
     */
    private fun mapDataPalette(mobileColors: List<PaletteInfo>): Map<String, Int> =
        mobileColors.associate { it.name to parseColor(it.color) }

}
