/*
 * Drives the main sign-up screen: it loads content through the interactors, turns it into a list
 * of widget items, and publishes screen state, navigation events and toolbar text through
 * LiveData. loadScreenData takes either the full authorized load or the main-screen-only load.
 * Either result goes through setContentScreen, which posts the widget list, the greeting and the
 * active consultation cards. The cached lists filled by mapData are shared state: mapWidget reads
 * them to build items whose click and close handlers call back into this view model, and
 * closeReviewCard rebuilds from them. Subscriptions started in init run loadScreenData again on
 * promo code, timezone, clinic, order, consultation, resale and appointment-state events.
 */
package ru.velnevan.app.ui.main.sign_up

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.Period
import ru.velnevan.analytics.AnalyticProfile
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.services.update.UpdateService
import ru.velnevan.app.ui.main.stories.Story
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.doc.services.flavors.Flavor
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.data.api.network.models.BlockSignUpScreen
import ru.velnevan.data.api.network.models.ConsultationCard
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.data.api.network.models.Profile
import ru.velnevan.data.api.network.models.ResaleCard
import ru.velnevan.data.api.network.models.Review
import ru.velnevan.data.api.network.models.ScreenType
import ru.velnevan.data.api.network.models.Stories
import ru.velnevan.domain.interactor.basket.BasketInteractor
import ru.velnevan.domain.interactor.clinic.ClinicInteractor
import ru.velnevan.domain.interactor.main_screen.MainScreenInteractor
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.domain.interactor.orders.OrdersInteractor
import ru.velnevan.domain.interactor.promocode.PromoCodeInteractor
import ru.velnevan.domain.interactor.resales.ResalesInteractor
import ru.velnevan.domain.interactor.stories.StoriesInteractor
import ru.velnevan.domain.interactor.timezone.TimezoneInterceptor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.utils.combineSource
import ru.velnevan.utils.logD
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.consultation.sign_up.ConsultationCardItem
import ru.velnevan.widgets.resale.toMap
import ru.velnevan.widgets.resale.item.ResaleItem
import ru.velnevan.widgets.review.ReviewData
import ru.velnevan.widgets.review.ReviewItemLayout
import ru.velnevan.widgets.review.ReviewPresModel
import ru.velnevan.widgets.sign_up.CardPresModel
import ru.velnevan.widgets.sign_up.EnterPromoCodeData
import ru.velnevan.widgets.sign_up.StoryData
import ru.velnevan.widgets.sign_up.StoryPresModel
import ru.velnevan.widgets.sign_up.item_widget.EnterPromoCodeItem
import ru.velnevan.widgets.sign_up.layout_widget.BlockSignUpLayoutWidget
import ru.velnevan.widgets.sign_up.layout_widget.StoryLayoutWidget

/**
 * Every collaborator is injected through the constructor; updateService is internal rather than
 * private, so other code in the same module can reach it through this view model.
 */
