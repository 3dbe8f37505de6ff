/*
 * Registers factories, so each request gets a new popup view model or mapper.
 */
@file:JvmName("DIKt")

package ru.velnevan.app.ui.product_bought_popup

import org.koin.dsl.module

val productBoughtPopupModule = module {
    factory { ProductBoughtViewModel(get(), get()) }

    factory { ProductToPresModelMapper() }
}
