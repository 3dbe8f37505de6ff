/*
 * Contract for a PIN lock: saving, checking and removing a PIN, deciding whether it must be
 * entered, and publishing PIN-confirmed and show-PIN-screen events as shared flows, plus a
 * lifecycle observer for the host to register.
 */
package ru.velnevan.domain.managers.pin_code

import androidx.lifecycle.LifecycleEventObserver

import kotlinx.coroutines.flow.SharedFlow

import ru.velnevan.base.coroutine.Disposable

interface PinCodeManager : Disposable {

    val onPinCodeConfirmedSharedFlow: SharedFlow<Unit>
    val onPinCodeScreenSharedFlow: SharedFlow<Unit>
    val lifecyclePinCodeServiceObserver: LifecycleEventObserver

    fun createPinCode(pinCode: String)

    fun checkPinCode(pinCode: String): Boolean

    fun setPinCodeConfirm()

    fun showPinCodeScreen()

    fun checkIsNeedEnterPinCode(): Boolean

    fun removePinCode()

    fun isPinCodeRequired(): Boolean

    fun hasPin(): Boolean
}
