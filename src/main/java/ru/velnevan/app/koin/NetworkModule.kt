/*
 * Builds the app's HTTP stack as Koin singles that depend on one another. UserSession and
 * HostsManager hold the session and the host, and Gson maps API JSON to models with custom
 * adapters for enums, files and Joda dates. OkHttp wraps every call in the interceptor chain.
 * Retrofit joins the client, the converter and a base URL taken from the current host, and the
 * api() helper at the end turns each service interface into a Retrofit proxy. Because everything
 * is lazy, injecting the first API builds Retrofit, which in turn builds HostsManager, the OkHttp
 * client with all six interceptors, and Gson.
 */
package ru.velnevan.app.koin

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import okhttp3.OkHttpClient
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.LocalTime
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.UserSessionImpl
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.data.api.network.adapters.ChatMessageStatusGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.ChoiceTypeGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.ConsultationDetailsChannelGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.ConsultationStatusGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.ConsultationTypeGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.FileGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.JodaLocalDateGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.JodaLocalDateTimeGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.JodaLocalTimeGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.NotificationEventTypeGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.QuestionTypeGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.RegistrationFlowGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.ResaleGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.ResultTypeGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.ScreenGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.TelecheckupCompleteStatusGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.TelecheckupTypeGsonTypeAdapter
import ru.velnevan.data.api.network.api.agreements.AgreementsApi
import ru.velnevan.data.api.network.api.analyzes.AnalyzesApi
import ru.velnevan.data.api.network.api.app.AppApi
import ru.velnevan.data.api.network.api.assistant.AssistantApi
import ru.velnevan.data.api.network.api.bank.BankApi
import ru.velnevan.data.api.network.api.banners.BannersApi
import ru.velnevan.data.api.network.api.basket.BasketApi
import ru.velnevan.data.api.network.api.call_info.CallInfoApi
import ru.velnevan.data.api.network.api.chat.ChatApi
import ru.velnevan.data.api.network.api.clinic.ClinicApi
import ru.velnevan.data.api.network.api.communication.CommunicationApi
import ru.velnevan.data.api.network.api.countries.CountriesApi
import ru.velnevan.data.api.network.api.doctors.DoctorsApi
import ru.velnevan.data.api.network.api.document.DocumentApi
import ru.velnevan.data.api.network.api.esia.EsiaApi
import ru.velnevan.data.api.network.api.favorite.FavoriteApi
import ru.velnevan.data.api.network.api.file.FileApi
import ru.velnevan.data.api.network.api.firebase.FirebaseApi
import ru.velnevan.data.api.network.api.locale.LocaleApi
import ru.velnevan.data.api.network.api.main_screen.MainScreenApi
import ru.velnevan.data.api.network.api.medcard.MedcardApi
import ru.velnevan.data.api.network.api.mobile_palettes.MobilePalettesApi
import ru.velnevan.data.api.network.api.on_boarding.OnBoardingApi
import ru.velnevan.data.api.network.api.orders.OrdersApi
import ru.velnevan.data.api.network.api.partners.PartnersApi
import ru.velnevan.data.api.network.api.phone.PhoneApi
import ru.velnevan.data.api.network.api.products.ProductsApi
import ru.velnevan.data.api.network.api.promocode.PromoCodeApi
import ru.velnevan.data.api.network.api.reception.ReceptionApi
import ru.velnevan.data.api.network.api.region.RegionApi
import ru.velnevan.data.api.network.api.relationships.RelationshipsApi
import ru.velnevan.data.api.network.api.resales.ResalesApi
import ru.velnevan.data.api.network.api.sex.SexApi
import ru.velnevan.data.api.network.api.shop.ShopApi
import ru.velnevan.data.api.network.api.specializations.SpecializationsApi
import ru.velnevan.data.api.network.api.stories.StoriesApi
import ru.velnevan.data.api.network.api.symptom_checker.SymptomCheckerApi
import ru.velnevan.data.api.network.api.telecheckup.TelecheckupApi
import ru.velnevan.data.api.network.api.telemed.TelemedApi
import ru.velnevan.data.api.network.api.timezone.TimezoneApi
import ru.velnevan.data.api.network.api.translations.TranslationsApi
import ru.velnevan.data.api.network.api.update.UpdateApi
import ru.velnevan.data.api.network.api.user.UserApi
import ru.velnevan.data.api.network.interceptors.AppVersionInterceptor
import ru.velnevan.data.api.network.interceptors.ApplicationAuthInterceptor
import ru.velnevan.data.api.network.interceptors.DeviceInfoInterceptor
import ru.velnevan.data.api.network.interceptors.LocaleInterceptor
import ru.velnevan.data.api.network.interceptors.MockDataInterceptor
import ru.velnevan.data.api.network.interceptors.UserAuthInterceptor
import ru.velnevan.data.api.network.managers.HostsManager
import ru.velnevan.data.api.network.managers.HostsManagerImpl
import ru.velnevan.data.api.network.models.ChatMessage
import ru.velnevan.data.api.network.models.CommunicationType
import ru.velnevan.data.api.network.models.ConsultationDetails
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.data.api.network.models.ConsultationType
import ru.velnevan.data.api.network.models.NotificationEventType
import ru.velnevan.data.api.network.models.QuestionType
import ru.velnevan.data.api.network.models.RegistrationFlow
import ru.velnevan.data.api.network.models.ResaleType
import ru.velnevan.data.api.network.models.ResultType
import ru.velnevan.data.api.network.models.ScreenType
import ru.velnevan.data.api.network.models.TelecheckupStatus
import ru.velnevan.data.api.network.models.TelecheckupType
import ru.velnevan.data.api.network.sse.EventDataSource
import ru.velnevan.data.api.network.sse.EventDataSourceImpl
import ru.velnevan.utils.DATE_PATTERN_DATE_AND_TIME
import ru.velnevan.utils.DATE_PATTERN_DATE_ONLY
import ru.velnevan.utils.getSharedPrefs

