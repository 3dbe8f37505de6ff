/*
 * Request body naming the doctor to remove from favorites.
 */
package ru.velnevan.data.api.network.requests

class PostFavoriteDoctorDelRequestBody(
    val doctorId: Long
)
