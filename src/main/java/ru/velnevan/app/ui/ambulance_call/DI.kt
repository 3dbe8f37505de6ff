/*
 * Koin module that creates a new AmbulanceCallViewModel on each request, resolving its manager
 * with get().
 */
package ru.velnevan.app.ui.ambulance_call

import org.koin.dsl.module

val ambulanceCallPopupScreenModule = module {
    factory { AmbulanceCallViewModel(get()) }
}
