/*
 * Implements the gender lookup by wrapping one data-source call in a cold flow that emits a single
 * list.
 */
package ru.velnevan.domain.interactor.sex

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.sex.SexDataSource
import ru.velnevan.data.api.network.models.Gender

class SexInteractorImpl(
    private val sexDataSource: SexDataSource
) : SexInteractor {

    /**
     * Loading starts only when the flow is collected and repeats on each collection; errors reach
     * the collector.
     */
    override fun getGenderList(): Flow<List<Gender>> = flow {
        val list = sexDataSource.loadGenderFromServer()
        emit(list)
    }

}
