/*
 * Loads palette settings through MobilePalettesApi and returns the list only when the response
 * reports success and carries data. Any other outcome throws.
 */
package ru.velnevan.data.api.network.api.mobile_palettes

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.PaletteInfo

class MobilePalettesDataSourceImpl(private val themeApi: MobilePalettesApi) :
    MobilePaletteseDataSource, RetrofitDataSource {

    override fun loadAndSaveColors(): List<PaletteInfo> =
        executeWithResponse { themeApi.getMobilePalettes() }.run {
            if (success)
                // A successful response with null data is treated as a failure as well.
                data ?: throw Exception()
            else
                throw Exception()
        }
}
