/*
 * Adapts RegionDataSource to cold flows, making one data source call per collection.
 */
package ru.velnevan.domain.interactor.region

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.region.RegionDataSource
import ru.velnevan.data.api.network.models.Region
import ru.velnevan.data.api.network.models.RegionData

class RegionInteractorImpl(private val regionDataSource: RegionDataSource) : RegionInteractor {
    override fun getRegions(): Flow<List<Region>> = flow {
        val data = regionDataSource.loadRegionsFromServer()
        emit(data)
    }

    /**
     * Nothing is sent until the flow is collected, and collecting it twice calls sendRegion twice
     * with the same id.
     */
    override fun sendRegion(id: Long): Flow<RegionData> = flow {
        val data = regionDataSource.sendRegion(id)
        emit(data)
    }
}
