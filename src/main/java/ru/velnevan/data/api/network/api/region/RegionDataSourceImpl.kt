/*
 * Maps the region calls to plain values: each method runs its call through executeWithResponse,
 * throws a bare Exception on an unsuccessful response or missing data, and otherwise returns the
 * data.
 */
package ru.velnevan.data.api.network.api.region

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.Region
import ru.velnevan.data.api.network.models.RegionData
import ru.velnevan.data.api.network.requests.PostRegionRequestBody

internal class RegionDataSourceImpl(private val regionApi: RegionApi) : RegionDataSource,
    RetrofitDataSource {

    override fun loadRegionsFromServer(): List<Region> {
        val response = executeWithResponse { regionApi.getRegion() }

        if (!response.success) {
            throw Exception()
        }

        return response.data ?: throw Exception()
    }

    override fun sendRegion(id: Long): RegionData {
        // The id is wrapped in a request body for the POST, and the response data becomes the
        // result.
        val response =
            executeWithResponse { regionApi.postRegion(PostRegionRequestBody(id)) }

        if (!response.success) {
            throw Exception()
        }

        return response.data ?: throw Exception()
    }
}
