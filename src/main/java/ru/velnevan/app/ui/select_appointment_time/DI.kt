/*
 * Registers Koin factories for the appointment time screen: the view model takes five values from
 * the caller's parameters and the rest from the container, including the three mappers registered
 * below.
 */
package ru.velnevan.app.ui.select_appointment_time

import org.koin.dsl.module

val selectAppointmentTimeScreenModule = module {
    // Callers must pass all five parameters in this order; clinicId and telecheckupStepId may be
    // null, and the rest come from Koin.
    factory { (doctorId: Long, specializationId: Long, appointmentTypeId: Long, clinicId: Long?, telecheckupStepId: Long?) ->
        SelectAppointmentTimeViewModel(
            doctorId = doctorId,
            specializationId = specializationId,
            appointmentTypeId = appointmentTypeId,
            clinicId = clinicId,
            telecheckupStepId = telecheckupStepId,
            doctorsInteractor = get(),
            basketInteractor = get(),
            dialogsManager = get(),
            userSession = get(),
            calendarService = get(),
            refreshId = get(),
            localDateToDayWithEventPresentModelMapper = get(),
            appointmentSlotToPresModelMapper = get(),
            appointmentSlotToCreateOrderTextMapper = get()
        )
    }

    // Each mapper is a factory, so every lookup, such as the view model's, gets a new instance;
    // the two slot mappers inject TranslationInteractor themselves.
    factory { LocalDateToDayWithEventPresentModelMapper() }

    factory { AppointmentSlotToPresModelMapper() }

    factory { AppointmentSlotToCreateOrderTextMapper() }
}
