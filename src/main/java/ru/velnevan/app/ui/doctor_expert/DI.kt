/*
 * Registers Koin bindings for the doctor expert screen: a fresh mapper per request and a view
 * model built from two runtime parameters.
 */
package ru.velnevan.app.ui.doctor_expert

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.domain.interactor.doctors.DoctorsInteractor

val doctorExpertScreenModule = module {
    factory { DoctorDetailsPresModelMapper() }

    // Parameters must be passed as specialization id, then expert id; the bare get() resolves the
    // mapper above.
    viewModel { (specializationId: Long, expertId: Long) ->
        DoctorExpertViewModel(
            specializationId,
            expertId,
            get<DialogsManager>(),
            get<DoctorsInteractor>(),
            get()
        )
    }
}
