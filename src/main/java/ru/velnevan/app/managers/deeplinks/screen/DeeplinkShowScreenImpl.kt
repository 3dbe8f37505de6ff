/*
 * Routes deeplink-driven requests to in-app screens, popups and external apps. For flows that
 * first need a medical card or a logged-in user, it runs those steps before the target opens.
 * showSelectMedcard opens SelectMedcardPopup, and once a card is picked,
 * showSelectScreenAfterSelectMedcard dispatches on SelectScreen: to a target screen, to a symptom
 * page whose URL is filled from card data, or to adding a duty slot to the basket. For
 * unauthorized users, a pending action is stored in onAuthorizationCompleteAction, one collector
 * is started on the login flow, and the authorization suggest screen is shown. Network calls run
 * in coroutines on Dispatchers.Default under one Job owned by this object.
 */
package ru.velnevan.app.managers.deeplinks.screen

import android.annotation.SuppressLint

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

import org.joda.time.LocalDate
import org.joda.time.Period

import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.app.managers.deeplinks.SelectScreen
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.ui.all_specializations.AllSpecializationsScreen
import ru.velnevan.app.ui.ambulance_call.AmbulanceCallPopup
import ru.velnevan.app.ui.authorization_suggest.AuthorizationSuggestWrapperFragment
import ru.velnevan.app.ui.call_popup.CallPopup
import ru.velnevan.app.ui.clinic.ClinicsScreen
import ru.velnevan.app.ui.confirm_create_order.ConfirmCreateOrderPopup
import ru.velnevan.app.ui.doctor.DoctorScreen
import ru.velnevan.app.ui.doctor.DoctorScreenData
import ru.velnevan.app.ui.doctors.DoctorsScreen
import ru.velnevan.app.ui.groups_analyzes.GroupsAnalyzesScreen
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.main.shop.productcard.ProductCardScreen
import ru.velnevan.app.ui.on_boarding.OnBoardingScreen
import ru.velnevan.app.ui.questionnaire.QuestionnaireScreen
import ru.velnevan.app.ui.second_opinion.SecondOpinionScreen
import ru.velnevan.app.ui.select_appointment_time.SelectAppointmentTimeScreen
import ru.velnevan.app.ui.select_bank_card.SelectBankCardScreen
import ru.velnevan.app.ui.select_medcard.SelectMedcardPopup
import ru.velnevan.app.ui.simptom.SymptomScreen
import ru.velnevan.app.ui.specialization.SpecializationScreen
import ru.velnevan.app.ui.specialization_details.SpecializationDetailsScreen
import ru.velnevan.app.ui.webview_screen.WebViewScreen
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.doc.services.flavors.Flavor
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.data.api.network.models.ConfirmCreateOrder
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.domain.interactor.basket.BasketInteractor
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager

/**
 * Acts as its own CoroutineScope, so every launch below is a child of the same job.
 */
