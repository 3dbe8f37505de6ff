package ru.velnevan.data.api.network.api.favorite

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

import ru.velnevan.data.api.network.requests.PostFavoriteDoctorAddRequestBody
import ru.velnevan.data.api.network.requests.PostFavoriteDoctorDelRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody

/**
 * # API Избранное
 */
interface FavoriteApi {
    /**
     * ## Добавление доктора в "Избранное"
     */
    @POST("favorite-doctor/add")
    fun postFavoriteDoctorAdd(@Body body: PostFavoriteDoctorAddRequestBody): Call<EmptyResponseBody>

    /**
     * ## Удаление доктора из "Избранного"
     */
    @POST("favorite-doctor/del")
    fun postFavoriteDoctorDel(@Body body: PostFavoriteDoctorDelRequestBody): Call<EmptyResponseBody>
}
