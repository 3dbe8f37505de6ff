/*
 * Registers with Koin the appointment popup view model, built from four runtime parameters plus
 * six injected dependencies, and a mapper factory.
 */
package ru.velnevan.app.ui.making_appointment

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.widgets.make_appointment.AgeGroup

val makingAppointmentPopupModule = module {

    // Parameters are destructured by position, so callers must pass them in this order: AgeGroup,
    // Boolean, Long, then nullable Int.
    viewModel { (specializationEntryPoint: AgeGroup,
                orderId: Boolean,
                slotId: Long,
                attributeId: Int?) ->
        MakingAppointmentViewModel(
            ageGroup = specializationEntryPoint,
            receptionType = orderId,
            specializationId = slotId,
            discount = attributeId,
            medcardInteractor = get(),
            basketInteractor = get(),
            dialogsManager = get(),
            ordersInteractor = get(),
            translationInteractor = get(),
            medcardToPresModelMapper = get()
        )
    }

    factory { MedcardToPresModelMapper() }
}
