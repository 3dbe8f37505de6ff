/*
 * Contract for checking for an app update from the given update data, delivered as a flow.
 */
package ru.velnevan.domain.interactor.update

import kotlinx.coroutines.flow.Flow

import ru.velnevan.data.api.network.models.UpdateCheck
import ru.velnevan.data.api.network.models.UpdateData

interface UpdateInteractor {

    fun getCheckUpdate(
        data: UpdateData
    ): Flow<UpdateCheck>
}
