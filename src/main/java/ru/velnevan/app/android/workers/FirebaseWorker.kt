/*
 * Sends the stored push token to the backend twice, once as the push token and once as the VoIP
 * token, but only when a token exists and the user is authorized. Otherwise the worker does
 * nothing and still reports success. The two requests are combined and their results are
 * discarded. doWork waits for them inside coroutineScope before it returns.
 */
package ru.velnevan.app.android.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.combine
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.UserSession
import ru.velnevan.domain.interactor.firebase.FirebaseInteractor

/**
 * Sends the push and VoIP tokens to the backend for an authorized user.
 */
class FirebaseWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params), KoinComponent {

    private val firebaseInteractor: FirebaseInteractor by inject()

    private val userSession: UserSession by inject()

    override suspend fun doWork(): Result {
        return try {
            // Send token to api
            sendToken()

            Result.success()
        } catch (throwable: Exception) {
            Result.failure()
        }
    }

    private suspend fun sendToken() {
        // A null token skips both requests, and the worker succeeds without contacting the
        // backend.
        userSession.pushToken?.let { token ->
            if (userSession.isAuthorized) {
                // coroutineScope returns only after every child coroutine launched inside it has
                // completed.
                coroutineScope {
                    flowHandler(
                        combine(
                            firebaseInteractor.sendFirebasePushToken(
                                token,
                                "ru.velnevan.app.docnear",
                                80,
                                "android"
                            ),
                            firebaseInteractor.sendFirebaseVoipToken(
                                token,
                                "ru.velnevan.app.docnear",
                                80,
                                "android"
                            )
                        ) { _, _ ->
                            // no-op
                        }
                    )
                }
            }
        }
    }
}
