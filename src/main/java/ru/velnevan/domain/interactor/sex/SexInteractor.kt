/*
 * Exposes the list of genders to callers as a Flow.
 */
package ru.velnevan.domain.interactor.sex

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.Gender

interface SexInteractor {

    fun getGenderList(): Flow<List<Gender>>

}
