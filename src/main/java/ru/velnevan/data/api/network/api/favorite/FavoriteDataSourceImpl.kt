/*
 * Adds or removes a favorite doctor by wrapping its id in a POST body sent to favorite-doctor/add
 * or favorite-doctor/del.
 */
package ru.velnevan.data.api.network.api.favorite

import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.requests.PostFavoriteDoctorAddRequestBody
import ru.velnevan.data.api.network.requests.PostFavoriteDoctorDelRequestBody

class FavoriteDataSourceImpl(private val favoriteApi: FavoriteApi) : FavoriteDataSource,
    RetrofitDataSource {
    /**
     * The returned Boolean is what checkForSuccess reports for the result of executeWithResponse.
     */
    override fun favoriteDoctorAdd(doctorId: Long): Boolean {
        return executeWithResponse {
            favoriteApi.postFavoriteDoctorAdd(body = PostFavoriteDoctorAddRequestBody(doctorId))
        }.checkForSuccess()
    }

    /**
     * Mirrors favoriteDoctorAdd, but sends the id to the delete endpoint in its own request body
     * type.
     */
    override fun favoriteDoctorDel(doctorId: Long): Boolean {
        return executeWithResponse {
            favoriteApi.postFavoriteDoctorDel(body = PostFavoriteDoctorDelRequestBody(doctorId))
        }.checkForSuccess()
    }
}
