/*
 * Registers SelectHostDebugViewModel with Koin, which resolves all three constructor arguments
 * from its container.
 */
package ru.velnevan.app.ui.select_host

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val selectHostDebugScreenModule = module {
    viewModel { SelectHostDebugViewModel(get(), get(), get()) }
}
