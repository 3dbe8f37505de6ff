/*
 * Contract for adding or removing a favorite doctor by id.
 */
package ru.velnevan.domain.interactor.favorite

import kotlinx.coroutines.flow.Flow

interface FavoriteInteractor {
    fun favoriteDoctorAdd(doctorId: Long): Flow<Boolean>
    fun favoriteDoctorDel(doctorId: Long): Flow<Boolean>
}
