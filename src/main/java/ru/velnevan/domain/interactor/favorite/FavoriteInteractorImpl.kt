/*
 * Each method wraps one data-source call in a cold flow that runs on collection, emits its Boolean
 * result once, and passes any failure to the collector.
 */
package ru.velnevan.domain.interactor.favorite

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.favorite.FavoriteDataSource

class FavoriteInteractorImpl(
    private val favoriteDataSource: FavoriteDataSource
) : FavoriteInteractor {

    override fun favoriteDoctorAdd(doctorId: Long): Flow<Boolean> = flow {
        emit(favoriteDataSource.favoriteDoctorAdd(doctorId))
    }

    override fun favoriteDoctorDel(doctorId: Long): Flow<Boolean> = flow {
        emit(favoriteDataSource.favoriteDoctorDel(doctorId))
    }
}
