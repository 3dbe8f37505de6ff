/*
 * Registers with Koin the popup's view model, built from a Clinic, the filter manager and a
 * mapper, plus a factory giving a fresh application-context mapper per request.
 */
package ru.velnevan.app.ui.clinic_info

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.app.ui.clinic.map.ClinicToPresModelMapper

val clinicInfoPopupModule = module {
    viewModel {
        ClinicInfoViewModel(
            clinic = get(),
            clinicFilterManager = get(),
            clinicToPresModelMapper = get(),
        )
    }

    factory {
        ClinicToPresModelMapper(
            context = androidContext(),
        )
    }
}
