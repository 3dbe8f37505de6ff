/*
 * Registers the call screen's Koin bindings: a factory for CallViewModel, whose six dependencies
 * are resolved from the container, and a factory for ConsultationDetailsToPresModelMapper.
 */
package ru.velnevan.app.ui.call

import org.koin.dsl.module
import ru.velnevan.app.android.services.CallService
import ru.velnevan.app.android.services.IncomingCallService
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.permissions.AndroidPermissionsManager
import ru.velnevan.domain.services.webrtc.sessions.WebRtcSessionManager

val callScreenModule = module {

    // The factory scope, not single, gives every injection site a new CallViewModel.
    factory {
        CallViewModel(
            get<CallService>(),
            get<IncomingCallService>(),
            get<WebRtcSessionManager>(),
            get<AndroidPermissionsManager>(),
            get<TranslationInteractor>(),
            get<ConsultationDetailsToPresModelMapper>()
        )
    }

    // Bound here so the mapper lookup above can be resolved.
    factory {
        ConsultationDetailsToPresModelMapper()
    }
}
