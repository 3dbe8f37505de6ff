/*
 * Fetches banners through the RetrofitDataSource helper and unwraps the result, throwing when the
 * call fails.
 */
package ru.velnevan.data.api.network.api.banners

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.Banner

class BannersDataSourceImpl(private val bannersApi: BannersApi) : BannersDataSource,
    RetrofitDataSource {
    override fun loadBanners(): List<Banner> {
        val response =
            executeWithResponse(bannersApi::getBanners)
        if (!response.success) {
            throw Exception()
        }
        // A successful reply that lacks data also throws, so callers never receive null.
        return response.data ?: throw Exception()
    }
}
