/*
 * Wraps the data source's update check in a cold flow that makes one call per collection and emits
 * its result as the only value.
 */
package ru.velnevan.domain.interactor.update

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.velnevan.data.api.network.api.update.UpdateDataSource
import ru.velnevan.data.api.network.models.UpdateCheck
import ru.velnevan.data.api.network.models.UpdateData

internal class UpdateInteractorImpl(
    private val updateDataSource: UpdateDataSource,
): UpdateInteractor {

    override fun getCheckUpdate(data: UpdateData): Flow<UpdateCheck> = flow {
        emit(updateDataSource.getCheckUpdate(data))
    }
}
