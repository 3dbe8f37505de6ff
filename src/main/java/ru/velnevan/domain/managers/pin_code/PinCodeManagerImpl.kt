/*
 * Keeps the pin's sha256 value and the time the app last stopped in SharedPreferences, so the PIN
 * is asked for again only after five minutes away and only while the stories screen is not active.
 * The lifecycle observer stamps that time on ON_STOP and, on the following ON_START, emits a
 * show-PIN event from a coroutine started with launch. onCreate backdates the stamp so a fresh
 * launch already counts as timed out.
 */
package ru.velnevan.domain.managers.pin_code

import android.content.SharedPreferences

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

import org.joda.time.LocalDateTime

import ru.velnevan.base.coroutine.CoroutineInteractor
import ru.velnevan.domain.observer.StoryScreenActiveObserver
import ru.velnevan.utils.editSharedPrefs
import ru.velnevan.utils.formatTo
import ru.velnevan.utils.sha256
import ru.velnevan.utils.toJodaLocalDateTime

class PinCodeManagerImpl(
    private val sharedPreferences: SharedPreferences,
    private val storyScreenActiveObserver: StoryScreenActiveObserver,
) : CoroutineInteractor(), PinCodeManager {

    companion object {
        private const val ARG_PIN_CODE = "ARG_PIN_CODE"
        private const val ARG_CLOSE_APP_DATE_TIME = "ARG_CLOSE_APP_DATE_TIME"
        private const val REQUIRE_PIN_CODE_TIMEOUT_MINUTES = 5
    }

    // Set when the app went to the background with a PIN configured
    private var isForeground = false

    /**
     * Created without replay or buffer, so an event emitted while nobody collects is dropped
     * rather than kept for a later collector.
     */
    private val _onPinCodeConfirmedSubject: MutableSharedFlow<Unit> = MutableSharedFlow()
    override val onPinCodeConfirmedSharedFlow: SharedFlow<Unit> = _onPinCodeConfirmedSubject

    internal val _onPinCodeScreenSubject: MutableSharedFlow<Unit> = MutableSharedFlow()
    override val onPinCodeScreenSharedFlow: SharedFlow<Unit> =
        _onPinCodeScreenSubject.asSharedFlow()

    override val lifecyclePinCodeServiceObserver: LifecycleEventObserver =
        LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> {
                    // Both a timed-out stamp and a preceding ON_STOP with a PIN are needed, so
                    // starting without a prior stop never shows the PIN screen.
                    if (checkIsNeedEnterPinCode() && isForeground) {
                        launch { _onPinCodeScreenSubject.emit(Unit) }
                    }
                    // Cleared on every start so a later ON_START that has no ON_STOP before it
                    // cannot emit again.
                    isForeground = false
                }
                Lifecycle.Event.ON_STOP -> {
                    // Without a PIN, no time is stamped and isForeground stays false.
                    if (hasPin()) {
                        setPinTime()
                        isForeground = true
                    }
                }
                else -> {
                }
            }
        }

    override fun createPinCode(pinCode: String) {
        editSharedPrefs(sharedPreferences) { putString(ARG_PIN_CODE, pinCode.sha256) }
    }

    override fun checkPinCode(pinCode: String): Boolean =
        sharedPreferences.getString(ARG_PIN_CODE, null) == pinCode.sha256

    override fun setPinCodeConfirm() {
        launch { _onPinCodeConfirmedSubject.emit(Unit) }
    }

    override fun checkIsNeedEnterPinCode(): Boolean = isPinCodeRequired()

    override fun showPinCodeScreen() {
        launch { _onPinCodeScreenSubject.emit(Unit) }
    }

    /**
     * Both keys go, so a PIN created later does not inherit an old stop time.
     */
    override fun removePinCode() {
        editSharedPrefs(sharedPreferences) {
            remove(ARG_PIN_CODE)
            remove(ARG_CLOSE_APP_DATE_TIME)
        }
    }

    override fun hasPin(): Boolean = sharedPreferences.contains(ARG_PIN_CODE)

    override fun isPinCodeRequired(): Boolean {
        if (!hasPin()) {
            return false
        }
        // Null when no stop time was saved, which makes the result false; stopped at 10:00 gives
        // 10:05, so the PIN is required at 10:06 but not at 10:04.
        val pinTime =
            sharedPreferences.getString(ARG_CLOSE_APP_DATE_TIME, null)
                ?.run { this.toJodaLocalDateTime() }
                ?.plusMinutes(REQUIRE_PIN_CODE_TIMEOUT_MINUTES)
        val isPinRequired =
            pinTime?.isBefore(LocalDateTime.now()) == true &&
                    !storyScreenActiveObserver.isStoriesActivityActive()
        return isPinRequired
    }

    /**
     * Not part of PinCodeManager, so the owner must call it on this type; now minus five plus five
     * equals the current moment, so the PIN is required as soon as time moves on.
     */
    fun onCreate() {
        if (hasPin()) {
            editSharedPrefs(sharedPreferences) {
                val time = LocalDateTime.now().minusMinutes(REQUIRE_PIN_CODE_TIMEOUT_MINUTES)
                putString(ARG_CLOSE_APP_DATE_TIME, time.formatTo())
            }
        }
    }

    private fun setPinTime() {
        editSharedPrefs(sharedPreferences) {
            val time = LocalDateTime.now()
            putString(ARG_CLOSE_APP_DATE_TIME, time.formatTo())
        }
    }
}
