package ru.velnevan.app.ui.select_appointment_time

import org.koin.dsl.module

val selectAppointmentTimeScreenModule = module {
    // Callers must pass all five parameters in this order; alertId and orderId may be null, and
    // the rest come from Koin.
    factory { (platform: Long, doctorId: Long, cost: Long, alertId: Long?, orderId: Long?) ->
        SelectAppointmentTimeViewModel(
            platform = platform,
            doctorId = doctorId,
            cost = cost,
            alertId = alertId,
            orderId = orderId,
            doctorsInteractor = get(),
            basketInteractor = get(),
            dialogsManager = get(),
            userSession = get(),
            calendarManager = get(),
            refreshId = get(),
            localDateToDayWithEventMapper = get(),
            appointmentSlotToPresModelMapper = get(),
            appointmentSlotToCreateOrderTextMapper = get()
        )
    }

    // The mappers are factories, so each view model gets fresh instances; the two slot mappers
    // pull TranslationInteractor lazily through KoinComponent.
    factory { LocalDateToDayWithEventPresentModelMapper() }

    factory { AppointmentSlotToPresModelMapper() }

    factory { AppointmentSlotToCreateOrderTextMapper() }
}
