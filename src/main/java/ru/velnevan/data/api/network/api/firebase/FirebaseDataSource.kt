/*
 * Contract for registering push and VoIP tokens along with app id, version and OS type, each
 * returning a success flag.
 */
package ru.velnevan.data.api.network.api.firebase

interface FirebaseDataSource {
    fun sendFirebasePushToken(
        token: String,
        appId: String,
        appVersion: Int,
        appTypeOs: String,
    ): Boolean

    fun sendFirebaseVoipToken(
        token: String,
        appId: String,
        appVersion: Int,
        appTypeOs: String,
    ): Boolean
}
