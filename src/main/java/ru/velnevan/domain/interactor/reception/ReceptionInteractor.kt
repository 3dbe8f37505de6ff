/*
 * Declares a stream-based contract for obtaining the list of consultation types.
 */
package ru.velnevan.domain.interactor.reception

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.ReceptionType

interface ReceptionInteractor {
    fun getTypesOfConsultations(): Flow<List<ReceptionType>>
}
