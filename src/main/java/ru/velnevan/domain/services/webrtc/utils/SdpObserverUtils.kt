/*
 * Turns WebRTC's callback-based SdpObserver into suspend functions: createValue waits for a
 * session description to be created, and setValue waits for one to be applied. Each hands a
 * one-off observer to the given call and resumes with a Result, so failures come back as values
 * instead of being thrown.
 */
package ru.velnevan.domain.services.webrtc.utils

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/**
 * Runs [call] with an observer and suspends until the connection reports the created description,
 * or its failure, as a [Result].
 */
suspend fun createValue(call: (SdpObserver) -> Unit): Result<SessionDescription> = suspendCoroutine { continuation ->
    call(object : SdpObserver {
        // A null description becomes a failure, so a success always holds a description.
        override fun onCreateSuccess(description: SessionDescription?) {
            continuation.resume(
                description?.let { Result.success(it) } ?: Result.failure(IllegalStateException("No description created"))
            )
        }

        // The failure message may be null, giving an exception with no message.
        override fun onCreateFailure(message: String?) {
            continuation.resume(Result.failure(IllegalStateException(message)))
        }

        // Set callbacks are ignored, so this observer suits only create calls. Given to a set
        // call, the coroutine would stay suspended, since suspendCoroutine cannot be cancelled.
        override fun onSetSuccess() = Unit

        override fun onSetFailure(message: String?) = Unit
    })
}

/**
 * Runs [call] with an observer and suspends until the connection reports that the description was
 * set, or its failure, as a [Result].
 */
suspend fun setValue(call: (SdpObserver) -> Unit): Result<Unit> = suspendCoroutine { continuation ->
    call(object : SdpObserver {
        // Create callbacks are ignored, so this observer suits only calls that apply a
        // description.
        override fun onCreateSuccess(description: SessionDescription?) = Unit

        override fun onCreateFailure(message: String?) = Unit

        // A continuation resumes once only; a second callback on the same observer would throw
        // IllegalStateException.
        override fun onSetSuccess() {
            continuation.resume(Result.success(Unit))
        }

        override fun onSetFailure(message: String?) {
            continuation.resume(Result.failure(IllegalStateException(message)))
        }
    })
}
