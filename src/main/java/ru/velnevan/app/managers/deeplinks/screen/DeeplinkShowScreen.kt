/*
 * Declares the navigation callbacks that deeplink handling calls to open screens, popups, mail,
 * phone or web views, or to start a duty consultation. Implementations decide how each target is
 * shown. Most identifier parameters are nullable, and several have defaults, so callers pass only
 * the values they have.
 */
package ru.velnevan.app.managers.deeplinks.screen

import ru.velnevan.app.managers.deeplinks.SelectScreen
import ru.velnevan.app.ui.select_medcard.SelectMedcardPopup

interface DeeplinkShowScreen {

    /**
     * Only ageGroup has a default here, so every caller must pass specialisationId and emcId
     * explicitly, even when they are null.
     */
    fun selectType(
        specialisationId: Long?,
        receptionTypeId: Long,
        emcId: Long?,
        ageGroup: SelectMedcardPopup.AgeGroup? = null
    )

    fun showGroupAnalyzes()

    /**
     * Every parameter after screen defaults to null, so a caller names only the identifiers it
     * has. Implementations must handle any of them being absent.
     */
    fun showSelectMedcard(
        screen: SelectScreen,
        doctorId: Long? = null,
        specializationId: Long? = null,
        appointmentTypeId: Long? = null,
        emcId: Long? = null,
        ageGroup: SelectMedcardPopup.AgeGroup? = null,
        host: String? = null
    )

    fun showSpecializationDetails(id: Long)

    fun showDetailsScreen(id: Long)

    fun showCallPopup(callCardId: Long? = null)

    fun showAppMail(mail: String)

    fun showPhone(number: String)

    fun showWebView(host: String)

    fun closMainScreen()

    fun createDutyConsultation(specializationId: Long, emcId: Long?, forChild: Boolean)

    fun showAuthorizationScreen()

    fun showOnboarding()

    fun showAllSpecializations()

    fun showSymptomChecker()

    fun onDutySpecializationClicked(specializationId: Long, emcId: Long?, forChild: Boolean)

    fun showProductScreen(productId: Long)
}
