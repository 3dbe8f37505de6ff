/*
 * Copies an UpdateData into a request body, runs the update-check call through the inherited
 * executeWithResponse and returns the resulting UpdateCheck data.
 */
package ru.velnevan.data.api.network.api.update

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.UpdateCheck
import ru.velnevan.data.api.network.models.UpdateData
import ru.velnevan.data.api.network.requests.PostUpdateCheckRequestBody

class UpdateDataSourceImpl(private val updateApi : UpdateApi) : UpdateDataSource, RetrofitDataSource {

    override fun getCheckUpdate(data: UpdateData): UpdateCheck {
        // The fields are passed by position, so their order must match the
        // PostUpdateCheckRequestBody constructor parameters.
        val response = executeWithResponse { updateApi.postUpdateCheck(
            PostUpdateCheckRequestBody(
                data.userId,
                data.appVersion,
                data.appTypeOs,
                data.appVersionOs,
                data.appType,
                data.appDevice
            )
        ) }
        return if (response.success)
            // Any failure, or a success with an empty payload, throws a bare Exception.
            response.data ?: throw Exception()
        else
            throw Exception()
    }

}
