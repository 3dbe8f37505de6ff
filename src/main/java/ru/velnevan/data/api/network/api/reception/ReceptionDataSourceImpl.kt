/*
 * Runs the reception type list call through executeWithResponse and returns its data, throwing a
 * bare Exception when the response is unsuccessful or carries no data.
 */
package ru.velnevan.data.api.network.api.reception

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.ReceptionType

internal class ReceptionDataSourceImpl(private val receptionApi: ReceptionApi) :
    ReceptionDataSource, RetrofitDataSource {

    override fun loadTypesOfConsultations(): List<ReceptionType> {
        val response = executeWithResponse { receptionApi.getReceptionTypeList() }

        if (!response.success) {
            throw  Exception()
        }

        return response.data ?: throw Exception()
    }


}
