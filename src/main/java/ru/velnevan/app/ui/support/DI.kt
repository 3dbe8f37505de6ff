/*
 * Registers Koin factories for the support screen's view model and phone mapper.
 */
package ru.velnevan.app.ui.support

import org.koin.dsl.module

val supportScreenModule = module {
    factory { SupportViewModel(get(), get(), get()) }

    factory { SupportPhoneToPresModelMapper() }
}
