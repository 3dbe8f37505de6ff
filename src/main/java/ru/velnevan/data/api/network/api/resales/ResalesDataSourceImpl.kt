/*
 * Wraps ResalesApi calls in executeWithResponse. The banner list is unwrapped or throws, while the
 * view report returns a Boolean instead of throwing on failure.
 */
package ru.velnevan.data.api.network.api.resales

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.models.ResaleCard

class ResalesDataSourceImpl(
    private val resalesApi: ResalesApi,
) : ResalesDataSource, RetrofitDataSource {

    override fun loadedResalesBanners(): List<ResaleCard> {
        val response = executeWithResponse { resalesApi.getResalesBanners() }

        if (!response.success) throw Exception()

        // A null payload after a success flag still throws.
        return response.data ?: throw Exception()
    }

    override fun setResalesBanner(id: Long): Boolean {
        val response = executeWithResponse { resalesApi.postResalesBannerIdView(id) }

        // Unlike loadedResalesBanners, this reads no payload, and the result is whatever
        // checkForSuccess returns for the response.
        return response.checkForSuccess()
    }
}
