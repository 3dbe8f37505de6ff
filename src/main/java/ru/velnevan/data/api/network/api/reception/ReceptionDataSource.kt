/*
 * Contract for loading the list of reception types from the server.
 */
package ru.velnevan.data.api.network.api.reception

import ru.velnevan.data.api.network.models.ReceptionType

interface ReceptionDataSource {
    fun loadTypesOfConsultations(): List<ReceptionType>
}
