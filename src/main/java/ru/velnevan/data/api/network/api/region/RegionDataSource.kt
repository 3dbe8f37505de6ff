/*
 * Contract for loading regions and for sending one region id, which returns region data.
 */
package ru.velnevan.data.api.network.api.region

import ru.velnevan.data.api.network.models.Region
import ru.velnevan.data.api.network.models.RegionData

interface RegionDataSource {
    fun loadRegionsFromServer(): List<Region>
    fun sendRegion(id: Long): RegionData
}
