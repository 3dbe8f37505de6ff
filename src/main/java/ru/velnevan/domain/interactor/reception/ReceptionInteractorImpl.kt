/*
 * Wraps one data source call in a cold flow, so each collection calls loadTypesOfConsultations
 * again and emits its whole list once; any exception reaches the collector.
 */
package ru.velnevan.domain.interactor.reception

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.reception.ReceptionDataSource
import ru.velnevan.data.api.network.models.ReceptionType

class ReceptionInteractorImpl(private val receptionDataSource: ReceptionDataSource) :
    ReceptionInteractor {
    override fun getTypesOfConsultations(): Flow<List<ReceptionType>> = flow {
        val types = receptionDataSource.loadTypesOfConsultations()
        emit(types)
    }

}
