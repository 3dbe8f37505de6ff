/*
 * Fetches ESIA authorization data through the esia/auth GET, unwrapping the response or throwing
 * an exception.
 */
package ru.velnevan.data.api.network.api.esia

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.EsiaData

class EsiaDataSourceImpl(private val esiaApi: EsiaApi) : EsiaDataSource, RetrofitDataSource {
    override fun loadEndpoint(): EsiaData {
        val result = executeWithResponse { esiaApi.getEsiaAuth() }
        if (result.success) {
            // A successful response with null data also throws, so callers never receive null.
            return result.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }
}
