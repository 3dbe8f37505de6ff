/*
 * Registers the product specialists view model with Koin. Its productId is resolved by get() from
 * the value the screen passes through parametersOf, and each request gets a new
 * SpecializationToPresModelMapper.
 */
package ru.velnevan.app.ui.main.shop.product_specialists

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.app.managers.dialogs.DialogsManager

val productSpecialistsScreenModule = module {

    viewModel {
        ProductSpecialistsViewModel(
            productId = get(),
            shopInteractor = get(),
            dialogsManager = get<DialogsManager>(),
            specializationToPresModelMapper = get()
        )
    }

    factory { SpecializationToPresModelMapper() }

}
