/*
 * Koin module that supplies MainViewModel to screens requesting it through viewModel delegation,
 * resolving each constructor dependency from the container.
 */
package ru.velnevan.app.ui.main

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.app.services.device_timezone.DeviceTimezoneService
import ru.velnevan.data.api.UserSession
import ru.velnevan.domain.interactor.assistant.AssistantInteractor
import ru.velnevan.domain.interactor.shop.ShopInteractor
import ru.velnevan.domain.interactor.user.UserInteractor

val mainScreenModule = module {
    viewModel {
        MainViewModel(
            get(),
            get<UserSession>(),
            get<ShopInteractor>(),
            get<UserInteractor>(),
            get<DeviceTimezoneService>(),
            get<AssistantInteractor>()
        )
    }
}
