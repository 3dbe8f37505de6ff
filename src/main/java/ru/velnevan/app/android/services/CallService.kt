/*
 * Describes a call controller in which each boolean state (camera, mute, speaker, snack bar, chat)
 * is exposed both as a writable property and as a SharedFlow that observers can collect.
 */
package ru.velnevan.app.android.services

import kotlinx.coroutines.flow.SharedFlow

interface CallService {

    val onMuteStateChangedSharedFlow: SharedFlow<Boolean>

    val onCameraStateChangedSharedFlow: SharedFlow<Boolean>

    val onSpeakerStateChangedSharedFlow: SharedFlow<Boolean>

    val onSnackBarStateChangedSharedFlow: SharedFlow<Boolean>

    val onChatStateChangedSharedFlow: SharedFlow<Boolean>

    var cameraEnabled: Boolean

    var muted: Boolean

    var speakerEnabled: Boolean

    var showSnackBar: Boolean

    var closeChat: Boolean

    fun rejectPatient()
}
