/*
 * Fetches a call card through the RetrofitDataSource helper and returns its partner data, throwing
 * a bare Exception on failure.
 */
package ru.velnevan.data.api.network.api.call_info

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.CallPartner

class CallInfoDataSourceImpl(private val callInfoApi: CallInfoApi) :
    CallInfoDataSource, RetrofitDataSource {
    override fun loadCallCardInfo(callCardId: Long): CallPartner {
        val response = executeWithResponse {
            callInfoApi.getCallCardInfo(callCardId)
        }
        if (!response.success) {
            throw Exception()
        }
        // A null payload on success also throws, so the result is never null.
        return response.data ?: throw Exception()
    }
}
