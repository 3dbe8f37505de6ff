/*
 * Declares phone sign-in and phone verification calls, each returning a Flow with the server's
 * reply, plus a stream of phone confirmation events.
 */
package ru.velnevan.domain.interactor.phone

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import ru.velnevan.data.api.network.models.AuthData

interface PhoneInteractor {

    fun sendPhone(phone: String, isSMSConfirm: Boolean = false): Flow<AuthData>

    fun sendCode(phone: String, code: String, newsletterStatus: Boolean = false): Flow<AuthData>

    fun sendPhoneForVerify(phone: String): Flow<Boolean>

    fun verifyPhone(phone: String, code: String): Flow<Boolean>

    /**
     * Carries no data: each Unit only signals that a phone confirmation happened.
     */
    val phoneConfirmedSharedFlow: SharedFlow<Unit>

}
