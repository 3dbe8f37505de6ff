/*
 * Forwards push and VoIP token sending to FirebaseDataSource, wrapping each call in a cold flow so
 * nothing is sent until a collector subscribes.
 */
package ru.velnevan.domain.interactor.firebase

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.firebase.FirebaseDataSource

class FirebaseInteractorImpl(
    private val firebaseDataSource: FirebaseDataSource,
) : FirebaseInteractor {

    override fun sendFirebasePushToken(
        token: String,
        appId: String,
        appVersion: Int,
        appTypeOs: String,
    ): Flow<Boolean> = flow {
        // Runs on every collection, so collecting twice sends the token twice, and any exception
        // from the data source reaches the collector.
        emit(
            firebaseDataSource.sendFirebasePushToken(
                token = token,
                appId = appId,
                appVersion = appVersion,
                appTypeOs = appTypeOs,
            )
        )
    }

    override fun sendFirebaseVoipToken(
        token: String,
        appId: String,
        appVersion: Int,
        appTypeOs: String,
    ): Flow<Boolean> = flow {
        // Same single-value wrapping as the push token, but routed to sendFirebaseVoipToken.
        emit(
            firebaseDataSource.sendFirebaseVoipToken(
                token = token,
                appId = appId,
                appVersion = appVersion,
                appTypeOs = appTypeOs,
            )
        )
    }
}
