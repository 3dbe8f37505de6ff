/*
 * Koin factory: every request builds a new view model from two injected dependencies.
 */
package ru.velnevan.app.ui.activate_product

import org.koin.core.module.Module
import org.koin.dsl.module

val activateProductScreenModule: Module = module {
    factory { ActivateProductViewModel(get(), get()) }
}
