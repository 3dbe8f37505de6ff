/*
 * Declares the region endpoints: a GET on the region path lists regions, and a POST on the same
 * path sends a region id.
 */
package ru.velnevan.data.api.network.api.region

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

import ru.velnevan.data.api.network.requests.PostRegionRequestBody
import ru.velnevan.data.api.network.responses.GetRegionResponseBody
import ru.velnevan.data.api.network.responses.PostRegionResponseBody

interface RegionApi {
    @GET("region")
    fun getRegion(): Call<GetRegionResponseBody>

    /**
     * Same path as the GET; only the HTTP method tells the two calls apart.
     */
    @POST("region")
    fun postRegion(@Body body: PostRegionRequestBody): Call<PostRegionResponseBody>
}
