/*
 * Contract for loading the ESIA endpoint data needed for authorization.
 */
package ru.velnevan.data.api.network.api.esia

import ru.velnevan.data.api.network.models.EsiaData

interface EsiaDataSource {
    fun loadEndpoint(): EsiaData
}
