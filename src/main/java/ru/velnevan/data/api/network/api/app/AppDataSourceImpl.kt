/*
 * Authorizes the application by posting two fixed strings to AppApi.postAuth, then passes any
 * returned access token to UserSession through setTokenApp.
 */
package ru.velnevan.data.api.network.api.app

import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.AuthData
import ru.velnevan.data.api.network.requests.PostAuthRequestBody

class AppDataSourceImpl(
    private val appApi: AppApi,
    private val session: UserSession
) : RetrofitDataSource, AppDataSource {

    override fun authorizeApplication(): AuthData {
        val response = executeWithResponse {
            appApi.postAuth(
                PostAuthRequestBody(
                    "anonymous",
                    "APP_AUTH_SECRET_PLACEHOLDER"
                )
            )
        }
        if (!response.success) {
            throw Exception()
        }
        // An unsuccessful response or a missing body ends in a bare Exception; the token is stored
        // only when non-null, yet AuthData is returned either way.
        return response.data?.also { authData ->
            authData.accessToken?.let { session.setTokenApp(it) }
        } ?: throw Exception()
    }

}
