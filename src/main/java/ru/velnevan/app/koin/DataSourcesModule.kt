/*
 * Registers one Koin singleton per data-source interface, each built from its Impl class, so every
 * caller asking for the interface gets the same object. Each factory is a lambda that runs only
 * the first time its type is requested. Inside it, get() asks Koin for the constructor argument by
 * the parameter's declared type. Those argument types must be registered in some module loaded
 * into the same Koin application, such as the ones KoinModules.getAll() returns; the load order of
 * the modules does not matter. Only the interface types are bound here, never the Impl classes.
 */
package ru.velnevan.app.koin

import org.koin.core.module.Module
import org.koin.dsl.module
import ru.velnevan.data.api.network.api.agreements.AgreementsDataSource
import ru.velnevan.data.api.network.api.agreements.AgreementsDataSourceImpl
import ru.velnevan.data.api.network.api.analyzes.AnalyzesDataSource
import ru.velnevan.data.api.network.api.analyzes.AnalyzesDataSourceImpl
import ru.velnevan.data.api.network.api.app.AppDataSource
import ru.velnevan.data.api.network.api.app.AppDataSourceImpl
import ru.velnevan.data.api.network.api.assistant.ChatAssistantDataSource
import ru.velnevan.data.api.network.api.assistant.ChatAssistantDataSourceImpl
import ru.velnevan.data.api.network.api.bank.BankDataSource
import ru.velnevan.data.api.network.api.bank.BankDataSourceImpl
import ru.velnevan.data.api.network.api.banners.BannersDataSource
import ru.velnevan.data.api.network.api.banners.BannersDataSourceImpl
import ru.velnevan.data.api.network.api.basket.BasketDataSource
import ru.velnevan.data.api.network.api.basket.BasketDataSourceImpl
import ru.velnevan.data.api.network.api.call_info.CallInfoDataSource
import ru.velnevan.data.api.network.api.call_info.CallInfoDataSourceImpl
import ru.velnevan.data.api.network.api.chat.ChatDataSource
import ru.velnevan.data.api.network.api.chat.ChatDataSourceImpl
import ru.velnevan.data.api.network.api.clinic.ClinicDataSource
import ru.velnevan.data.api.network.api.clinic.ClinicDataSourceImpl
import ru.velnevan.data.api.network.api.communication.CommunicationDataSource
import ru.velnevan.data.api.network.api.communication.CommunicationDataSourceImpl
import ru.velnevan.data.api.network.api.countries.CountriesDataSource
import ru.velnevan.data.api.network.api.countries.CountriesDataSourceImpl
import ru.velnevan.data.api.network.api.doctors.DoctorsDataSource
import ru.velnevan.data.api.network.api.doctors.DoctorsDataSourceImpl
import ru.velnevan.data.api.network.api.document.DocumentsDataSource
import ru.velnevan.data.api.network.api.document.DocumentsDataSourceImpl
import ru.velnevan.data.api.network.api.esia.EsiaDataSource
import ru.velnevan.data.api.network.api.esia.EsiaDataSourceImpl
import ru.velnevan.data.api.network.api.favorite.FavoriteDataSource
import ru.velnevan.data.api.network.api.favorite.FavoriteDataSourceImpl
import ru.velnevan.data.api.network.api.file.FileDataSource
import ru.velnevan.data.api.network.api.file.FileDataSourceImpl
import ru.velnevan.data.api.network.api.firebase.FirebaseDataSource
import ru.velnevan.data.api.network.api.firebase.FirebaseDataSourceImpl
import ru.velnevan.data.api.network.api.locale.LocaleDataSource
import ru.velnevan.data.api.network.api.locale.LocaleDataSourceImpl
import ru.velnevan.data.api.network.api.main_screen.MainScreenDataSource
import ru.velnevan.data.api.network.api.main_screen.MainScreenDataSourceImpl
import ru.velnevan.data.api.network.api.medcard.MedcardDataSource
import ru.velnevan.data.api.network.api.medcard.MedcardDataSourceImpl
import ru.velnevan.data.api.network.api.mobile_palettes.MobilePalettesDataSourceImpl
import ru.velnevan.data.api.network.api.mobile_palettes.MobilePaletteseDataSource
import ru.velnevan.data.api.network.api.on_boarding.OnBoardingDataSource
import ru.velnevan.data.api.network.api.on_boarding.OnBoardingDataSourceImpl
import ru.velnevan.data.api.network.api.orders.OrdersDataSource
import ru.velnevan.data.api.network.api.orders.OrdersDataSourceImpl
import ru.velnevan.data.api.network.api.partners.PartnersDataSource
import ru.velnevan.data.api.network.api.partners.PartnersDataSourceImpl
import ru.velnevan.data.api.network.api.phone.PhoneDataSource
import ru.velnevan.data.api.network.api.phone.PhoneDataSourceImpl
import ru.velnevan.data.api.network.api.products.ProductsDataSource
import ru.velnevan.data.api.network.api.products.ProductsDataSourceImpl
import ru.velnevan.data.api.network.api.promocode.PromoCodeDataSource
import ru.velnevan.data.api.network.api.promocode.PromoCodeDataSourceImpl
import ru.velnevan.data.api.network.api.reception.ReceptionDataSource
import ru.velnevan.data.api.network.api.reception.ReceptionDataSourceImpl
import ru.velnevan.data.api.network.api.region.RegionDataSource
import ru.velnevan.data.api.network.api.region.RegionDataSourceImpl
import ru.velnevan.data.api.network.api.relationships.RelationshipsDataSource
import ru.velnevan.data.api.network.api.relationships.RelationshipsDataSourceImpl
import ru.velnevan.data.api.network.api.resales.ResalesDataSource
import ru.velnevan.data.api.network.api.resales.ResalesDataSourceImpl
import ru.velnevan.data.api.network.api.sex.SexDataSource
import ru.velnevan.data.api.network.api.sex.SexDataSourceImpl
import ru.velnevan.data.api.network.api.shop.ShopDataSource
import ru.velnevan.data.api.network.api.shop.ShopDataSourceImpl
import ru.velnevan.data.api.network.api.specializations.SpecializationsDataSource
import ru.velnevan.data.api.network.api.specializations.SpecializationsDataSourceImpl
import ru.velnevan.data.api.network.api.stories.StoriesDataSource
import ru.velnevan.data.api.network.api.stories.StoriesDataSourceImpl
import ru.velnevan.data.api.network.api.symptom_checker.SymptomCheckerDataSource
import ru.velnevan.data.api.network.api.symptom_checker.SymptomCheckerDataSourceImpl
import ru.velnevan.data.api.network.api.telecheckup.TelecheckupDataSource
import ru.velnevan.data.api.network.api.telecheckup.TelecheckupDataSourceImpl
import ru.velnevan.data.api.network.api.telemed.TelemedDataSource
import ru.velnevan.data.api.network.api.telemed.TelemedDataSourceImpl
import ru.velnevan.data.api.network.api.timezone.TimezoneDataSource
import ru.velnevan.data.api.network.api.timezone.TimezoneDataSourceImpl
import ru.velnevan.data.api.network.api.translations.TranslationsDataSource
import ru.velnevan.data.api.network.api.translations.TranslationsDataSourceImpl
import ru.velnevan.data.api.network.api.update.UpdateDataSource
import ru.velnevan.data.api.network.api.update.UpdateDataSourceImpl
import ru.velnevan.data.api.network.api.user.UserDataSource
import ru.velnevan.data.api.network.api.user.UserDataSourceImpl

