/*
 * Registers each domain interactor with Koin under its interface, so callers ask for the interface
 * and receive one implementation built once per Koin context. Each constructor argument comes from
 * get(), which Koin resolves by the parameter's declared type from definitions in the other
 * modules loaded with this one, at the moment the interactor is first created. FileInteractor and
 * MobilePalettesInteractor also take the application Context through androidContext(), which needs
 * a context to have been given to Koin at start-up. ConnectMatchEventUseCase is the one entry
 * bound to its own class rather than to an interface.
 */
package ru.velnevan.app.koin

import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import ru.velnevan.domain.interactor.CountriesInteractor
import ru.velnevan.domain.interactor.CountriesInteractorImpl
import ru.velnevan.domain.interactor.agreements.AgreementsInteractor
import ru.velnevan.domain.interactor.agreements.AgreementsInteractorImpl
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractorImpl
import ru.velnevan.domain.interactor.assistant.AssistantInteractor
import ru.velnevan.domain.interactor.assistant.AssistantInteractorImpl
import ru.velnevan.domain.interactor.bank.BankInteractor
import ru.velnevan.domain.interactor.bank.BankInteractorImpl
import ru.velnevan.domain.interactor.banners.BannersInteractor
import ru.velnevan.domain.interactor.banners.BannersInteractorImpl
import ru.velnevan.domain.interactor.basket.BasketInteractor
import ru.velnevan.domain.interactor.basket.BasketInteractorImpl
import ru.velnevan.domain.interactor.call_info.CallInfoInteractor
import ru.velnevan.domain.interactor.call_info.CallInfoInteractorImpl
import ru.velnevan.domain.interactor.chat.ChatInteractor
import ru.velnevan.domain.interactor.chat.ChatInteractorImpl
import ru.velnevan.domain.interactor.clinic.ClinicInteractor
import ru.velnevan.domain.interactor.clinic.ClinicInteractorImpl
import ru.velnevan.domain.interactor.communication.CommunicationInteractor
import ru.velnevan.domain.interactor.communication.CommunicationInteractorImpl
import ru.velnevan.domain.interactor.doctors.DoctorsInteractor
import ru.velnevan.domain.interactor.doctors.DoctorsInteractorImpl
import ru.velnevan.domain.interactor.document.DocumentInteractor
import ru.velnevan.domain.interactor.document.DocumentInteractorImpl
import ru.velnevan.domain.interactor.esia.EsiaInteractor
import ru.velnevan.domain.interactor.esia.EsiaInteractorImpl
import ru.velnevan.domain.interactor.favorite.FavoriteInteractor
import ru.velnevan.domain.interactor.favorite.FavoriteInteractorImpl
import ru.velnevan.domain.interactor.file.FileInteractor
import ru.velnevan.domain.interactor.file.FileInteractorImpl
import ru.velnevan.domain.interactor.firebase.FirebaseInteractor
import ru.velnevan.domain.interactor.firebase.FirebaseInteractorImpl
import ru.velnevan.domain.interactor.locale.LocaleInteractor
import ru.velnevan.domain.interactor.locale.LocaleInteractorImpl
import ru.velnevan.domain.interactor.main_screen.MainScreenInteractor
import ru.velnevan.domain.interactor.main_screen.MainScreenInteractorImpl
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.domain.interactor.medcards.MedcardInteractorImpl
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractorImpl
import ru.velnevan.domain.interactor.on_boarding.OnBoardingInteractor
import ru.velnevan.domain.interactor.on_boarding.OnBoardingInteractorImpl
import ru.velnevan.domain.interactor.orders.OrdersInteractor
import ru.velnevan.domain.interactor.orders.OrdersInteractorImpl
import ru.velnevan.domain.interactor.partners.PartnersInteractor
import ru.velnevan.domain.interactor.partners.PartnersInteractorImpl
import ru.velnevan.domain.interactor.phone.PhoneInteractor
import ru.velnevan.domain.interactor.phone.PhoneInteractorImpl
import ru.velnevan.domain.interactor.products.ProductsInteractor
import ru.velnevan.domain.interactor.products.ProductsInteractorImpl
import ru.velnevan.domain.interactor.promocode.PromoCodeInteractor
import ru.velnevan.domain.interactor.promocode.PromoCodeInteractorImpl
import ru.velnevan.domain.interactor.reception.ReceptionInteractor
import ru.velnevan.domain.interactor.reception.ReceptionInteractorImpl
import ru.velnevan.domain.interactor.region.RegionInteractor
import ru.velnevan.domain.interactor.region.RegionInteractorImpl
import ru.velnevan.domain.interactor.relationships.RelationshipsInteractor
import ru.velnevan.domain.interactor.relationships.RelationshipsInteractorImpl
import ru.velnevan.domain.interactor.resales.ResalesInteractor
import ru.velnevan.domain.interactor.resales.ResalesInteractorImpl
import ru.velnevan.domain.interactor.sex.SexInteractor
import ru.velnevan.domain.interactor.sex.SexInteractorImpl
import ru.velnevan.domain.interactor.shop.ShopInteractor
import ru.velnevan.domain.interactor.shop.ShopInteractorImpl
import ru.velnevan.domain.interactor.specializations.SpecializationsInteractor
import ru.velnevan.domain.interactor.specializations.SpecializationsInteractorImpl
import ru.velnevan.domain.interactor.sse.ConnectMatchEventUseCase
import ru.velnevan.domain.interactor.sse.EventInteractor
import ru.velnevan.domain.interactor.sse.EventInteractorImpl
import ru.velnevan.domain.interactor.stories.StoriesInteractor
import ru.velnevan.domain.interactor.stories.StoriesInteractorImpl
import ru.velnevan.domain.interactor.symptom_checker.SymptomCheckerInteractor
import ru.velnevan.domain.interactor.symptom_checker.SymptomCheckerInteractorImpl
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractorImpl
import ru.velnevan.domain.interactor.telemed.TelemedInteractor
import ru.velnevan.domain.interactor.telemed.TelemedInteractorImpl
import ru.velnevan.domain.interactor.timezone.TimezoneInterceptor
import ru.velnevan.domain.interactor.timezone.TimezoneInterceptorImpl
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractorImpl
import ru.velnevan.domain.interactor.update.UpdateInteractor
import ru.velnevan.domain.interactor.update.UpdateInteractorImpl
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.domain.interactor.user.UserInteractorImpl

