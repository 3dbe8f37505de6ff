/*
 * Registers the incoming-call dependencies with Koin. The view model gets both services, the
 * notification manager and the mapper from the container.
 */
package ru.velnevan.app.ui.incoming_call

import androidx.core.app.NotificationManagerCompat
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.app.android.services.CallService
import ru.velnevan.app.android.services.IncomingCallService

val incomingCallActivityModule = module {
    viewModel {
        val incomingCallService = get<IncomingCallService>()
        val callService = get<CallService>()
        IncomingCallViewModel(
            incomingCallService,
            get<NotificationManagerCompat>(),
            callService,
            get<IncomingCallPresModelMapper>()
        )
    }
    // Factory scope builds a new mapper every time one is requested.
    factory {
        IncomingCallPresModelMapper()
    }
}