class DeeplinkShowScreenImpl(
    private val screensManager: ScreensManager,
    private val translationInteractor: TranslationInteractor,
    private val dialogsManager: DialogsManager,
    private val clinicFilterManager: ClinicFilterManager,
    private val basketInteractor: BasketInteractor,
    private val flavorsProvider: FlavorsProvider,
    private val medcardInteractor: MedcardInteractor,
    private val startActivitiesManager: StartActivitiesManager,
    private val userSession: UserSession
) : DeeplinkShowScreen,
    CoroutineScope {
    /**
     * Parent of every coroutine launched here, including the login collector held in
     * authorizationJob; cancelling it stops all of them.
     */
    private val job = Job()
    /**
     * Re-read on each launch, but it always combines Dispatchers.Default with the same job
     * instance.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    /**
     * Step to run once login completes. It is set by onDutySpecializationClicked and
     * showGroupAnalyzes, and the last writer wins. The login collector clears it when it runs it.
     */
    private var onAuthorizationCompleteAction: (() -> Unit)? = null

    /**
     * Kept so that a new subscription cancels the previous login collector instead of adding a
     * second one.
     */
    private var authorizationJob: Job? = null

    /**
     * Only screen is needed; the other arguments are carried unchanged into the step that follows
     * card selection, and emcId preselects a card in the popup.
     */
    override fun showSelectMedcard(
        screen: SelectScreen,
        doctorId: Long?,
        specializationId: Long?,
        appointmentTypeId: Long?,
        emcId: Long?,
        ageGroup: SelectMedcardPopup.AgeGroup?,
        host: String?
    ) {
        // receptionType is true only for the DOCTORS screen; the subtitle comes from
        // createSubTitle.
        val selectMedcardPopup = SelectMedcardPopup.newInstance(
            translationInteractor.findTranslationInCache("select.medcard.title"),
            createSubTitle(screen, ageGroup),
            ageGroup,
            receptionType = screen == SelectScreen.DOCTORS,
            medcardId = emcId
        )
        // The popup stays open for DUTY, because addDutySlotToBasket closes it after the basket
        // request succeeds or fails. For every other screen it is closed before the next screen
        // opens.
        selectMedcardPopup.onMedcardChanged = { medcardId ->
            if (screen != SelectScreen.DUTY) {
                closeSelectMedcardPopup()
            }
            showSelectScreenAfterSelectMedcard(
                screen,
                doctorId,
                specializationId,
                appointmentTypeId,
                medcardId,
                host
            )
        }
        screensManager.showScreen(selectMedcardPopup)
    }

    private fun createSubTitle(screen: SelectScreen, ageGroup: SelectMedcardPopup.AgeGroup?): String? {
        // The child description subtitle appears unless the screen is GROUP_ANALYZES or
        // SPECIALIZATION_DETAILS, or the age group is ADULT. A null age group counts as not adult:
        // DOCTORS with null gets the subtitle, while GROUP_ANALYZES with CHILD gets null.
        return if (!listOf(
                SelectScreen.GROUP_ANALYZES,
                SelectScreen.SPECIALIZATION_DETAILS
            ).contains(screen) &&
            ageGroup != SelectMedcardPopup.AgeGroup.ADULT
        ) {
            translationInteractor.findTranslationInCache(
                "select.medcard.child.description.title"
            )
        } else {
            null
        }
    }

    //после выбора медкарты, в зависимости от переданных данных, мы решаем, куда идти дальше
    private fun showSelectScreenAfterSelectMedcard(
        screen: SelectScreen,
        doctorId: Long? = null,
        specializationId: Long? = null,
        appointmentTypeId: Long? = null,
        medcardId: Long? = null,
        host: String? = null
    ) {
        when (screen) {
            // Picking a card leads nowhere for these two; the popup has already been closed by the
            // callback.
            SelectScreen.ONBOARDING, SelectScreen.SYMPTOM_CHECKER -> {
                // Do nothing;
            }

            // Missing doctor or specialization ids become 0, while appointmentTypeId is passed on
            // as null.
            SelectScreen.DOCTOR -> screensManager.showScreen(
                DoctorScreen.newInstance(
                    DoctorScreenData(
                        doctorId ?: 0,
                        specializationId ?: 0,
                        appointmentTypeId = appointmentTypeId
                    )
                )
            )

            SelectScreen.DOCTORS -> screensManager.showScreen(DoctorsScreen())

            // All three ids fall back to 0 when absent.
            SelectScreen.SELECT_TIME -> screensManager.showScreen(
                SelectAppointmentTimeScreen.newInstance(
                    doctorId = doctorId ?: 0,
                    specializationId = specializationId ?: 0,
                    appointmentTypeId = appointmentTypeId ?: 0
                )
            )

            SelectScreen.SPECIALIZATION_DETAILS ->
                showSpecializationDetails(specializationId ?: 0)

            // Tagged with its class name, as SymptomScreen and the authorization screen are, so it
            // can be looked up by tag.
            SelectScreen.GROUP_ANALYZES -> screensManager.showScreen(
                GroupsAnalyzesScreen(),
                tag = GroupsAnalyzesScreen::class.java.name
            )

            // Without a specialization, the SpecializationScreen for the appointment type opens.
            // With one, the clinic filter is set and a list opens. For example, specializationId 5
            // and appointmentTypeId 2 lead to ClinicsScreen filtered by both.
            SelectScreen.ONLINE_OR_CLINIC -> {
                if (specializationId == null) {
                    showDetailsScreen(appointmentTypeId ?: 0)
                } else {
                    showSpecialization(specializationId, appointmentTypeId ?: 0)
                }
            }

            SelectScreen.SYMPTOM_CHECKER_WEB_VIEW -> {
                // host is a URL template that getInfoMedcard fills in with the selected card's
                // data.
                getInfoMedcard(host, medcardId ?: 0)
            }

            SelectScreen.DUTY ->
                addDutySlotToBasket(medcardId, specializationId ?: 0)

            SelectScreen.SECOND_OPINION -> screensManager.showScreen(SecondOpinionScreen.newInstance(medcardId ?: 0))
        }
    }

    //запрос данных по медкарте
    private fun getInfoMedcard(
        url: String?,
        medcardId: Long
    )
    {
        // Loads the card asynchronously and opens SymptomScreen only when a card arrives. No
        // onError is passed here, so failures get whatever default flowHandler applies.
        launch {
            flowHandler(medcardInteractor.getMedcard(medcardId), onNext = { medcard ->
                screensManager.showScreen(
                    SymptomScreen.newInstance(
                        null,
                        mapUrl(url ?: "", medcard)
                    ),
                    tag = SymptomScreen::class.java.name
                )
            })
        }
    }


    //подменяем данные по медкарте в ссылке
    @SuppressLint("DefaultLocale")
    private fun mapUrl(url: String, medcard: Medcard): String {
        // Whole years between the birthday and today's date; the value stays null when the card
        // has no birthday.
        val age: Int? = medcard.birthday?.let {
            Period(medcard.birthday, LocalDate()).years
        }
        // Only the {user_id} match ignores case; the other placeholders must match exactly. Both
        // {user_id} and {emc_id} receive the card id. For example, "q?u={USER_ID}&g={gender}" with
        // id 42 and genderId 1 becomes "q?u=42&g=1".
        return url.replace("{user_id}", medcard.id.toString(), true)
            .replace("{emc_id}", medcard.id.toString())
            .replace("{gender}", medcard.genderId.toString())
            .replace("{age}", age.toString())
            .replace("{apptype}", "b2b")
            .replace("{OStype}", "Android")
    }

    //открываем специализация + фильтрация [t_type]
    private fun showSpecialization(
        specialisationId: Long,
        receptionTypeId: Long
    ) {
        // Reset first so that filters from earlier visits do not carry over; only the
        // specialization and appointment type are set afterwards.
        clinicFilterManager.resetAllSettings()
        clinicFilterManager.filterSettings.apply {
            specializationId = specialisationId
            appointmentTypeId = receptionTypeId
        }
        /*
        * Для типа приема 1 показываем список докторов,
        * для типа приема 2 показываем список клиник
        * */
        if (receptionTypeId == 1L) {
            screensManager.showScreen(DoctorsScreen.newInstance())
        } else if (receptionTypeId == 2L) {
            // For any type other than 1 or 2, no screen opens, but the filter settings above have
            // already been replaced.
            screensManager.showScreen(ClinicsScreen())
        }
    }

    private fun closeSelectMedcardPopup() {
        // Finds the popup by its class-name tag; addDutySlotToBasket also calls this on the
        // single-card OMS path, where the popup was never shown.
        screensManager.closeScreenWithTag(SelectMedcardPopup::class.java.name)
    }

    /*
    *
    * Если пользователь не залогинен, то мы подписываемся на событие входа,
    * сохраняем переданные параметры и показываем скрин авторизации
    * Если пользователь уже залогинен то мы создаем заказ на консультацию дежурного врача
    * с полученным или сохраненным ранее параметрами
    *
    * */
    override fun onDutySpecializationClicked(specializationId: Long, emcId: Long?, forChild: Boolean) {
        if (!userSession.isAuthorized) {
            // The action is stored before the subscription starts, so a login emission always
            // finds it. At login it closes the top screen only if the suggest screen is still
            // shown. Otherwise it does nothing, and because the action is cleared when taken, the
            // consultation is dropped.
            onAuthorizationCompleteAction = {
                //проверяем что не другой скрин
                if (screensManager.verifyShowScreen(AuthorizationSuggestWrapperFragment::class.java.name)) {
                    screensManager.closeTopScreen()
                    createDutyConsultation(specializationId, emcId, forChild)
                }
            }
            subscribeOnAuthorizationComplete()
            showAuthorizationScreen()
        } else {
            // An already logged-in user skips the suggest screen and goes straight to creating the
            // consultation.
            createDutyConsultation(specializationId, emcId, forChild)
        }
    }


    //Экран авторизации
    override fun showAuthorizationScreen() {
        // This tag is what the pending actions check with verifyShowScreen before closing the top
        // screen.
        screensManager.showScreen(
            AuthorizationSuggestWrapperFragment.newInstance(
                translationInteractor.findTranslationInCache("authorize.suggest.text")
            ),
            tag = AuthorizationSuggestWrapperFragment::class.java.name
        )
    }
    //Экран с информацией о специализации
    override fun showSpecializationDetails(id: Long) {
        screensManager.showScreen(SpecializationDetailsScreen.newInstance(id))
    }

    //Показать экран с конкретным продуктом
    override fun showProductScreen(productId: Long) {
        screensManager.showScreen(
            ProductCardScreen.newInstance(
                productId,
                null
            )
        )
    }

    override fun closMainScreen() {
        // Closes screens above MainScreen so that it becomes the top screen.
        screensManager.closeUntil(MainScreen::class.java)
    }

    //Экран с информацией о специалиации
    override fun showDetailsScreen(id: Long) {
        screensManager.showScreen(SpecializationScreen.newInstance(id))
    }

    /*
    * Создание онлайн консультации в зависимости от типа дежурного
    * Если услуга для ребенка, то тип дежурного CHILD
    *
    */
    override fun createDutyConsultation(specializationId: Long, emcId: Long?, forChild: Boolean) {
        // The age group decides both the popup subtitle and, on OMS, which cards are kept.
        val ageGroup = if (forChild) {
            SelectMedcardPopup.AgeGroup.CHILD
        } else {
            SelectMedcardPopup.AgeGroup.ADULT
        }
        if (forChild) {
            // The analytics event is tracked before any loading, so it is counted even if the
            // basket step later fails.
            AnalyticalService.trackEvent(MetricType.TO_CHILD.value)
        } else {
            AnalyticalService.trackEvent(MetricType.DUTY_DOCTOR.value)
        }

        //OMS не использует выбор медкарт, а берет сразу основную medcard
        if (flavorsProvider.getFlavor() == Flavor.OMS) {
            // Loads all cards and keeps those whose relationship id is 1 for adults, or any other
            // id for children. Exactly one match adds the slot directly. Zero or several matches
            // open the DUTY popup, so two child cards mean the user picks one.
            launch {
                val flow = medcardInteractor.getMedcards().map { list ->
                    list.filter {
                        if (forChild) {
                            it.relationship.id != 1L
                        } else {
                            it.relationship.id == 1L
                        }
                    }
                }
                flowHandler(
                    flow,
                    onNext = { medcardList ->
                        medcardList.singleOrNull()?.let { medcard ->
                            addDutySlotToBasket(medcard.id, specializationId)
                        } ?: showSelectMedcard(SelectScreen.DUTY, specializationId = specializationId, ageGroup = ageGroup)
                    }, onError = { throwable ->
                        dialogsManager.showThrowableSnackbar(throwable)
                    }
                )
            }
        } else {
            // On other flavors, the card is always chosen in the popup, even when the user has
            // only one.
            showSelectMedcard(SelectScreen.DUTY, specializationId = specializationId, ageGroup = ageGroup)
        }
    }

    //добавляем дежурного в корзину и отправляем на экран выбора банковской карты
    private fun addDutySlotToBasket(medcardId: Long?, specialisationId: Long) {
        // A nonzero priceDiscount leads to choosing a bank card. A zero value opens the order
        // confirmation popup with the choice shown. Errors show a snackbar, and in both outcomes
        // the card popup is closed afterwards.
        launch {
            flowHandler(
                basketInteractor.addDutySlotToBasket(medcardId, specialisationId),
                onNext = { basketInfo ->
                    if (basketInfo.priceDiscount != 0) {
                        screensManager.showScreen(
                            SelectBankCardScreen.newInstance(isDuty = true)
                        )
                    } else {
                        screensManager.showScreen(
                            ConfirmCreateOrderPopup.newInstance(
                                ConfirmCreateOrder(showChoice = true, isDuty = true)
                            )
                        )
                    }
                    closeSelectMedcardPopup()
                }, onError = { throwable ->
                    dialogsManager.showThrowableSnackbar(throwable)
                    closeSelectMedcardPopup()
                }
            )
        }
    }

    //Если пользователь авторизован то показываем "Выбор медкарты", если нет то показываем суджест
    override fun showGroupAnalyzes() {
        if (!userSession.isAuthorized) {
            // Same deferral as for duty consultations: after login, and only if the suggest screen
            // is still on top, it is closed and card selection for analyses opens.
            onAuthorizationCompleteAction = {
                if (screensManager.verifyShowScreen(AuthorizationSuggestWrapperFragment::class.java.name)) {
                    screensManager.closeTopScreen()
                    showSelectMedcard(SelectScreen.GROUP_ANALYZES)
                }
            }
            subscribeOnAuthorizationComplete()
            showAuthorizationScreen()
        } else {
            showSelectMedcard(SelectScreen.GROUP_ANALYZES)
        }
    }

    //Подписываемся на то чтобы отследить момент авторизации
    private fun subscribeOnAuthorizationComplete() {
        // Each call replaces the previous collector on the shared login flow; at login the
        // stored action is taken and cleared, so it runs at most once.
        authorizationJob?.cancel()
        // The collector keeps running after the first login. Later emissions find a null action
        // and do nothing until another flow stores a new one.
        authorizationJob = launch {
            flowHandler(userSession.onUserLoggedMutableSharedFlow, onNext = {
                val action = onAuthorizationCompleteAction
                onAuthorizationCompleteAction = null
                action?.invoke()
            })
        }
    }

    override fun selectType(
        specialisationId: Long?,
        receptionTypeId: Long,
        emcId: Long?,
        ageGroup: SelectMedcardPopup.AgeGroup?
    ) {
        // On OMS, or for a user who is not logged in, card selection is skipped.
        // SpecializationScreen opens for the reception type, and specialisationId and emcId are
        // ignored.
        if (flavorsProvider.getFlavor() == Flavor.OMS) {
            showDetailsScreen(receptionTypeId)
        } else if (!userSession.isAuthorized) {
            showDetailsScreen(receptionTypeId)
        } else {
            // Only a logged-in user on another flavor is asked for a card; the choice then flows
            // into the ONLINE_OR_CLINIC branch above.
            showSelectMedcard(SelectScreen.ONLINE_OR_CLINIC, specializationId = specialisationId, appointmentTypeId = receptionTypeId, emcId = emcId, ageGroup = ageGroup)
        }
    }
    //Экран со всеми специализациями
    override fun showAllSpecializations() {
        screensManager.showScreen(AllSpecializationsScreen())
    }

    override fun showCallPopup(callCardId: Long?) {
        // A null id opens the ambulance call popup; otherwise the call popup for that card id
        // opens.
        callCardId?.let { id ->
            screensManager.showScreen(CallPopup.newInstance(id))
        } ?: run {
            screensManager.showScreen(AmbulanceCallPopup())
        }
    }

    //Открываем приложение для отправки писем
    override fun showAppMail(mail: String) {
        startActivitiesManager.openAppSendMail(mail)
    }

    //Открываем телефон
    override fun showPhone(number: String) {
        startActivitiesManager.openPhoneApp(number)
    }

    //Экран с webView с передачей хоста
    override fun showWebView(host: String) {
        // The given host is passed as the full URL of the web view.
        screensManager.showScreen(WebViewScreen.newInstance(url = host))
    }

    //Экран обучения
    override fun showOnboarding() {
        screensManager.showScreen(OnBoardingScreen())
    }

    //Экран опросника
    override fun showSymptomChecker() {
        screensManager.showScreen(QuestionnaireScreen())
    }
}