/**
 * The 43 Retrofit data sources, one shared instance each; they keep no state of their own.
 */
val dataSourcesModule: Module = module {
    // single<AgreementsDataSource> binds only that interface, so a request for
    // AgreementsDataSourceImpl itself finds no definition. What get() looks up comes from the Impl
    // constructor's parameter type, so changing that parameter changes which definition Koin must
    // find.
    single<AgreementsDataSource> { AgreementsDataSourceImpl(get()) }
    single<AnalyzesDataSource> { AnalyzesDataSourceImpl(get()) }
    // Two get() calls fill two constructor parameters, each resolved separately by its own
    // declared type. If either type is not registered, the failure appears only when AppDataSource
    // is first requested, not when the module is loaded.
    single<AppDataSource> { AppDataSourceImpl(get(), get()) }
    // Entries follow the alphabetical order of their package names, not any dependency order.
    // Because each lambda runs lazily, moving or adding a line never changes which instance
    // another factory receives.
    single<ChatAssistantDataSource> { ChatAssistantDataSourceImpl(get()) }
    single<BankDataSource> { BankDataSourceImpl(get()) }
    single<BannersDataSource> { BannersDataSourceImpl(get()) }
    single<BasketDataSource> { BasketDataSourceImpl(get()) }
    single<CallInfoDataSource> { CallInfoDataSourceImpl(get()) }
    single<ChatDataSource> { ChatDataSourceImpl(get()) }
    single<ClinicDataSource> { ClinicDataSourceImpl(get()) }
    single<CommunicationDataSource> { CommunicationDataSourceImpl(get()) }
    single<CountriesDataSource> { CountriesDataSourceImpl(get()) }
    single<DoctorsDataSource> { DoctorsDataSourceImpl(get()) }
    single<DocumentsDataSource> { DocumentsDataSourceImpl(get()) }
    single<EsiaDataSource> { EsiaDataSourceImpl(get()) }
    single<FavoriteDataSource> { FavoriteDataSourceImpl(get()) }
    single<FileDataSource> { FileDataSourceImpl(get()) }
    single<FirebaseDataSource> { FirebaseDataSourceImpl(get()) }
    single<LocaleDataSource> { LocaleDataSourceImpl(get()) }
    single<MainScreenDataSource> { MainScreenDataSourceImpl(get()) }
    single<MedcardDataSource> { MedcardDataSourceImpl(get()) }
    // The interface is spelled MobilePaletteseDataSource while its Impl is
    // MobilePalettesDataSourceImpl. The binding key is the interface class exactly as imported, so
    // consumers must request it by that name.
    single<MobilePaletteseDataSource> { MobilePalettesDataSourceImpl(get()) }
    single<OnBoardingDataSource> { OnBoardingDataSourceImpl(get()) }
    single<OrdersDataSource> { OrdersDataSourceImpl(get()) }
    single<PartnersDataSource> { PartnersDataSourceImpl(get()) }
    single<PhoneDataSource> { PhoneDataSourceImpl(get()) }
    single<ProductsDataSource> { ProductsDataSourceImpl(get()) }
    single<PromoCodeDataSource> { PromoCodeDataSourceImpl(get()) }
    // Each single is created at most once per started Koin application and kept until Koin stops.
    // A data source first resolved by a screen therefore outlives that screen.
    single<ReceptionDataSource> { ReceptionDataSourceImpl(get()) }
    single<RegionDataSource> { RegionDataSourceImpl(get()) }
    single<RelationshipsDataSource> { RelationshipsDataSourceImpl(get()) }
    single<ResalesDataSource> { ResalesDataSourceImpl(get()) }
    single<SexDataSource> { SexDataSourceImpl(get()) }
    // No parameters are passed at resolution time, so every consumer gets the same instance no
    // matter which screen asks first.
    single<ShopDataSource> { ShopDataSourceImpl(get()) }
    single<SpecializationsDataSource> { SpecializationsDataSourceImpl(get()) }
    single<StoriesDataSource> { StoriesDataSourceImpl(get()) }
    single<SymptomCheckerDataSource> { SymptomCheckerDataSourceImpl(get()) }
    single<TelecheckupDataSource> { TelecheckupDataSourceImpl(get()) }
    // When several data sources declare the same argument type, get() hands each of them the one
    // registered instance; none of these factories builds its own copy of an argument.
    single<TelemedDataSource> { TelemedDataSourceImpl(get()) }
    single<TimezoneDataSource> { TimezoneDataSourceImpl(get()) }
    single<TranslationsDataSource> { TranslationsDataSourceImpl(get()) }
    single<UpdateDataSource> { UpdateDataSourceImpl(get()) }
    // UserDataSourceImpl, like AppDataSourceImpl, takes two resolved arguments. Koin checks
    // nothing when the module loads, so an unregistered or circular dependency through either
    // argument shows up only when UserDataSource is first requested.
    single<UserDataSource> { UserDataSourceImpl(get(), get()) }
}
