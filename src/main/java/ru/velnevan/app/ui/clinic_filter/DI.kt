/*
 * Registers the clinic filter view model and its mapper as factories. The manager, interactors and
 * screens manager the view model takes come from other modules, so only the mapper is declared
 * here.
 */
package ru.velnevan.app.ui.clinic_filter

import org.koin.core.module.Module
import org.koin.dsl.module
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.domain.interactor.clinic.ClinicInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager

val clinicFilterScreenModule: Module = module {

    // Factory, so each request gets a new view model rather than sharing filter state.
    factory {
        // Every dependency is resolved when the view model is built. ClinicFilterManager is a
        // single elsewhere, so each new view model reaches the same manager.
        ClinicFilterViewModel(
            clinicFilterManager = get<ClinicFilterManager>(),
            clinicInteractor = get<ClinicInteractor>(),
            translationInteractor = get<TranslationInteractor>(),
            dateTimeFormatter = get<DateTimeFormatterManager>(),
            screensManager = get<ScreensManager>(),
            clinicFilterToPresModelMapper = get<ClinicFilterToPresModelMapper>(),
        )
    }

    factory {
        ClinicFilterToPresModelMapper()
    }
}
