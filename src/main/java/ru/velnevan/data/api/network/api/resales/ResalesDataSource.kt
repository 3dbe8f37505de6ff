/*
 * Contract for fetching resale banners and reporting a view of one banner by its id.
 */
package ru.velnevan.data.api.network.api.resales

import ru.velnevan.data.api.network.models.ResaleCard

interface ResalesDataSource {

    fun loadedResalesBanners(): List<ResaleCard>

    fun setResalesBanner(id: Long): Boolean
}
