/*
 * Contract for adding a doctor to favorites or removing one, by id.
 */
package ru.velnevan.data.api.network.api.favorite

interface FavoriteDataSource {
    fun favoriteDoctorAdd(doctorId: Long): Boolean
    fun favoriteDoctorDel(doctorId: Long): Boolean
}
