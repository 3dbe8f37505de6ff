/*
 * Registers notification tokens with the backend: push tokens go to firebase/token, and VoIP
 * tokens go to firebase/set-token-voip. Both methods pack the same four arguments into a request
 * body, run the call through executeWithResponse and reduce the result to a Boolean with
 * checkForSuccess.
 */
package ru.velnevan.data.api.network.api.firebase

import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.requests.PostFirebaseSetTokenVoipRequestBody
import ru.velnevan.data.api.network.requests.PostFirebaseTokenRequestBody

class FirebaseDataSourceImpl(private val firebaseApi: FirebaseApi) : FirebaseDataSource, RetrofitDataSource {
    /**
     * Arguments are forwarded unchanged; nothing here checks for an empty token or appId.
     */
    override fun sendFirebasePushToken(
        token: String,
        appId: String,
        appVersion: Int,
        appTypeOs: String,
    ): Boolean {
        return executeWithResponse {
            firebaseApi.postFirebaseToken(
                body = PostFirebaseTokenRequestBody(
                    token = token,
                    appId = appId,
                    appVersion = appVersion,
                    appTypeOs = appTypeOs,
                )
            )
        }.checkForSuccess()
    }

    /**
     * Same shape as the push variant; only the request body type and the endpoint differ, so the
     * two tokens are registered by separate calls.
     */
    override fun sendFirebaseVoipToken(
        token: String,
        appId: String,
        appVersion: Int,
        appTypeOs: String,
    ): Boolean {
        return executeWithResponse {
            firebaseApi.postFirebaseSetTokenVoip(
                body = PostFirebaseSetTokenVoipRequestBody(
                    token = token,
                    appId = appId,
                    appVersion = appVersion,
                    appTypeOs = appTypeOs,
                )
            )
        }.checkForSuccess()
    }
}
