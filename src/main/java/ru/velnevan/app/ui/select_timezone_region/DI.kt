/*
 * Koin factories giving a new view model, with its three arguments resolved by type, and a new
 * mapper per request.
 */
package ru.velnevan.app.ui.select_timezone_region

import org.koin.dsl.module

val selectTimezoneRegionScreenModule = module {

    factory { SelectTimezoneRegionViewModel(get(), get(), get()) }

    factory { TimezoneToTimezoneItemPresModelMapper() }

}
