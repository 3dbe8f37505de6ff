/*
 * Request body naming the doctor to add to favorites.
 */
package ru.velnevan.data.api.network.requests

class PostFavoriteDoctorAddRequestBody(
    val doctorId: Long
)