/**
 * The REST path prefix; the SSE client builds https://<host>/api/v1/notify/stream the same way.
 */
internal const val API_PATH = "/api/v1/"

/**
 * HostsManagerImpl's own fallback host, a placeholder: a run points the app at its backend by
 * storing another host through HostsManager.changeCurrentHost.
 */
private const val DEFAULT_HOST = "api-host.example"

/**
 * The date formats of the API: query dates are sent as "yyyy-MM-dd" (doctors' filter, appointment
 * slots), times as "HH:mm"; the app's own "dd.MM.yyyy" forms are read as well.
 */
private const val API_DATE_PATTERN = "yyyy-MM-dd"
/**
 * This pattern is passed to the LocalDateTime adapter twice: first as the single pattern it writes
 * with, then again at the head of the list of patterns it accepts when reading.
 */
private const val API_DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"
/**
 * This is the ISO form, with a literal T between date and time. It appears only in the read list
 * below and is not passed as the write pattern.
 */
private const val API_DATE_TIME_ISO_PATTERN = "yyyy-MM-dd'T'HH:mm:ss"

/**
 * Session, hosts, Gson, OkHttp with its interceptors, Retrofit and the 43 APIs.
 */
val networkModule: Module = module {

    // FlavorsProvider takes no arguments; as a single, it is the same instance for UserSession
    // here and for any screen that injects it, such as the sign-up view model.
    single { FlavorsProvider() }

    // The session is given the FlavorsProvider instance declared above and the preferences
    // obtained under the name UserSession.
    single<UserSession> {
        UserSessionImpl(get<FlavorsProvider>(), androidContext().getSharedPrefs("UserSession"))
    }

    // The list holds the placeholder and the host a run has stored, so the debug host screen can
    // switch between them; a switch logs out, which restarts the app on the new host.
    single<HostsManager> {
        // A HostsManagerImpl built with only a context is used just to read the stored host and is
        // then dropped; the kept instance also receives the host list. distinct() removes the
        // repeat when both entries are equal: if getCurrentHost returns DEFAULT_HOST, the list is
        // [DEFAULT_HOST] rather than [DEFAULT_HOST, DEFAULT_HOST].
        val currentHost = HostsManagerImpl(androidContext()).getCurrentHost()
        HostsManagerImpl(androidContext(), listOf(DEFAULT_HOST, currentHost).distinct())
    }

    // registerTypeAdapter matches the exact declared type, not subclasses, so each enum and Joda
    // type listed is converted by its adapter wherever it appears as a field. This same Gson
    // instance goes to Retrofit's converter and to both auth interceptors. LocalDate is written as
    // yyyy-MM-dd and read either from that form or from DATE_PATTERN_DATE_ONLY.
    single<Gson> {
        GsonBuilder()
            .registerTypeAdapter(ChatMessage.Status::class.java, ChatMessageStatusGsonTypeAdapter())
            .registerTypeAdapter(CommunicationType::class.java, ChoiceTypeGsonTypeAdapter())
            .registerTypeAdapter(
                ConsultationDetails.Channel::class.java,
                ConsultationDetailsChannelGsonTypeAdapter()
            )
            .registerTypeAdapter(
                ConsultationStatus::class.java,
                ConsultationStatusGsonTypeAdapter()
            )
            .registerTypeAdapter(ConsultationType::class.java, ConsultationTypeGsonTypeAdapter())
            .registerTypeAdapter(File::class.java, FileGsonTypeAdapter(androidContext()))
            .registerTypeAdapter(
                LocalDate::class.java,
                JodaLocalDateGsonTypeAdapter(
                    API_DATE_PATTERN,
                    listOf(API_DATE_PATTERN, DATE_PATTERN_DATE_ONLY)
                )
            )
            .registerTypeAdapter(
                LocalDateTime::class.java,
                JodaLocalDateTimeGsonTypeAdapter(
                    API_DATE_TIME_PATTERN,
                    listOf(
                        API_DATE_TIME_PATTERN,
                        API_DATE_TIME_ISO_PATTERN,
                        DATE_PATTERN_DATE_AND_TIME
                    )
                )
            )
            .registerTypeAdapter(LocalTime::class.java, JodaLocalTimeGsonTypeAdapter())
            .registerTypeAdapter(
                NotificationEventType::class.java,
                NotificationEventTypeGsonTypeAdapter()
            )
            .registerTypeAdapter(QuestionType::class.java, QuestionTypeGsonTypeAdapter())
            .registerTypeAdapter(RegistrationFlow::class.java, RegistrationFlowGsonTypeAdapter())
            .registerTypeAdapter(ResaleType::class.java, ResaleGsonTypeAdapter())
            .registerTypeAdapter(ResultType::class.java, ResultTypeGsonTypeAdapter())
            .registerTypeAdapter(ScreenType::class.java, ScreenGsonTypeAdapter())
            .registerTypeAdapter(
                TelecheckupStatus::class.java,
                TelecheckupCompleteStatusGsonTypeAdapter()
            )
            .registerTypeAdapter(TelecheckupType::class.java, TelecheckupTypeGsonTypeAdapter())
            .create()
    }

    // Singles: each auth interceptor locks on itself so that parallel failures refresh once, and
    // GlideModule's client takes the same instances.
    // app/auth fetches the app token itself, so it goes out without one.
    single {
        // The excluded path includes the API_PATH prefix, so it stays in step if API_PATH changes.
        ApplicationAuthInterceptor(
            excludedPaths = listOf("${API_PATH}app/auth"),
            gson = get(),
            session = get()
        )
    }
    // The app token and the anonymous and refreshed user tokens are fetched without a user token;
    // the phone login answers for the phone being signed in, not for the session, so its errors
    // reach the screens as they are.
    single {
        // Both lists are built from API_PATH, like the app token's excluded path.
        UserAuthInterceptor(
            excludedPaths = listOf(
                "${API_PATH}app/auth",
                "${API_PATH}user/auth-anonymous",
                "${API_PATH}user/refresh"
            ),
            declinePaths = listOf(
                "${API_PATH}phone/auth",
                "${API_PATH}phone/send-code",
                "${API_PATH}phone/confirmation"
            ),
            gson = get(),
            session = get()
        )
    }
    single { LocaleInterceptor() }
    single { AppVersionInterceptor() }
    single { DeviceInfoInterceptor() }
    // MockDataInterceptor is the only interceptor here that is built with the Android context.
    single { MockDataInterceptor(androidContext()) }

    // Interceptors run in the order added, as in GlideModule: the user token wraps the app token,
    // then the headers; the mock substitution sits next to the network, as it needs the real
    // response first.
    single {
        // All six are added with addInterceptor, so they are application interceptors: each runs
        // once per call, even when OkHttp follows redirects or retries underneath. No timeouts are
        // set, so OkHttp's defaults apply.
        OkHttpClient.Builder()
            .addInterceptor(get<UserAuthInterceptor>())
            .addInterceptor(get<ApplicationAuthInterceptor>())
            .addInterceptor(get<LocaleInterceptor>())
            .addInterceptor(get<AppVersionInterceptor>())
            .addInterceptor(get<DeviceInfoInterceptor>())
            .addInterceptor(get<MockDataInterceptor>())
            .build()
    }

    // The host is read when the first request needs Retrofit; a host change logs out, and the
    // logout restarts the process, which reads the new host.
    single {
        Retrofit.Builder()
            .baseUrl("https://${get<HostsManager>().getCurrentHost()}$API_PATH")
            .client(get<OkHttpClient>())
            .addConverterFactory(GsonConverterFactory.create(get<Gson>()))
            .build()
    }

    // The SSE client reads the host and the token on each connect.
    single<EventDataSource> { EventDataSourceImpl(get(), get()) }

    // Each line registers one single. Retrofit.create returns a proxy for the interface, and
    // because validateEagerly is not set, a faulty annotation on a method surfaces only when that
    // method is first called.
    api<AgreementsApi>()
    api<AnalyzesApi>()
    api<AppApi>()
    api<AssistantApi>()
    api<BankApi>()
    api<BannersApi>()
    api<BasketApi>()
    api<CallInfoApi>()
    api<ChatApi>()
    api<ClinicApi>()
    api<CommunicationApi>()
    api<CountriesApi>()
    api<DoctorsApi>()
    api<DocumentApi>()
    api<EsiaApi>()
    api<FavoriteApi>()
    api<FileApi>()
    api<FirebaseApi>()
    api<LocaleApi>()
    api<MainScreenApi>()
    api<MedcardApi>()
    api<MobilePalettesApi>()
    api<OnBoardingApi>()
    api<OrdersApi>()
    api<PartnersApi>()
    api<PhoneApi>()
    api<ProductsApi>()
    api<PromoCodeApi>()
    api<ReceptionApi>()
    api<RegionApi>()
    api<RelationshipsApi>()
    api<ResalesApi>()
    api<SexApi>()
    api<ShopApi>()
    api<SpecializationsApi>()
    api<StoriesApi>()
    api<SymptomCheckerApi>()
    api<TelecheckupApi>()
    api<TelemedApi>()
    api<TimezoneApi>()
    api<TranslationsApi>()
    api<UpdateApi>()
    api<UserApi>()
}

/**
 * inline with a reified T lets T::class.java name the interface at run time. Each call adds a
 * single keyed by T that resolves the shared Retrofit lazily, so no proxy is created until T is
 * injected.
 */
private inline fun <reified T : Any> Module.api() = single { get<Retrofit>().create(T::class.java) }
