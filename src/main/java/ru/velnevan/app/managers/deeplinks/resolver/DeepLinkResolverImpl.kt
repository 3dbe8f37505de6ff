/*
 * Routes an incoming Intent to an in-app screen by reading a link Uri and dispatching on its host.
 * The Uri comes from the Intent's data or, failing that, from a string extra; with neither,
 * nothing happens. Each host handler reads its own query parameters and drops the link silently
 * when a required numeric one is missing or unparsable. It then calls DeeplinkShowScreen,
 * MainScreenNavigateManager or ClinicFilterManager. Handlers that write ClinicFilterManager
 * settings reset them first, so the opened screen sees only values from this link. Some handlers
 * record an analytics event before navigating.
 */
package ru.velnevan.app.managers.deeplinks.resolver

import android.content.Intent
import android.net.Uri
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.deeplinks.SelectScreen
import ru.velnevan.app.managers.deeplinks.screen.DeeplinkShowScreen
import ru.velnevan.app.ui.main.shop.ShopMainFragment
import ru.velnevan.app.ui.select_medcard.SelectMedcardPopup
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.Menu
import ru.velnevan.utils.logD

/**
 * The three collaborators are the only state, and the resolver keeps nothing between calls, so
 * each resolve call stands alone.
 */
class DeepLinkResolverImpl(private val mainScreenContentService: MainScreenNavigateManager,
                           private val clinicFilterManager: ClinicFilterManager,
                           private val deeplinkShowScreen: DeeplinkShowScreen) : DeepLinkResolver {

    /**
     * Hosts are matched exactly and case-sensitively against Uri.host. The singular and plural
     * specialization hosts are distinct and expect different parameter shapes.
     */
    companion object {
        private const val LOG_TAG = "DeepLinkResolver"
        private const val HOST_CHATMK = "chatmk"
        private const val HOST_LABORATORY = "laboratory"
        private const val HOST_RECEPTION_TYPE = "reception-type"
        private const val HOST_ONLINE = "online"
        private const val HOST_CLINIC = "clinic"
        private const val HOST_SPECIALIZATIONS = "specializations"
        private const val HOST_SOS = "sos"
        private const val HOST_DOCTORS = "doctors"
        private const val HOST_DOCTOR = "doctor"
        private const val HOST_DUTY = "duty"
        private const val HOST_SECOND_OPINION = "second-opinion"
        private const val HOST_PRODUCTS = "products"
        private const val HOST_TEL = "tel"
        private const val HOST_WEB = "web"
        private const val HOST_SYMPTOM_CHECKER = "symptom-checker"
        private const val HOST_POST = "post"
        private const val HOST_PRODUCT = "product"
        private const val HOST_ONBOARDING = "onboarding"
        private const val HOST_POPUP = "popup"
        private const val HOST_SPECIALIZATION = "specialization"
        private const val HOST_CLOSE_SCREEN = "close-screen"
    }

    override fun resolve(intent: Intent) {
        logD(LOG_TAG, "action: ${intent.action} data: ${intent.data}")

        // Intent data takes precedence over the extras. The elvis chain returns early only when
        // neither gives a Uri.
        val deepLink = intent.data ?: tryExtractDeepLinkFromExtras(intent) ?: return

        logD(LOG_TAG, "host: ${deepLink.host}")
        logD(LOG_TAG, deepLink.pathSegments.joinToString(", "))
        // The when has no else branch, so a null host, or one not listed above, does nothing
        // beyond the logging.
        when (deepLink.host) {
            HOST_CHATMK -> resolveChatmkHost()
            HOST_LABORATORY -> resolveLaboratoryHost()
            HOST_RECEPTION_TYPE -> resolveReceptionHost(deepLink)
            HOST_ONLINE -> resolveOnlineHost(deepLink)
            HOST_CLINIC -> resolveClinicHost(deepLink)
            HOST_SPECIALIZATIONS -> resolveSpecializationsHost(deepLink)
            HOST_SPECIALIZATION -> resolveSpecializationHost(deepLink)
            HOST_SOS -> resolveSosHost()
            HOST_DOCTORS -> resolveDoctorsHost(deepLink)
            HOST_DOCTOR -> resolveDoctorHost(deepLink)
            HOST_PRODUCTS -> resolveProductsHost(deepLink)
            HOST_PRODUCT -> resolveProductHost(deepLink)
            HOST_DUTY -> resolveDutyHost(deepLink)
            HOST_SECOND_OPINION -> resolveSecondOpinion()
            HOST_TEL -> resolveTelHost(deepLink)
            HOST_WEB -> resolveTelWeb(deepLink)
            HOST_SYMPTOM_CHECKER -> resolveSymptomChecker()
            HOST_POST -> resolvePostHost(deepLink)
            HOST_POPUP -> resolvePopupCallHost(deepLink)
            HOST_ONBOARDING -> resolveOnboarding()
            HOST_CLOSE_SCREEN -> resolveCloseScreeHost()
        }
    }

    private fun resolveOnboarding() {
        deeplinkShowScreen.showOnboarding()
    }

    private fun resolveSymptomChecker() {
        deeplinkShowScreen.showSymptomChecker()
    }

    /**
     * Only an extras bundle whose action string equals openDeepLink counts, and then the deepLink
     * string is parsed. A missing bundle, another action or a missing deepLink string gives null.
     * A parse exception also becomes null, so resolve simply returns.
     */
    private fun tryExtractDeepLinkFromExtras(intent: Intent): Uri? = if (intent.extras?.getString("action") == "openDeepLink") {
        intent.extras?.getString("deepLink")?.let {
            try {
                Uri.parse(it)
            } catch (e: Exception) {
                null
            }
        }
    } else {
        null
    }

    private fun resolveSecondOpinion() {
        deeplinkShowScreen.showSelectMedcard(SelectScreen.SECOND_OPINION)
    }

    private fun resolveSpecializationsHost(deepLink: Uri) {
        // The id comes from the path, not a query parameter. A link with host specializations and
        // path /42 opens details for 42, no path lists all of them, and a first segment like abc
        // opens nothing.
        if (deepLink.pathSegments.isEmpty()) {
            deeplinkShowScreen.showAllSpecializations()
        } else {
            val specializationId = deepLink.pathSegments[0]?.toLongOrNull()
            specializationId?.let { deeplinkShowScreen.showSpecializationDetails(it) }
        }
    }

    private fun resolveProductsHost(deepLink: Uri) {
        // categoryId is optional. Either way the SHOP menu opens and closMainScreen follows; only
        // the arguments passed to openMenu differ.
        val categoryId = deepLink.getQueryParameter("categoryId")?.toLongOrNull()
        if (categoryId != null) {
            mainScreenContentService.openMenu(Menu.SHOP, true, ShopMainFragment.Arguments(categoryId))
            deeplinkShowScreen.closMainScreen()
        } else {
            mainScreenContentService.openMenu(Menu.SHOP, true)
            deeplinkShowScreen.closMainScreen()
        }
    }

    private fun resolveProductHost(deepLink: Uri) {
        // A missing or non-numeric id makes the link a no-op.
        deepLink.getQueryParameter("id")?.toLongOrNull()?.let {
            deeplinkShowScreen.showProductScreen(it)
        }
    }

    private fun resolveDoctorsHost(deepLink: Uri) {
        // receptionId and specialisationId are required and abort silently when absent; clinicId
        // is optional.
        val appointmentTypeId = deepLink.getQueryParameter("receptionId")?.toLongOrNull() ?: return
        val specializationId = deepLink.getQueryParameter("specialisationId")?.toLongOrNull() ?: return
        val clinicId = deepLink.getQueryParameter("clinicId")?.toLongOrNull()

        // Resetting first keeps filters from an earlier search out. clinicId is then written even
        // when null, which leaves the filter without a clinic.
        clinicFilterManager.resetAllSettings()
        clinicFilterManager.filterSettings.run {
            this.appointmentTypeId = appointmentTypeId
            this.specializationId = specializationId
            this.clinicId = clinicId
        }
        deeplinkShowScreen.showSelectMedcard(SelectScreen.DOCTORS)
    }

    private fun resolveDoctorHost(deepLink: Uri) {
        // id, receptionId, specialisationId and ageGroup must all parse or nothing is shown; only
        // emcId may be absent.
        val doctorId = deepLink.getQueryParameter("id")?.toLongOrNull() ?: return
        val appointmentTypeId = deepLink.getQueryParameter("receptionId")?.toLongOrNull() ?: return
        val specializationId = deepLink.getQueryParameter("specialisationId")?.toLongOrNull() ?: return
        val ageGroup = deepLink.getQueryParameter("ageGroup")?.toIntOrNull() ?: return
        val medcardId = deepLink.getQueryParameter("emcId")?.toLongOrNull()


        // ageGroup 1 gives CHILD and 2 gives ADULT. Any other integer, such as 3, still proceeds,
        // with null as the age group.
        deeplinkShowScreen.showSelectMedcard(SelectScreen.DOCTOR, doctorId, specializationId, appointmentTypeId, medcardId, when (ageGroup) {
            1 -> SelectMedcardPopup.AgeGroup.CHILD
            2 -> SelectMedcardPopup.AgeGroup.ADULT
            else -> null
        })
    }

    private fun resolveSosHost() {
        // The EMERGENCY event is recorded before the call popup is shown. Here showCallPopup gets
        // no card id, unlike the popup host.
        AnalyticalService.trackEvent(MetricType.EMERGENCY.value)
        deeplinkShowScreen.showCallPopup()
    }

    private fun resolveDutyHost(deepLink: Uri) {
        val specializationId = deepLink.getQueryParameter("specialisationId")?.toLongOrNull() ?: return
        val medcardId = deepLink.getQueryParameter("emcId")?.toLongOrNull()
        // ageGroup must be present but is reduced to a boolean: 1 gives true, while 2 or any other
        // integer gives false.
        val ageGroup = deepLink.getQueryParameter("ageGroup")?.toIntOrNull() ?: return
        deeplinkShowScreen.onDutySpecializationClicked(specializationId, medcardId, ageGroup == 1)
    }

    private fun resolveChatmkHost() {
        // Opens the CHAT menu, records the CHAT event, then calls closMainScreen, in the same
        // order that the products host uses.
        mainScreenContentService.openMenu(Menu.CHAT, true)
        AnalyticalService.trackEvent(MetricType.CHAT.value)
        deeplinkShowScreen.closMainScreen()
    }

    private fun resolveLaboratoryHost() {
        deeplinkShowScreen.showGroupAnalyzes()
    }

    private fun resolveOnlineHost(deepLink: Uri) {
        // Only receptionTypeId is required, and it picks the analytics event: 1 sends ONLINE and 2
        // sends CLINIC. Any other value sends no event but still calls selectType.
        val appointmentTypeId = deepLink.getQueryParameter("receptionTypeId")?.toLongOrNull() ?: return
        val specializationId = deepLink.getQueryParameter("specialisationId")?.toLongOrNull()
        val emcId = deepLink.getQueryParameter("emcId")?.toLongOrNull()
        val ageGroup = deepLink.getQueryParameter("ageGroup")?.toIntOrNull()
        if(appointmentTypeId == 1L) {
            AnalyticalService.trackEvent(MetricType.ONLINE.value)
        } else if(appointmentTypeId == 2L) {
            AnalyticalService.trackEvent(MetricType.CLINIC.value)
        }
        deeplinkShowScreen.selectType(specializationId, appointmentTypeId, emcId, when (ageGroup) {
            1 -> SelectMedcardPopup.AgeGroup.CHILD
            2 -> SelectMedcardPopup.AgeGroup.ADULT
            else -> null
        })
    }

    /**
     * Handled exactly like the online host, with the same parameters, the same event choice and
     * the same selectType call. A change to one has to be copied to the other to keep the two
     * hosts alike.
     */
    private fun resolveClinicHost(deepLink: Uri) {
        val appointmentTypeId = deepLink.getQueryParameter("receptionTypeId")?.toLongOrNull() ?: return
        val specializationId = deepLink.getQueryParameter("specialisationId")?.toLongOrNull()
        val emcId = deepLink.getQueryParameter("emcId")?.toLongOrNull()
        val ageGroup = deepLink.getQueryParameter("ageGroup")?.toIntOrNull()
        if(appointmentTypeId == 1L) {
            AnalyticalService.trackEvent(MetricType.ONLINE.value)
        } else if(appointmentTypeId == 2L) {
            AnalyticalService.trackEvent(MetricType.CLINIC.value)
        }
        deeplinkShowScreen.selectType(specializationId, appointmentTypeId, emcId, when (ageGroup) {
            1 -> SelectMedcardPopup.AgeGroup.CHILD
            2 -> SelectMedcardPopup.AgeGroup.ADULT
            else -> null
        })
    }

    private fun resolveCloseScreeHost() {
        deeplinkShowScreen.closMainScreen()
    }

    private fun resolveReceptionHost(deepLink: Uri) {
        // The appointment type is fixed at 1 rather than read from the link. Only specialisationId
        // comes from the query, and without it the filter settings are left untouched.
        val specializationId = deepLink.getQueryParameter("specialisationId")?.toLongOrNull() ?: return
        clinicFilterManager.resetAllSettings()
        clinicFilterManager.filterSettings.run {
            appointmentTypeId = 1L
            this.specializationId = specializationId
        }
        deeplinkShowScreen.showSpecializationDetails(specializationId)
    }

    private fun resolveSpecializationHost(deepLink: Uri) {
        // specialisationId and ageGroup are both required, yet an ageGroup outside 1 and 2 still
        // maps to null. Doctor and appointment type are passed as null.
        val specializationId = deepLink.getQueryParameter("specialisationId")?.toLongOrNull() ?: return
        val medcardId = deepLink.getQueryParameter("emcId")?.toLongOrNull()
        val ageGroup = deepLink.getQueryParameter("ageGroup")?.toIntOrNull() ?: return

        deeplinkShowScreen.showSelectMedcard(SelectScreen.SPECIALIZATION_DETAILS, null, specializationId, null, medcardId, when (ageGroup) {
            1 -> SelectMedcardPopup.AgeGroup.CHILD
            2 -> SelectMedcardPopup.AgeGroup.ADULT
            else -> null
        })
    }

    private fun resolvePopupCallHost(deepLink: Uri) {
        // callCardId is optional. A missing or non-numeric value reaches showCallPopup as null
        // rather than stopping the link.
        val callCardId = deepLink
                .getQueryParameter("callCardId")
                ?.toLongOrNull()
        deeplinkShowScreen.showCallPopup(callCardId)
    }

    private fun resolvePostHost(deepLink: Uri) {
        // A missing mail parameter is passed on as an empty string instead of stopping the link;
        // the phone host below does the same.
        val mail = deepLink
                .getQueryParameter("mail") ?: ""
        deeplinkShowScreen.showAppMail(mail)
    }

    private fun resolveTelHost(deepLink: Uri) {
        val phone = deepLink
                .getQueryParameter("phone") ?: ""
        deeplinkShowScreen.showPhone(phone)
    }

    private fun resolveTelWeb(deepLink: Uri) {
        // The host query parameter carries the target, not the Uri host. A missing parameter
        // becomes an empty string.
        val host = deepLink
                .getQueryParameter("host") ?: ""

        // Any target containing the substring symptom, matched case-sensitively, goes through
        // medcard selection with the value passed last. Every other value opens a plain web view.
        if(host.contains("symptom")) {
            deeplinkShowScreen.showSelectMedcard(SelectScreen.SYMPTOM_CHECKER_WEB_VIEW, null, null, null, null, null, host)
        } else {
            deeplinkShowScreen.showWebView(host)
        }
    }

}
