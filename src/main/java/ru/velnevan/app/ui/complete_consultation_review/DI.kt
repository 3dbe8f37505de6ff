/*
 * Koin module that builds a new review view model for each request.
 */
@file:JvmName("DIKt")

package ru.velnevan.app.ui.complete_consultation_review

import org.koin.dsl.module

val completeConsultationReviewPopupModule = module {
    factory { CompleteConsultationReviewViewModel() }
}
