/*
 * Contract for fetching ESIA endpoint data as a flow.
 */
package ru.velnevan.domain.interactor.esia

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.EsiaData

interface EsiaInteractor {
    fun getEndpoint(): Flow<EsiaData>
}