/**
 * The interactors, one shared instance each: many keep what they loaded or announce changes
 * (palettes, basket, medcards, orders, the user) for every screen that holds them.
 */
val interactorsModule: Module = module {
    // The type argument on single is what binds the instance to the interface: without it Koin
    // would register it only as CountriesInteractorImpl, and a get<CountriesInteractor>() would
    // find no definition.
    single<CountriesInteractor> { CountriesInteractorImpl(get()) }
    single<AgreementsInteractor> { AgreementsInteractorImpl(get()) }
    single<AnalyzesInteractor> { AnalyzesInteractorImpl(get()) }
    // Each get() takes its type from the constructor parameter in its position, so the two calls
    // may resolve to different dependencies; if both parameters had the same type, both would
    // receive the same instance.
    single<AssistantInteractor> { AssistantInteractorImpl(get(), get()) }
    single<BankInteractor> { BankInteractorImpl(get()) }
    single<BannersInteractor> { BannersInteractorImpl(get()) }
    single<BasketInteractor> { BasketInteractorImpl(get()) }
    single<CallInfoInteractor> { CallInfoInteractorImpl(get()) }
    single<ChatInteractor> { ChatInteractorImpl(get()) }
    single<ClinicInteractor> { ClinicInteractorImpl(get()) }
    single<CommunicationInteractor> { CommunicationInteractorImpl(get()) }
    single<DoctorsInteractor> { DoctorsInteractorImpl(get()) }
    single<DocumentInteractor> { DocumentInteractorImpl(get()) }
    single<EsiaInteractor> { EsiaInteractorImpl(get()) }
    single<FavoriteInteractor> { FavoriteInteractorImpl(get()) }
    // androidContext() supplies the application Context, not an Activity, so this singleton
    // outlives any screen without holding one; it throws if Koin was started without a context.
    single<FileInteractor> { FileInteractorImpl(androidContext(), get()) }
    single<FirebaseInteractor> { FirebaseInteractorImpl(get()) }
    single<LocaleInteractor> { LocaleInteractorImpl(get()) }
    single<MainScreenInteractor> { MainScreenInteractorImpl(get()) }
    single<MedcardInteractor> { MedcardInteractorImpl(get()) }
    // Because this is a single, GlobalContext.get().get<MobilePalettesInteractor>() returns the
    // same object every other holder sees, so a palette it loads after a partner is added is
    // visible to all of them.
    single<MobilePalettesInteractor> { MobilePalettesInteractorImpl(get(), get(), androidContext()) }
    single<OnBoardingInteractor> { OnBoardingInteractorImpl(get()) }
    single<OrdersInteractor> { OrdersInteractorImpl(get()) }
    single<PartnersInteractor> { PartnersInteractorImpl(get()) }
    single<PhoneInteractor> { PhoneInteractorImpl(get()) }
    single<ProductsInteractor> { ProductsInteractorImpl(get()) }
    single<PromoCodeInteractor> { PromoCodeInteractorImpl(get()) }
    single<ReceptionInteractor> { ReceptionInteractorImpl(get()) }
    single<RegionInteractor> { RegionInteractorImpl(get()) }
    single<RelationshipsInteractor> { RelationshipsInteractorImpl(get()) }
    single<ResalesInteractor> { ResalesInteractorImpl(get()) }
    single<SexInteractor> { SexInteractorImpl(get()) }
    single<ShopInteractor> { ShopInteractorImpl(get()) }
    single<SpecializationsInteractor> { SpecializationsInteractorImpl(get()) }
    // EventInteractor and ConnectMatchEventUseCase are separate singletons; each gets its own
    // dependency through get().
    single<EventInteractor> { EventInteractorImpl(get()) }
    // With no type argument the definition is bound to ConnectMatchEventUseCase itself, so callers
    // must inject the class, not an interface.
    single { ConnectMatchEventUseCase(get()) }
    single<StoriesInteractor> { StoriesInteractorImpl(get()) }
    single<SymptomCheckerInteractor> { SymptomCheckerInteractorImpl(get()) }
    single<TelecheckupInteractor> { TelecheckupInteractorImpl(get()) }
    single<TelemedInteractor> { TelemedInteractorImpl(get()) }
    // Bound to TimezoneInterceptor, the type that callers must request.
    single<TimezoneInterceptor> { TimezoneInterceptorImpl(get()) }
    // Like AssistantInteractor, this takes two resolved dependencies, each matched by its
    // parameter's type.
    single<TranslationInteractor> { TranslationInteractorImpl(get(), get()) }
    single<UpdateInteractor> { UpdateInteractorImpl(get()) }
    single<UserInteractor> { UserInteractorImpl(get()) }
}
