/*
 * Drives the incoming-call screen. On construction it cancels the incoming-call notification,
 * posts the mapped consultation call as content, and starts listening for a rejection from the
 * other side. The mic, camera and speaker toggles only flip local flags. Those flags are read
 * once, on accept, to build the CallSettings posted on screenSet. Accepting, rejecting, or a
 * rejection arriving from the flow each post CloseScreen as a one-shot event.
 */
package ru.velnevan.app.ui.incoming_call

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.android.notifications.DefinedNotificationsIds
import ru.velnevan.app.android.services.CallService
import ru.velnevan.app.android.services.IncomingCallService
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.CallFlag
import ru.velnevan.data.api.network.models.CallSettings

class IncomingCallViewModel(
    private val incomingCallService: IncomingCallService,
    notificationManager: NotificationManagerCompat,
    private val callService: CallService,
    incomingCallPresModelMapper: IncomingCallPresModelMapper,
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenSet = MutableLiveData<ScreenSet>()
    val screenSet: LiveData<ScreenSet> = _screenSet

    private val _screenEvents = SingleLiveEvent<ScreenEvent>()
    val screenEvents: LiveData<ScreenEvent> = _screenEvents.asLiveData()

    private var isCameraEnabled = true
    private var isMicMuted = false
    private var isSpeakerEnabled = true
    private var isCallAccepted = false
    private var isSendBye = false

    init {
        subscribeOnIncomingCallRejected()
        isCallAccepted = false

        // Incoming call notification id
        notificationManager.cancel(DefinedNotificationsIds.INCOMING_TELEMED_CALL)
        _screenState.postValue(
            ScreenState.Content(
                incomingCallPresModelMapper.map(incomingCallService.getConsultationCall())
            )
        )
    }

    fun onAcceptCallClicked() {
        isCallAccepted = true
        // Settings are snapshotted here, so toggles made after accepting never reach the posted
        // CallSettings. The mic is stored as muted and negated to an enabled value: one
        // toggleMicEnabled makes isMicMuted true, which is sent as false.
        _screenSet.postValue(
            ScreenSet.Content(
                CallSettings(
                    incomingCallService.getConsultationCall().id,
                    incomingCallService.getConsultationCall().chatId,
                    !isMicMuted,
                    isCameraEnabled,
                    isSpeakerEnabled,
                    CallFlag.CALL_ANSWER
                )
            )
        )
        _screenEvents.postValue(ScreenEvent.CloseScreen)
    }

    fun toggleMicEnabled() {
        isMicMuted = !isMicMuted
    }

    fun toggleCameraEnabled() {
        isCameraEnabled = !isCameraEnabled
    }

    fun toggleSpeakerEnabled() {
        isSpeakerEnabled = !isSpeakerEnabled
    }

    /**
     * Notifies the call service of the rejection before closing, so the screen does not wait for
     * any reply.
     */
    fun reject() {
        callService.rejectPatient()
        _screenEvents.postValue(ScreenEvent.CloseScreen)
    }

    private fun subscribeOnIncomingCallRejected() {
        viewModelScope.launch {
            flowHandler(incomingCallService.rejectDoctorSharedFlow) {
                // The reject metric is counted only while the call is not accepted and isSendBye
                // is false. A rejection after accept still closes the screen but is not tracked.
                if (isSendBye.not() && isCallAccepted.not()) {
                    AnalyticalService.trackEvent(MetricType.CALL_REJECT_DOCTOR.value)
                }
                _screenEvents.postValue(ScreenEvent.CloseScreen)
            }
        }
    }
}
