/*
 * Koin factory builds a new DatePickerViewModel, with an injected DatePicker, on each request.
 */
package ru.velnevan.app.ui.date_picker

import org.koin.dsl.module

val datePickerPopupModule = module {
    factory { DatePickerViewModel(get<DatePicker>(), get()) }
}
