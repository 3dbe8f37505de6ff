package ru.velnevan.app.ui.access_denied

import org.koin.dsl.module

/** Модуль Koin для экрана [AccessDeniedPopup]. */
val accessDeniedScreenModule = module {
    // Factory yields a new instance per request; the viewModel() delegate still keeps one per
    // fragment.
    factory { AccessDeniedViewModel() }
}
