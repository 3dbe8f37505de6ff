/*
 * Registers Koin factories, so each injection builds a new view model or mapper.
 */
package ru.velnevan.app.ui.doctor_reviews

import org.koin.dsl.module

val doctorReviewsScreenModule = module {
    factory { DoctorReviewsViewModel(get(), get(), get()) }
    factory { DoctorReviewToPresModelMapper() }
}
