/*
 * A Koin module that provides the view model, with each get() resolving one dependency.
 */
@file:JvmName("DIKt")

package ru.velnevan.app.ui.change_phone_number

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val changeNumberScreenModule = module {

    viewModel { ChangeNumberViewModel(get(), get(), get()) }
}
