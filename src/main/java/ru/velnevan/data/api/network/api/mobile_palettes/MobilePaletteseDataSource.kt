package ru.velnevan.data.api.network.api.mobile_palettes

import ru.velnevan.data.api.network.models.PaletteInfo

/**
 * Implementations throw instead of returning null when loading fails.
 */
interface MobilePaletteseDataSource {

    /** Возвращает список настроек для цветовых палитр. */
    fun loadAndSaveColors(): List<PaletteInfo>
}
