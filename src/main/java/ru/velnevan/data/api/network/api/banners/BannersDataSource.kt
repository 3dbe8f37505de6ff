/*
 * Contract for fetching banners without exposing the Retrofit call to callers.
 */
package ru.velnevan.data.api.network.api.banners

import ru.velnevan.data.api.network.models.Banner

interface BannersDataSource {
    fun loadBanners(): List<Banner>
}
