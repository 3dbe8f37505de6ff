/*
 * Backs the settings screen: it gathers profile, timezone, clinic, product, medcard, newsletter
 * and partner data into one ProfilePresModel and publishes it through screenState as Loading,
 * Content or Error. Construction starts listeners for promo code activation, clinic changes and
 * medcard changes, and each of them reruns the full load in updateView. Timezone changes refresh
 * only the separate region LiveData. Block visibility flags are derived from the flavor once, when
 * the instance is built. Logout, the contacts selector and the newsletter toggle pass user actions
 * on to their services.
 */
package ru.velnevan.app.ui.main.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.services.support_contacts.ContactsService
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.doc.services.flavors.Flavor
import ru.velnevan.data.api.doc.services.flavors.FlavorConfig
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.data.api.network.managers.HostsManager
import ru.velnevan.data.api.network.models.Medcard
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
import ru.velnevan.utils.combineSource
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.medcard.settings.MedcardCycleItem
import ru.velnevan.widgets.medcard.settings.MedcardNumberItem
import ru.velnevan.widgets.medcard.settings.MedcardPresModel

/**
 * Mappers are internal so tests and the view layer can reach them, while interactors stay private;
 * hostsRepository is only read once, for the initial host value.
 */
internal class SettingsMainViewModel(
    private val userInteractor: UserInteractor,
    private val productsInteractor: ProductsInteractor,
    private val promoCodeInteractor: PromoCodeInteractor,
    private val partnersInteractor: PartnersInteractor,
    private val dialogsManager: DialogsManager,
    private val userSession: UserSession,
    internal val flavorsProvider: FlavorsProvider,
    private val contactsService: ContactsService,
    hostsRepository: HostsManager,
    private val timezoneInterceptor: TimezoneInterceptor,
    private val clinicInteractor: ClinicInteractor,
    private val translationInteractor: TranslationInteractor,
    private val medcardInteractor: MedcardInteractor,
    private val agreementsInteractor: AgreementsInteractor,
    private val pinCodeManager: PinCodeManager,

    internal val profileMapper: ProfileToPresModelMapper,
    internal val profileProductMapper: ProfileProductToPresModelMapper,
    internal val profileTimezoneMapper: ProfileTimezoneToPresModelMapper,
    internal val profilePartnerMapper: ProfileClinicToPresModelMapper,
    internal val profileMedcardToPresModelMapper: ProfileMedcardPresModelMapper,
    internal val profileNewsletter: ProfileNewsletterPresModelMapper
) : ViewModel() {

    /**
     * Starts in Loading; updateView only ever moves it to Content or Error, so a reload keeps the
     * previous content visible until new data arrives.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> get() = _screenState

    /**
     * Payments are hidden for the OMS flavor and also when the KAPLIFE config value equals "near",
     * so both conditions must hold for the block to show.
     */
    private val _setPaymentsBlockVisibility = MutableLiveData<Boolean>(
        flavorsProvider.getFlavor() != Flavor.OMS && "near" != FlavorConfig.KAPLIFE.getValue()
    )
    val setPaymentsBlockVisibility: LiveData<Boolean> get() = _setPaymentsBlockVisibility

    private val _setProductsBlockVisibility =
        MutableLiveData<Boolean>(flavorsProvider.getFlavor() != Flavor.OMS)
    val setProductsBlockVisibility: LiveData<Boolean> get() = _setProductsBlockVisibility

    private val _setClinicsBlockVisibility =
        MutableLiveData(flavorsProvider.getFlavor() == Flavor.FRANCHISE)
    val setClinicsBlockVisibility: LiveData<Boolean> get() = _setClinicsBlockVisibility

    private val _setNewsAgreementsVisible =
        MutableLiveData<Boolean>(flavorsProvider.getFlavor() != Flavor.DOCTOR_NEAR)
    val setNewsAgreementsVisible: LiveData<Boolean> get() = _setNewsAgreementsVisible

    /**
     * The host is read once here; nothing in this class posts a new value later.
     */
    private val _refreshCurrentHost = MutableLiveData(hostsRepository.getCurrentHost())
    val refreshCurrentHost: LiveData<String> get() = _refreshCurrentHost

    /**
     * Starts with an empty timezone and is only filled by checkRegion after a timezone change
     * event; the first load delivers the timezone inside the Content model instead.
     */
    private val _refreshRegion =
        MutableLiveData<ProfilePresModel.CurrentTimezone>(ProfilePresModel.CurrentTimezone(""))
    val refreshRegion: LiveData<ProfilePresModel.CurrentTimezone> get() = _refreshRegion

    /**
     * The translation is read from cache once at construction, so a later translation update does
     * not change this text.
     */
    private val _refreshAppVersionView: MutableLiveData<String> = MutableLiveData(
        translationInteractor.findTranslationInCache("profile.app.version") + " 2.5.11"
    )
    val refreshAppVersionView: LiveData<String> get() = _refreshAppVersionView

    /**
     * Listeners are launched before the first load, so a change event that arrives while the
     * initial data is loading triggers another full reload.
     */
    init {
        subscribeOnCodeActivateSubject()
        subscribeOnTimezoneRegionChanged()
        subscribeOnPartnerChanged()
        subscribeOnMedcardChanged()
        updateView()
    }

    /**
     * Each call launches an independent coroutine, so several triggers in a row can run
     * overlapping loads, and the screen shows whichever finishes posting last.
     */
    fun updateView() {
        viewModelScope.launch {
            flowHandler(
                flow = combineSource(
                    userInteractor.getUserProfile(),
                    timezoneInterceptor.getCurrentTimezone(),
                    clinicInteractor.getAll(),
                    productsInteractor.getProfileProducts(),
                    medcardInteractor.getMedcards(),
                    agreementsInteractor.getNewsletter(),
                    partnersInteractor.availableAboutUs,
                ).map { (user, timezones, clinics, products, medcards, newsletter, partnersInfo) ->

                    /* INFO */
                    val infoBlock = profileMapper.map(user)

                    /* REGION */
                    val currentTimezone = profileTimezoneMapper.map(timezones)

                    /* PARTNER */
                    val partnerBlock = profilePartnerMapper.map(clinics.single { it.current })

                    /* PRODUCTS */
                    val productItems: List<ProfilePresModel.ProductListItem> = buildList {
                        // Products keep the order the interactor returned, and the add-product
                        // entry is always appended after them.
                        products.forEach { product ->
                            add(profileProductMapper.map(product))
                        }
                        // Only the FRANCHISE flavor can add products, matching the clinic block
                        // visibility rule set at construction.
                        if (flavorsProvider.getFlavor() == Flavor.FRANCHISE) {
                            add(ProfilePresModel.ProductListItem.AddProductItem)
                        }
                    }

                    /* MEDCARD */
                    val medcardName =
                        profileMedcardToPresModelMapper.mapName(medcards.minByOrNull { it.relationship.id })
                    // An empty medcard list gives an empty widget list here and a null argument to
                    // mapName above, since minByOrNull returns null when there is nothing to
                    // compare.
                    val medcardList = mapData(medcards)
                    val medcard = ProfilePresModel.Medcard(medcardName, medcardList)

                    /* NEWSLATTER */
                    val newsletterBlock = profileNewsletter.map(newsletter)

                    // The partner block comes from single on the clinic list, which throws unless
                    // exactly one clinic has current set, so that data must hold this invariant
                    // for the screen to reach Content.
                    ProfilePresModel(
                        profileBlock = infoBlock,
                        timezone = currentTimezone,
                        partner = partnerBlock,
                        productItems = productItems,
                        medcards = medcard,
                        newsletter = newsletterBlock,
                        available = partnersInfo.available
                    )
                },
                onSuccess = {
                    _screenState.postValue(ScreenState.Content(it))
                },
                onError = {
                    _screenState.postValue(ScreenState.Error)
                }
            )
        }
    }

    /**
     * Cards are ordered by relationship id, so the result matches the name picked by minByOrNull
     * in updateView. Indices 0 to 3 become cycle items, and only the first gets the special number
     * offset. Index 4 adds a single number item showing size minus 3, and later indices add
     * nothing. With 6 cards you get four cycle items, then one number item that reads "3".
     */
    internal fun mapData(medcards: List<Medcard>): List<WidgetItem> {
        // For 5 cards the result is four cycle items plus a number item reading "2"; for 4 or
        // fewer cards no number item is added.
        val itemList = ArrayList<WidgetItem>()
        // sortedBy is stable, so cards that share a relationship id keep their original relative
        // order.
        val sortedCards = medcards.sortedBy { it.relationship.id }
        (sortedCards.indices).forEach { index ->
            when (index) {
                in 0..3 -> itemList.add(
                    MedcardCycleItem(
                        itemData = profileMedcardToPresModelMapper.map(sortedCards[index]),
                        isFirst = index == 0,
                    )
                )
                // Only index 4 matches, so exactly one number item is emitted however many cards
                // follow.
                4 -> itemList.add(
                    MedcardNumberItem(
                        itemData = MedcardPresModel(
                            text = (sortedCards.size - 3).toString()
                        )
                    )
                )
            }
        }
        // Returns a new list on each call, so callers may keep it without it changing later.
        return itemList
    }

    /**
     * All three dialog strings come from the translation cache at the moment the dialog is built.
     */
    fun startLogout() {
        dialogsManager.showBasicDialog(
            title = translationInteractor.findTranslationInCache("leave.profile.title"),
            positiveActionTitle = translationInteractor.findTranslationInCache("leave.profile.yes"),
            negativeActionTitle = translationInteractor.findTranslationInCache("leave.profile.no")
        ) {
            // action 1 confirms leaving the profile
            if (it.action == 1) {
                // The PIN is cleared before the session ends, so the next user does not find the
                // previous PIN still set.
                pinCodeManager.removePinCode()
                userSession.logout()
            }
        }
    }

    /**
     * Delegates entirely to the contacts service; no state in this view model changes.
     */
    fun showContactsScreen() {
        contactsService.showContactsSelector()
    }

    /**
     * Each activation event reloads the whole screen rather than just the products, because the
     * combined load is the only path that builds content.
     */
    private fun subscribeOnCodeActivateSubject() {
        viewModelScope.launch {
            flowHandler(
                flow = promoCodeInteractor.getOnPromoCodeActivate(),
                onSuccess = {
                    updateView()
                }
            )
        }
    }

    /**
     * Lighter than a full reload: only the region LiveData is refreshed, and screenState keeps its
     * old timezone until the next updateView.
     */
    private fun subscribeOnTimezoneRegionChanged() {
        viewModelScope.launch {
            flowHandler(
                flow = timezoneInterceptor.onTimezoneChanged,
                onSuccess = {
                    checkRegion()
                }
            )
        }
    }

    /**
     * Starts a separate one-off fetch per change event, so rapid changes may post results out of
     * order.
     */
    private fun checkRegion() {
        viewModelScope.launch {
            flowHandler(
                flow = timezoneInterceptor.getCurrentTimezone(),
                onSuccess = {
                    _refreshRegion.postValue(profileTimezoneMapper.map(it))
                }
            )
        }
    }

    /**
     * A clinic change can change which clinic is current, so the whole model is rebuilt to keep
     * the partner block consistent with it.
     */
    private fun subscribeOnPartnerChanged() {
        viewModelScope.launch {
            flowHandler(
                flow = clinicInteractor.onClinicChanged,
                onSuccess = {
                    updateView()
                }
            )
        }
    }

    /**
     * Medcard edits change both the displayed name and the card widgets, so the full reload
     * rebuilds them together.
     */
    private fun subscribeOnMedcardChanged() {
        viewModelScope.launch {
            flowHandler(
                flow = medcardInteractor.onMedcardChangedMutableSharedFlow,
                onSuccess = {
                    updateView()
                }
            )
        }
    }

    /**
     * Analytics records ON or OFF only after the server call succeeds; on failure a snackbar shows
     * the error and nothing is tracked, and the screen is not reloaded in either case.
     */
    fun setNewslatter(value: Boolean) {
        viewModelScope.launch {
            flowHandler(
                flow = agreementsInteractor.setNewsletter(value),
                onSuccess = {
                    val analyticsValue = if (value) "ON" else "OFF"
                    AnalyticalService.trackEvent(
                        MetricType.PROMO_TOGGLE.value,
                        analyticsValue,
                        ""
                    )
                },
                onError = {
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }
}