class SignUpViewModel(
    private val medcardInteractor: MedcardInteractor,
    private val translationInteractor: TranslationInteractor,
    private val userSession: UserSession,
    private val mainScreenInteractor: MainScreenInteractor,
    private val storiesInteractor: StoriesInteractor,
    private val dialogsManager: DialogsManager,
    private val promoCodeInteractor: PromoCodeInteractor,
    private val timezoneRepository: TimezoneInterceptor,
    private val partnerRepository: ClinicInteractor,
    private val flavorsProvider: FlavorsProvider,
    private val signUpWidgetMapper: SignUpWidgetMapper,
    private val resalesInteractor: ResalesInteractor,
    private val basketInteractor: BasketInteractor,
    private val ordersInteractor: OrdersInteractor,
    private val userInteractor: UserInteractor,
    internal val updateService: UpdateService,
) : ViewModel() {

    /**
     * Starts as Loading, becomes Content on each successful load, and becomes Error only when the
     * authorized load fails; a failed unauthorized load leaves it as it was.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    /**
     * Carries navigation and dialog requests such as deeplinks, web views, chats, documents,
     * stories, reviews and the promo code screen; as LiveData it keeps only the latest posted
     * event.
     */
    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _changeNotificationDotVisible = MutableLiveData<Boolean>()
    val changeNotificationDotVisible: LiveData<Boolean> = _changeNotificationDotVisible

    /**
     * Empty until the first content load posts a greeting.
     */
    private val _refreshToolbarTitle = MutableLiveData<String>("")
    val refreshToolbarTitle: LiveData<String> = _refreshToolbarTitle

    /**
     * True only when the last setContentCard call found at least one active consultation card.
     */
    private val _consultationVisibleCards =
        MutableLiveData<Boolean>(false)
    val consultationVisibleCards: LiveData<Boolean> = _consultationVisibleCards

    private val _consultationCards = MutableLiveData<List<WidgetItem>?>(arrayListOf())
    val consultationCards: LiveData<List<WidgetItem>?> = _consultationCards

    /**
     * Receives the resale item the user closed, so the view can drop it without a reload.
     */
    private val _removeWidget = MutableLiveData<WidgetItem>()
    val removeWidget: LiveData<WidgetItem> = _removeWidget

    /**
     * Receives the consultation item the user closed, posted for both active and inactive
     * consultations.
     */
    private val _removeWidgetCard = MutableLiveData<WidgetItem>()
    val removeWidgetCard: LiveData<WidgetItem> = _removeWidgetCard

    /**
     * Active consultation items. mapData clears it, mapWidget fills it and setContentCard
     * publishes it, so those calls must run in that order for the cards to match the latest data.
     */
    private val listCards = ArrayList<WidgetItem>()

    /**
     * Raw lists from the last mapData call; mapWidget reads them, and closeReviewCard rebuilds the
     * screen from them without a network load.
     */
    private val blockSignUp = ArrayList<BlockSignUpScreen>()
    private val stories = ArrayList<Stories>()
    private val consultations = ArrayList<ConsultationCard>()
    private val resaleCards = ArrayList<ResaleCard>()
    private val reviewsCards = ArrayList<Review>()

    /**
     * Holds the result of mapStory for each entry of stories, in the same order.
     * onSelectStoriesCard looks ids up here and hands the whole list to the view along with the
     * chosen index.
     */
    private val story = ArrayList<Story>()

    /**
     * Set on every content load and cleared by the first resale emission after it, so a resale
     * change triggers at most one reload per loaded screen.
     */
    private var updateResalesCard = false

    /**
     * Read for the greeting name and for the analytics profile.
     */
    var userProfile: Profile? = null

    /**
     * The subscriptions are launched first, then the initial load starts. Each subscription below
     * reloads the screen when its event arrives.
     */
    init {
        subscribeOnNotificationsExistenceStatusChanged()
        subscribeOnCodeActivated()
        subscribeOnTimezoneRegionChanged()
        subscribeOnPartnerChanged()
        subscribeOnConsultationCreated()
        subscribeOnConsultationCanceled()
        subscriptionOnResales()
        subscribeOnChangeAppointmentState()

        loadScreenData()
    }

    /**
     * Chooses the path from isAuthorized at the moment of each call, so a reload after a change in
     * authorization switches paths. Called from init and from every change subscription.
     */
    fun loadScreenData() {
        if (userSession.isAuthorized) {
            loadedFullContent()
        } else {
            loadedMainScreen()
        }
    }

    // авторизованный пользователь
    private fun loadedFullContent() {
        // The six sources are combined and mapped to widgets in one step. On each emitted list the
        // screen is updated first, and then the medcards are fetched only to send the analytics
        // profile. Any error turns the whole screen into Error.
        viewModelScope.launch {
            flowHandler(
                flow = combineSource(
                    userInteractor.getUserProfile(),
                    mainScreenInteractor.getMainScreen(),
                    storiesInteractor.getStories(),
                    userInteractor.getConsultationMainScreenCard(),
                    resalesInteractor.getResalesBanners(),
                    userInteractor.getReviews()
                ).mapFullContent(this@SignUpViewModel),
                onNext = { content ->
                    setContentScreen(content)
                    getMedcardsMain()
                },
                onError = {
                    _screenState.postValue(ScreenState.Error)
                }
            )
        }
    }

    // не авторизованный пользователь
    private fun loadedMainScreen() {
        // Only the main-screen blocks are loaded. Errors are shown as a snackbar and the screen
        // state is not changed.
        viewModelScope.launch {
            flowHandler(
                flow = mainScreenInteractor.getMainScreen()
                    .mapMainScreen(this@SignUpViewModel),
                onNext = {
                    setContentScreen(it)
                },
                onError = {
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    private fun setContentScreen(content: List<WidgetItem>) {
        // Re-arms the resale subscription before publishing, so the next resale emission causes
        // one reload.
        updateResalesCard = true
        setContent(content)
        _refreshToolbarTitle.postValue(greetingsForUser(userSession.isAuthorized))
        // Must run after the mapping that filled listCards, or the card row would show cards from
        // an earlier load.
        setContentCard()
    }

    private fun setContent(content: List<WidgetItem>) {
        _screenState.postValue(ScreenState.Content(content))
    }

    /**
     * The visibility flag is set synchronously through value while the list is posted, so
     * observers can get the flag before the cards. An empty listCards hides the row and leaves the
     * last posted list in place.
     */
    private fun setContentCard() {
        if (listCards.isNotEmpty()) {
            _consultationVisibleCards.value = true
            _consultationCards.postValue(listCards)
        } else {
            _consultationVisibleCards.value = false
        }
    }

    /**
     * Replaces every cached list with the given data and returns the widgets built from it.
     * Arguments left out default to empty lists, which give no story strip, consultation, resale
     * or review widgets. listCards is cleared here but refilled only inside mapWidget.
     */
    fun mapData(
        block: List<BlockSignUpScreen>,
        storyCards: List<Stories> = emptyList(),
        card: List<ConsultationCard> = emptyList(),
        resales: List<ResaleCard> = emptyList(),
        reviews: List<Review> = emptyList(),
    ): List<WidgetItem> {
        blockSignUp.clear()
        blockSignUp.addAll(block)

        consultations.clear()
        consultations.addAll(card)

        reviewsCards.clear()
        reviewsCards.addAll(reviews)

        listCards.clear()

        stories.clear()
        stories.addAll(storyCards)

        story.clear()
        story.addAll(
            stories.map {
                signUpWidgetMapper.mapStory(it)
            }
        )

        resaleCards.clear()
        // Keeps only resales whose viewScreen is SIGN_UP; banners aimed at any other screen are
        // dropped.
        resaleCards.addAll(resales.filter { it.viewScreen == ScreenType.SIGN_UP })

        return mapWidget()
    }

    /**
     * Each emitted non-null medcard is sent to analytics; a null value sends nothing and leaves
     * the screen untouched.
     */
    private fun getMedcardsMain() {
        viewModelScope.launch {
            flowHandler(
                flow = medcardInteractor.getMedcards()
                    .mapMedcards(),
                onNext = {
                    it?.let { medcard ->
                        setSessionProfileMetric(medcard)
                    }
                }
            )
        }
    }

    /**
     * Merges the cached profile with the medcard into the analytics profile. Age is the number of
     * whole years between birthday and today, so 30 years and 11 months gives 30. With no birthday
     * the age is 0, and a missing genderId falls back to DEFAULT_GENDER.
     */
    private fun setSessionProfileMetric(medcard: Medcard) {
        AnalyticalService.trackProfile(
            AnalyticProfile(
                id = userProfile?.id.toString(),
                name = userProfile?.name,
                secondName = userProfile?.secondName,
                middleName = userProfile?.middleName,
                fullName = "${userProfile?.secondName} ${userProfile?.name} ${userProfile?.middleName}",
                email = userProfile?.email,
                phone = userProfile?.phone,
                birthday = medcard.birthday,
                age = medcard.birthday?.let { Period(it, LocalDate.now()).years } ?: 0,
                gender = medcard.genderId ?: SignUpViewModel.DEFAULT_GENDER
            )
        )
    }

    /**
     * Builds the widgets in a fixed order: story strip, inactive consultation banners, sign-up
     * resales, content blocks, reviews, then the promo code entry. Active consultations go into
     * listCards instead of the returned list. Each item's handlers capture its own source card, so
     * clicks act on data from this build.
     */
    private fun mapWidget(): List<WidgetItem> {
        val list = arrayListOf<WidgetItem>()

        val listStory = arrayListOf<StoryPresModel>()
        // Each story becomes a presentation model whose click passes the story id to
        // onSelectStoriesCard.
        stories.forEach {
            listStory.add(
                signUpWidgetMapper.mapStories(it).apply {
                    onClick = { id ->
                        onSelectStoriesCard(id)
                    }
                }
            )
        }

        // The strip is added only when at least one story exists.
        if (listStory.isNotEmpty()) {
            list.add(
                StoryLayoutWidget(
                    StoryData(
                        listStory
                    )
                )
            )
        }

        // card.active picks the destination: active cards become bubbles in listCards and the rest
        // become banners in the main list. The same flag later picks bubble or banner analytics.
        consultations.forEach { card ->
            ((if (card.active) listCards else list)).add(
                ConsultationCardItem(
                    signUpWidgetMapper.mapConsultation(card)
                ).apply {
                    // Closing tracks the close and tells the view to remove this item. When the
                    // card has an orderId, it also reports the order to the server, and the screen
                    // reloads once that call emits.
                    itemData.onClose = {
                        if (card.active) {
                            sendTrackEventBubble(
                                it.status,
                                MetricType.KEY_CLOSE
                            )
                        } else {
                            sendTrackEventBanner(
                                it.status,
                                MetricType.KEY_CLOSE
                            )
                        }
                        _removeWidgetCard.postValue(this)
                        it.orderId?.let { id -> setConsultationMainScreen(id) }
                    }
                    // Clicks are tracked, then routed by status. NEW, WAITING and CONNECTED open
                    // the document while ids are unconfirmed and the chat once they are; ENDED
                    // shows an info popup; FILLED opens the result; other statuses do nothing. A
                    // missing orderId or chatId is sent as 0.
                    itemData.onClick = {
                        if (card.active) {
                            sendTrackEventBubble(
                                it.status,
                                MetricType.KEY_CLICK
                            )
                        } else {
                            sendTrackEventBanner(
                                it.status,
                                MetricType.KEY_CLICK
                            )
                        }
                        when (it.status) {
                            ConsultationStatus.NEW,
                            ConsultationStatus.WAITING,
                            ConsultationStatus.CONNECTED -> {
                                if (!it.idsConfirmed) {
                                    // An unconfirmed card with no documentId posts no event.
                                    it.documentId?.let { documentId ->
                                        _screenEvent.postValue(
                                            ScreenEvent.Document(
                                                documentId,
                                                consultationId = it.orderId ?: 0L,
                                                chatId = it.chatId ?: 0L
                                            )
                                        )
                                    }
                                } else {
                                    _screenEvent.postValue(
                                        ScreenEvent.Chat(
                                            it.chatId ?: 0L,
                                            it.orderId ?: 0L
                                        )
                                    )
                                }
                            }
                            ConsultationStatus.ENDED ->
                                _screenEvent.postValue(
                                    ScreenEvent.InfoPopup(
                                        it.imageUrl,
                                        it.orderId ?: 0L
                                    )
                                )
                            ConsultationStatus.FILLED ->
                                _screenEvent.postValue(
                                    ScreenEvent.ConsultationResult(
                                        it.orderId ?: 0L
                                    )
                                )
                            else -> {}
                        }
                    }
                }
            )
        }

        // Close tells the view to remove the item and records the banner id through
        // setResalesBanner. Click and buy act the same way, opening the link with the card title,
        // and do nothing when the card has no link.
        resaleCards.forEach { card ->
            list.add(
                ResaleItem(
                    card.toMap()
                ).apply {
                    itemData.onClose = {
                        _removeWidget.postValue(this)
                        closeResaleCard(card.id)
                    }
                    itemData.onClick = {
                        card.link?.let {
                            linkHandler(it, card.title)
                        }
                    }
                    itemData.onBuy = {
                        card.link?.let {
                            linkHandler(it, card.title)
                        }
                    }
                }
            )
        }
        // Each block card opens through linkHandler(CardPresModel), which adds analytics and the
        // symptom check.
        val blocks = signUpWidgetMapper.mapBlocks(blockSignUp)
        blocks.forEach { block ->
            block.cards?.forEach {
                it.onClick = { card ->
                    linkHandler(card)
                }
            }
            list.add(
                BlockSignUpLayoutWidget(block)
            )
        }
        // Reviews appear only for authorized users with at least one cached review. Click loads
        // the consultation results; close asks the rate question first.
        if (userSession.isAuthorized && reviewsCards.isNotEmpty()) {
            list.add(
                ReviewItemLayout(
                    ReviewData(signUpWidgetMapper.mapReviews(reviewsCards)).apply {
                        this.list.forEach {
                            it.onClick = { item ->
                                loadResults(item.orderId)
                            }
                            it.onClose = { item ->
                                showDialogQuestionsRate(item)
                            }
                        }
                    }
                )
            )
        }
        // The promo code entry is added only for authorized users on the DOCTOR_NEAR flavor.
        // EnterPromoCodeData is a single object, so each build replaces its onClick.
        if (userSession.isAuthorized) {
            if (flavorsProvider.getFlavor() == Flavor.DOCTOR_NEAR) {
                list.add(
                    EnterPromoCodeItem(
                        EnterPromoCodeData
                            .apply {
                                onClick = {
                                    _screenEvent.postValue(ScreenEvent.PromoCode)
                                }
                            }
                    )
                )
            }
        }
        return list
    }

    /**
     * Fetches the results for a review's order and hands them to the view as a Review event;
     * errors go to a snackbar.
     */
    private fun loadResults(orderId: Long) {
        viewModelScope.launch {
            flowHandler(
                flow = userInteractor.getConsultationResults(orderId),
                onNext = { reviewInfo ->
                    _screenEvent.postValue(ScreenEvent.Review(reviewInfo))
                },
                onError = {
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    private fun showDialogQuestionsRate(from: ReviewPresModel) {
        dialogsManager.showRateDialog {
            // Only a dialog result equal to RATE_ANSWER_YES closes the review. The local list is
            // trimmed first so the mapWidget call made after the server confirms no longer
            // contains this review.
            if (it == RATE_ANSWER_YES) {
                reviewsCards.removeAll { review ->
                    review.orderId == from.orderId
                }
                closeReviewCard(from.orderId)
            }
        }
    }

    /**
     * After the server accepts the close, the screen is rebuilt from the cached lists without a
     * network load, then the decline info dialog is shown.
     */
    private fun closeReviewCard(id: Long) {
        viewModelScope.launch {
            flowHandler(
                flow = userInteractor.closeReview(id),
                onNext = {
                    setContent(mapWidget())
                    dialogsManager.showInfoDeclineDialog()
                }
            )
        }
    }

    /**
     * Links starting with SIGN_UP_URL_SCHEME become in-app deeplinks; any other link opens in a
     * web view with the optional title.
     */
    private fun linkHandler(link: String, title: String? = null) {
        if (link.startsWith(SIGN_UP_URL_SCHEME)) {
            _screenEvent.postValue(ScreenEvent.Deeplink(link))
        } else {
            _screenEvent.postValue(
                ScreenEvent.WebView(
                    title = title,
                    link = link
                )
            )
        }
    }

    /**
     * Only records the closed banner; the view removes the item itself through removeWidget.
     */
    private fun closeResaleCard(id: Long) {
        resalesInteractor.setResalesBanner(id)
    }

    /**
     * Builds a time-of-day greeting from cached translations plus the user's name. For example, at
     * hour 9, which falls in INTERVAL_MORNING, an authorized user gets the my.orders.morning text
     * followed by a comma, a space, the name and an exclamation mark; a guest gets the text and
     * the exclamation mark only.
     */
    private fun greetingsForUser(auth: Boolean): String {
        val user = if (auth) {
            ", ".plus(userProfile?.name)
        } else {
            ""
        }
        return when (LocalTime.now().hourOfDay) {
            in INTERVAL_NIGHT -> {
                translationInteractor.findTranslationInCache("my.orders.night")
                    .plus("$user!")
            }
            in INTERVAL_MORNING -> {
                translationInteractor.findTranslationInCache("my.orders.morning")
                    .plus("$user!")
            }
            in INTERVAL_DEFAULT -> {
                translationInteractor.findTranslationInCache("my.orders.day")
                    .plus("$user!")
            }
            in INTERVAL_EVENING -> {
                translationInteractor.findTranslationInCache("my.orders.evening")
                    .plus("$user!")
            }
            else -> DEFAULT_GREETINGS
        }
    }

    /**
     * Mirrors each emitted flag into the notification dot LiveData.
     */
    private fun subscribeOnNotificationsExistenceStatusChanged() =
        viewModelScope.launch {
            flowHandler(
                flow = userInteractor.onNotificationsExistenceChanged,
                onNext = {
                    _changeNotificationDotVisible.postValue(it)
                }
            )
        }

    /**
     * Compares value with each story id. The matching entry sends a stories analytics event and
     * posts the full list with its index, and each entry that does not match writes a debug log.
     * With ids 7, 9 and 12 and value 9, the event carries index 1 and two logs are written.
     */
    private fun onSelectStoriesCard(value: Int) {
        story.forEachIndexed { index, story ->
            if (story.id == value) {
                AnalyticalService.trackEvent(
                    MetricType.STORIES.value,
                    story.id.toString(),
                    ""
                )
                _screenEvent.postValue(
                    ScreenEvent.Stories(
                        story = this@SignUpViewModel.story,
                        index = index
                    )
                )
            } else {
                logD(
                    "onSelectStoriesCard",
                    "The selected id=$value stories was not found in the list story"
                )
            }
        }
    }

    /**
     * Every block card click is tracked with its title and link before routing; SIGN_UP_URL_SCHEME
     * links become deeplinks and the rest go to parseLink.
     */
    private fun linkHandler(card: CardPresModel) {
        AnalyticalService.trackEvent(
            MetricType.SIGN_UP_CARD.value,
            card.title,
            card.link
        )
        if (card.link.startsWith(SIGN_UP_URL_SCHEME)) {
            _screenEvent.postValue(ScreenEvent.Deeplink(card.link))
        } else {
            parseLink(card)
        }
    }

    /**
     * A link containing symptom anywhere is tracked as a symptom checker event and asks the view
     * to select a medcard first; any other link opens in a web view.
     */
    private fun parseLink(card: CardPresModel) {
        if (card.link.contains("symptom")) {
            AnalyticalService.trackEvent(MetricType.SYMPTOM_CHECKER.value)
            _screenEvent.postValue(
                ScreenEvent.SelectMedcard(
                    title = card.title,
                    link = card.link
                )
            )
        } else {
            _screenEvent.postValue(
                ScreenEvent.WebView(
                    title = card.title,
                    link = card.link
                )
            )
        }
    }

    /**
     * Each promo code activation reloads the whole screen.
     */
    private fun subscribeOnCodeActivated() =
        viewModelScope.launch {
            flowHandler(
                flow = promoCodeInteractor.getOnPromoCodeActivate(),
                onNext = {
                    loadScreenData()
                }
            )
        }

    /**
     * A timezone change reloads the screen, so greetings and server content follow the new region.
     */
    private fun subscribeOnTimezoneRegionChanged() {
        viewModelScope.launch {
            flowHandler(
                flow = timezoneRepository.onTimezoneChanged,
                onNext = {
                    loadScreenData()
                }
            )
        }
    }

    /**
     * A clinic change reloads the screen with that clinic's content.
     */
    private fun subscribeOnPartnerChanged() {
        viewModelScope.launch {
            flowHandler(
                flow = partnerRepository.onClinicChanged,
                onNext = {
                    loadScreenData()
                }
            )
        }
    }

    /**
     * Marks the consultation card as handled on the server, then reloads the screen so the card's
     * new state is shown.
     */
    private fun setConsultationMainScreen(orderId: Long) = viewModelScope.launch {
        flowHandler(
            flow = userInteractor.setConsultationCard(orderId),
            onNext = {
                loadScreenData()
            }
        )
    }

    /**
     * A newly created order reloads the screen so its consultation card appears.
     */
    private fun subscribeOnConsultationCreated() {
        viewModelScope.launch {
            flowHandler(
                flow = basketInteractor.onOrderCreateSharedFlow,
                onNext = {
                    loadScreenData()
                }
            )
        }
    }

    /**
     * A cancelled consultation reloads the screen so its card reflects the cancellation.
     */
    private fun subscribeOnConsultationCanceled() {
        viewModelScope.launch {
            flowHandler(
                flow = ordersInteractor.onConsultationCanceledSharedFlow,
                onNext = {
                    loadScreenData()
                }
            )
        }
    }

    /**
     * Reloads on a resale emission only if content has loaded since the last such reload. The flag
     * is cleared before loading, so further emissions that arrive before the new content are
     * ignored.
     */
    private fun subscriptionOnResales() {
        viewModelScope.launch {
            flowHandler(
                flow = resalesInteractor.onResalesSharedFlow,
                onNext = {
                    if (updateResalesCard) {
                        updateResalesCard = false
                        loadScreenData()
                    }
                }
            )
        }
    }

    /**
     * Banner analytics for inactive consultations: the status picks the banner key, and the action
     * type, click or close, is sent as the value. Statuses not listed send nothing.
     */
    private fun sendTrackEventBanner(status: ConsultationStatus, type: MetricType) {
        when (status) {
            ConsultationStatus.NEW, ConsultationStatus.WAITING -> {
                AnalyticalService.trackEvent(
                    MetricType.SCREEN_SIGN_UP_BANNER.value,
                    MetricType.KEY_BANNER_SIGN_UP.value,
                    type.value
                )
            }
            ConsultationStatus.CONNECTED -> {
                AnalyticalService.trackEvent(
                    MetricType.SCREEN_SIGN_UP_BANNER.value,
                    MetricType.KEY_BANNER_ONLINE.value,
                    type.value
                )
            }
            ConsultationStatus.ENDED -> AnalyticalService.trackEvent(
                MetricType.SCREEN_SIGN_UP_BANNER.value,
                MetricType.KEY_BANNER_PREPARES_CONCLUSION.value,
                type.value
            )
            ConsultationStatus.FILLED ->
                AnalyticalService.trackEvent(
                    MetricType.SCREEN_SIGN_UP_BANNER.value,
                    MetricType.KEY_BANNER_CONCLUSION_READY.value,
                    type.value
                )
            ConsultationStatus.CANCELED ->
                AnalyticalService.trackEvent(
                    MetricType.SCREEN_SIGN_UP_BANNER.value,
                    MetricType.KEY_BANNER_CANCEL.value,
                    type.value
                )
            else -> {}
        }
    }

    /**
     * Same mapping as sendTrackEventBanner but with bubble keys; used for active consultations.
     */
    private fun sendTrackEventBubble(status: ConsultationStatus, type: MetricType) {
        when (status) {
            ConsultationStatus.NEW, ConsultationStatus.WAITING -> {
                AnalyticalService.trackEvent(
                    MetricType.SCREEN_SIGN_UP_BUBBLE.value,
                    MetricType.KEY_BUBBLE_SIGN_UP.value,
                    type.value
                )
            }
            ConsultationStatus.CONNECTED -> {
                AnalyticalService.trackEvent(
                    MetricType.SCREEN_SIGN_UP_BUBBLE.value,
                    MetricType.KEY_BUBBLE_ONLINE.value,
                    type.value
                )
            }
            ConsultationStatus.ENDED ->
                AnalyticalService.trackEvent(
                    MetricType.SCREEN_SIGN_UP_BUBBLE.value,
                    MetricType.KEY_BUBBLE_PREPARES_CONCLUSION.value,
                    type.value
                )
            ConsultationStatus.FILLED ->
                AnalyticalService.trackEvent(
                    MetricType.SCREEN_SIGN_UP_BUBBLE.value,
                    MetricType.KEY_BUBBLE_CONCLUSION_READY.value,
                    type.value
                )
            ConsultationStatus.CANCELED ->
                AnalyticalService.trackEvent(
                    MetricType.SCREEN_SIGN_UP_BUBBLE.value,
                    MetricType.KEY_BUBBLE_CANCEL.value,
                    type.value
                )
            else -> {}
        }
    }

    /**
     * Loads the given medcard, fills its values into the url placeholders, and posts the resulting
     * link as a Symptom event with the title.
     */
    fun createUrl(title: String?, url: String, medcardId: Long) {
        viewModelScope.launch {
            flowHandler(
                flow = medcardInteractor.getMedcard(medcardId)
                    .mapUrlFlow(this@SignUpViewModel, url),
                onNext = {
                    _screenEvent.postValue(
                        ScreenEvent.Symptom(
                            title = title,
                            link = it
                        )
                    )
                }
            )
        }
    }

    /**
     * Fills the URL placeholders from the medcard; {user_id} is matched ignoring case and the rest
     * exactly. {user_id} and {emc_id} both get the medcard id and {age} gets whole years since
     * birthday, so id 42 turns u={USER_ID}&e={emc_id} into u=42&e=42. A null genderId or birthday
     * is written as the text null.
     */
    fun mapUrl(medcard: Medcard, url: String): String {
        return url.replace(
            "{user_id}", medcard.id.toString(),
            true
        )
            .replace(
                "{emc_id}", medcard.id.toString(),
                false
            )
            .replace(
                "{gender}", medcard.genderId.toString(),
                false
            )
            .replace(
                "{age}", medcard.birthday
                    ?.let { birthday ->
                        Period(birthday, LocalDate.now()).years
                    }.toString(),
                false
            )
            .replace(
                "{apptype}", "b2b",
                false
            )
            .replace(
                "{OStype}", "Android",
                false
            )
    }

    /**
     * Any change of appointment state reloads the screen.
     */
    private fun subscribeOnChangeAppointmentState() {
        viewModelScope.launch {
            flowHandler(
                flow = userInteractor.onChangeAppointmentState,
                onNext = { loadScreenData() }
            )
        }
    }

    /**
     * SIGN_UP_URL_SCHEME marks in-app deeplinks; DEFAULT_GREETINGS is used only when the hour
     * falls outside the ranges below.
     */
    companion object {

        private const val SIGN_UP_URL_SCHEME = "dr://"
        private const val DEFAULT_GREETINGS = "Приветствую"
        private const val RATE_ANSWER_YES = 1
        private const val DEFAULT_GENDER = 3L

        /**
         * Hour ranges for the greeting; together they cover every hour from 0 to 23 with no
         * overlap.
         */
        private val INTERVAL_DEFAULT = 12..15
        private val INTERVAL_MORNING = 5..11
        private val INTERVAL_NIGHT = 0..4
        private val INTERVAL_EVENING = 16..23
    }
}
