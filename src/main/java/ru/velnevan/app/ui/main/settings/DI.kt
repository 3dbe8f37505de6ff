/*
 * Declares a Koin module that wires up the settings screen. Six presentation mappers are
 * registered as factories. The viewModel definition resolves interactors, managers, services and
 * those mappers from the container and passes them to SettingsMainViewModel by named arguments.
 * Resolution happens when Koin creates the view model, so every type requested here must be
 * provided by this or another loaded module, or creation fails.
 */
package ru.velnevan.app.ui.main.settings

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.services.support_contacts.ContactsService
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.data.api.network.managers.HostsManager
import ru.velnevan.domain.interactor.agreements.AgreementsInteractor
import ru.velnevan.domain.interactor.clinic.ClinicInteractor
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.domain.interactor.partners.PartnersInteractor
import ru.velnevan.domain.interactor.products.ProductsInteractor
import ru.velnevan.domain.interactor.promocode.PromoCodeInteractor
import ru.velnevan.domain.interactor.timezone.TimezoneInterceptor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.domain.managers.pin_code.PinCodeManager

/**
 * Dependency Injection - фабрика зависемостей.
 */
val settingsMainFragmentModule = module {

    // A factory builds a new mapper on each resolution, so the view model below gets its own
    // instances rather than shared ones.
    factory {
        ProfileToPresModelMapper()
    }

    factory {
        ProfileProductToPresModelMapper()
    }

    factory {
        ProfileTimezoneToPresModelMapper()
    }

    factory {
        ProfileClinicToPresModelMapper()
    }

    factory {
        ProfileMedcardPresModelMapper()
    }

    factory {
        ProfileNewsletterPresModelMapper()
    }

    // Koin's viewModel definition creates the instance through the Android ViewModel mechanism, so
    // the owner keeps the same SettingsMainViewModel across configuration changes instead of
    // running this block again.
    viewModel {
        // Each get looks its dependency up by type alone. Any dependency that is missing here
        // throws before the constructor is reached.
        val productsInteractor = get<ProductsInteractor>()
        val promoCodeInteractor = get<PromoCodeInteractor>()
        val partnersInteractor = get<PartnersInteractor>()
        val dialogsManager = get<DialogsManager>()
        val userSession = get<UserSession>()
        val flavorsProvider = get<FlavorsProvider>()
        val contactsService = get<ContactsService>()
        // The HostsManager resolved here is passed to the constructor parameter named
        // hostsRepository.
        val hostsManager = get<HostsManager>()
        val timezoneInterceptor = get<TimezoneInterceptor>()
        val clinicInteractor = get<ClinicInteractor>()
        val translationInteractor = get<TranslationInteractor>()
        val medcardInteractor = get<MedcardInteractor>()
        val agreementsInteractor = get<AgreementsInteractor>()
        val pinCodeManager = get<PinCodeManager>()
        val profileToPresModelMapper = get<ProfileToPresModelMapper>()
        val profileProductToPresModelMapper = get<ProfileProductToPresModelMapper>()
        val profileTimezoneToPresModelMapper = get<ProfileTimezoneToPresModelMapper>()
        // The clinic mapper is passed to the parameter named profilePartnerMapper, matching its
        // Partner input type.
        val profileClinicToPresModelMapper = get<ProfileClinicToPresModelMapper>()
        val profileMedcardPresModelMapper = get<ProfileMedcardPresModelMapper>()
        val profileNewsletterPresModelMapper = get<ProfileNewsletterPresModelMapper>()
        val userInteractor = get<UserInteractor>()

        // Named arguments bind each value to its parameter, so this list does not have to follow
        // the constructor order. Pay attention to the non-matching names, such as the newsletter
        // mapper going to profileNewsletter.
        SettingsMainViewModel(
            userInteractor = userInteractor,
            productsInteractor = productsInteractor,
            promoCodeInteractor = promoCodeInteractor,
            partnersInteractor = partnersInteractor,
            dialogsManager = dialogsManager,
            userSession = userSession,
            flavorsProvider = flavorsProvider,
            contactsService = contactsService,
            hostsRepository = hostsManager,
            timezoneInterceptor = timezoneInterceptor,
            clinicInteractor = clinicInteractor,
            translationInteractor = translationInteractor,
            medcardInteractor = medcardInteractor,
            agreementsInteractor = agreementsInteractor,
            pinCodeManager = pinCodeManager,
            profileMapper = profileToPresModelMapper,
            profileProductMapper = profileProductToPresModelMapper,
            profileTimezoneMapper = profileTimezoneToPresModelMapper,
            profilePartnerMapper = profileClinicToPresModelMapper,
            profileMedcardToPresModelMapper = profileMedcardPresModelMapper,
            profileNewsletter = profileNewsletterPresModelMapper
        )
    }

}
