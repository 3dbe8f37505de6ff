/*
 * Declares the Retrofit call that fetches the relationships list with a GET to the relationships
 * path.
 */
package ru.velnevan.data.api.network.api.relationships

import retrofit2.Call
import retrofit2.http.GET

import ru.velnevan.data.api.network.responses.GetRelationshipsResponseBody

interface RelationshipsApi {

    @GET("relationships")
    fun getRelationships(): Call<GetRelationshipsResponseBody>
}
