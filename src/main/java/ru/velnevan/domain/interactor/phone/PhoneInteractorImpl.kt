/*
 * Wraps each PhoneDataSource call in a flow, so the request runs only when the flow is collected,
 * and again on each collection. verifyPhone also broadcasts a confirmation event through the
 * shared flow.
 */
package ru.velnevan.domain.interactor.phone

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.phone.PhoneDataSource
import ru.velnevan.data.api.network.models.AuthData

class PhoneInteractorImpl(
    private val phoneDataSource: PhoneDataSource
) : PhoneInteractor {
    /**
     * Has no replay and no buffer, so emit suspends until every current subscriber takes the
     * value, and later subscribers never see it.
     */
    private val _phoneConfirmedSharedFlow: MutableSharedFlow<Unit> = MutableSharedFlow()
    override val phoneConfirmedSharedFlow: SharedFlow<Unit> = _phoneConfirmedSharedFlow.asSharedFlow()
    override fun sendPhone(phone: String, isSMSConfirm: Boolean): Flow<AuthData> = flow {
        emit(phoneDataSource.sendPhone(phone, isSMSConfirm))
    }

    override fun sendCode(phone: String, code: String, newsletterStatus: Boolean): Flow<AuthData> = flow {
        emit(phoneDataSource.sendCode(phone, code, newsletterStatus))
    }

    override fun sendPhoneForVerify(phone: String): Flow<Boolean> = flow {
        emit(phoneDataSource.sendPhoneForVerify(phone))
    }

    override fun verifyPhone(phone: String, code: String): Flow<Boolean> = flow {
        // If this call throws, the exception goes to the collector, and neither the event nor a
        // result is emitted.
        val verify = phoneDataSource.verifyPhone(phone, code)
        // Notify subscribers before emitting the result when the phone is confirmed
        if (verify) {
            _phoneConfirmedSharedFlow.emit(Unit)
        }
        emit(verify)
    }
}
