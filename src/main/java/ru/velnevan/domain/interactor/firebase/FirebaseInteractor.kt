/*
 * Declares the domain calls for sending a device's push and VoIP tokens, each returning a Flow of
 * the Boolean the data layer produces.
 */
package ru.velnevan.domain.interactor.firebase

import kotlinx.coroutines.flow.Flow

interface FirebaseInteractor {

    fun sendFirebasePushToken(token: String,
                              appId: String,
                              appVersion: Int,
                              appTypeOs: String): Flow<Boolean>

    fun sendFirebaseVoipToken(token: String,
                              appId: String,
                              appVersion: Int,
                              appTypeOs: String): Flow<Boolean>
}
