/*
 * Declares flow-returning operations for listing regions and for sending a chosen region by id.
 */
package ru.velnevan.domain.interactor.region

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.Region
import ru.velnevan.data.api.network.models.RegionData

interface RegionInteractor {
    fun sendRegion(id: Long): Flow<RegionData>
    fun getRegions(): Flow<List<Region>>
}
