/*
 * Describes clinic operations in model types: partners, partner switching, clinic search and
 * filter ranges.
 */
package ru.velnevan.data.api.network.api.clinic

import ru.velnevan.data.api.network.models.Clinic
import ru.velnevan.data.api.network.models.ClinicFilterRanges
import ru.velnevan.data.api.network.models.MapViewPort
import ru.velnevan.data.api.network.models.Partner

interface ClinicDataSource {
    fun getAll(): List<Partner>

    fun changePartner(id: Long): Boolean

    /**
     * specializationId has no default, so a call that leaves out mapViewPort must pass
     * specializationId by name.
     */
    fun getClinics(mapViewPort: MapViewPort? = null, specializationId: Long?): List<Clinic>

    fun getFilterRanges(): ClinicFilterRanges
}
