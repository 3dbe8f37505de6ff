/*
 * Drives the patient video-call screen by bridging CallService, WebRtcSessionManager and the
 * permissions manager into LiveData for the UI. Construction starts collectors on the service and
 * session flows, then initialises the WebRTC session for the current consultation call; its
 * completion callback fills in the content state and requests camera and audio permissions. The
 * toggle handlers only change CallService properties, and the mic, camera and speaker LiveData are
 * refreshed through the flow collectors. Connection events become one-shot screen events: close,
 * error or start call.
 */
package ru.velnevan.app.ui.call

import android.Manifest
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.android.services.CallService
import ru.velnevan.app.android.services.IncomingCallService
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.permissions.AndroidPermissionsManager
import ru.velnevan.domain.services.webrtc.models.ConnectionEvent
import ru.velnevan.domain.services.webrtc.sessions.WebRtcSessionManager

class CallViewModel(
    private val callService: CallService,
    private val incomingCallService: IncomingCallService,
    private val webRtcSessionManager: WebRtcSessionManager,
    private val permissionsManager: AndroidPermissionsManager,
    private val translationInteractor: TranslationInteractor,
    private val consultationDetailsToPresModelMapper: ConsultationDetailsToPresModelMapper
) : ViewModel() {

    /**
     * Starts as Loading and becomes Content only once calling() runs after session init.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    /**
     * One-shot navigation events, so that a StartCall or CloseScreen is not redelivered to a new
     * observer.
     */
    private val _screenEvents = SingleLiveEvent<ScreenEvent>()
    val screenEvents = _screenEvents.asLiveData()

    /**
     * Holds the muted flag, not whether the mic is on: true means muted.
     */
    private val _micState: MutableLiveData<Boolean> = MutableLiveData(callService.muted)
    val micState: LiveData<Boolean> = _micState

    private val _cameraState: MutableLiveData<Boolean> =
        MutableLiveData(callService.cameraEnabled)
    val cameraState: LiveData<Boolean> = _cameraState

    private val _speakerState: MutableLiveData<Boolean> =
        MutableLiveData(callService.speakerEnabled)
    val speakerState: LiveData<Boolean> = _speakerState

    private val _notificationState: MutableLiveData<Boolean> =
        MutableLiveData(false)
    val notificationState: LiveData<Boolean> = _notificationState

    private val _showCallState: MutableLiveData<Boolean> =
        MutableLiveData(false)
    val showCallState: LiveData<Boolean> = _showCallState

    /**
     * The collectors are launched before the session is initialised, so they are in place when the
     * session starts emitting.
     */
    init {
        subscribeOnRtcConnectionEstablished()
        subscribeOnMuteStateChanged()
        subscribeOnSpeakerStateChanged()
        subscribeOnCameraStateChanged()
        subscribeOnCallChanged()
        webRtcSessionManager.init(incomingCallService.getConsultationCall().id) {
            calling()
        }
    }

    /**
     * postValue lets the init callback run on any thread; the three toggles are re-read here so
     * the UI matches the service after setup.
     */
    private fun calling() {
        _cameraState.postValue(callService.cameraEnabled)
        _micState.postValue(callService.muted)
        _speakerState.postValue(callService.speakerEnabled)

        _screenState.postValue(
            ScreenState.Content(
                consultationDetailsToPresModelMapper.map(incomingCallService.getConsultationCall())
            )
        )

        // If access is denied or a different request code comes back, no event is posted and the
        // call does not start.
        permissionsManager.requestPermissions(
            REQUEST_CAMERA_AND_MIC_PERMISSIONS_CODE,
            { requestCode: Int, isGranted: Boolean ->
                if (requestCode == REQUEST_CAMERA_AND_MIC_PERMISSIONS_CODE && isGranted) {
                    _screenEvents.postValue(ScreenEvent.StartCall)
                }
            },
            listOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS
            )
        )
    }

    fun setEvent() = AnalyticalService.trackEvent(
        eventName = MetricType.CALL_RESET_PATIENT.value
    )

    /**
     * The isShowCall flag is sent as the string "true" or "false".
     */
    fun setEventChatOpen(isShowCall: Boolean) = AnalyticalService.trackEvent(
        eventName = MetricType.VIDEO_CALL_PRESSED_PATIENT.value,
        eventKey = MetricType.KEY_CHAT.value,
        eventContent = isShowCall.toString()
    )

    /**
     * The mic LiveData is not set here; the service's mute flow posts it back. The analytics
     * content is the value before the toggle.
     */
    fun onToggleMuteClicked() {
        val currentMute = callService.muted
        callService.muted = !currentMute
        AnalyticalService.trackEvent(
            eventName = MetricType.VIDEO_CALL_PRESSED_PATIENT.value,
            eventKey = MetricType.KEY_MICROPHONE.value,
            eventContent = currentMute.toString()
        )
    }

    /**
     * Only the service changes; speakerState is updated by the speaker flow, and no analytics
     * event is sent.
     */
    fun onToggleSpeakerClicked() {
        callService.speakerEnabled = !callService.speakerEnabled
    }

    fun onToggleVideoClicked() {
        val isCameraEnabled = callService.cameraEnabled
        // For example, camera on becomes off, the speaker is also turned off, and the event
        // content is "false", the new camera state.
        callService.cameraEnabled = !isCameraEnabled
        // The speaker follows the camera state
        callService.speakerEnabled = callService.cameraEnabled
        AnalyticalService.trackEvent(
            eventName = MetricType.VIDEO_CALL_PRESSED_PATIENT.value,
            eventKey = MetricType.KEY_CAMERA.value,
            eventContent = (!isCameraEnabled).toString()
        )
    }

    fun onSwitchCameraClicked() {
        webRtcSessionManager.switchCamera()
    }

    private fun subscribeOnMuteStateChanged() {
        viewModelScope.launch {
            flowHandler(callService.onMuteStateChangedSharedFlow, { it: Boolean ->
                _micState.postValue(it)
            })
        }
    }

    private fun subscribeOnSpeakerStateChanged() {
        viewModelScope.launch {
            flowHandler(callService.onSpeakerStateChangedSharedFlow, { it: Boolean ->
                _speakerState.postValue(it)
            })
        }
    }

    private fun subscribeOnCameraStateChanged() {
        viewModelScope.launch {
            flowHandler(callService.onCameraStateChangedSharedFlow, { it: Boolean ->
                _cameraState.postValue(it)
            })
        }
    }

    /**
     * BYE closes the screen; a failure or a disconnect shows an error built from cached
     * translations. Every other event, null included, is ignored.
     */
    private fun subscribeOnRtcConnectionEstablished() {
        viewModelScope.launch {
            flowHandler(webRtcSessionManager.onConnectionEstablishedSharedFlow, { event: ConnectionEvent? ->
                when (event) {
                    ConnectionEvent.BYE ->
                        _screenEvents.postValue(ScreenEvent.CloseScreen)
                    ConnectionEvent.CONNECTION_FAILED,
                    ConnectionEvent.DISCONNECTED ->
                        _screenEvents.postValue(
                            ScreenEvent.ShowErrorScreen(
                                title = translationInteractor.findTranslationInCache("call.failed.title"),
                                description = translationInteractor.findTranslationInCache("call.failed.description")
                            )
                        )
                    else -> {
                    }
                }
            })
        }
    }

    private fun subscribeOnCallChanged() {
        viewModelScope.launch {
            flowHandler(callService.onChatStateChangedSharedFlow, { state: Boolean ->
                _showCallState.postValue(state)
            })
        }
    }

    /**
     * The snackbar flag is cleared so it does not stay set on the service after this screen is
     * gone.
     */
    override fun onCleared() {
        callService.showSnackBar = false
        super.onCleared()

    }

    fun snackBar(boolean: Boolean) {
        callService.showSnackBar = boolean
    }

    companion object {

        /**
         * Sent with the permission request and checked again in its callback.
         */
        private const val REQUEST_CAMERA_AND_MIC_PERMISSIONS_CODE = 101

    }
}
