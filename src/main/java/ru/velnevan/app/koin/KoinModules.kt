/*
 * Gathers the app's Koin modules into one list so startup can load them in a single call.
 * networkModule, managersModule and servicesModule are referenced without imports because they are
 * top-level values of this same package. The rest are imported one by one from the ui packages,
 * and one comes from views. A module that is defined but not placed in the list is never loaded,
 * and Koin reports this only when something first asks for one of its types.
 */
package ru.velnevan.app.koin

import org.koin.core.module.Module
import ru.velnevan.app.ui.about_us.aboutUsScreenModule
import ru.velnevan.app.ui.access_denied.accessDeniedScreenModule
import ru.velnevan.app.ui.activate_product.activateProductScreenModule
import ru.velnevan.app.ui.all_specializations.allSpecializationsScreenModule
import ru.velnevan.app.ui.ambulance_call.ambulanceCallPopupScreenModule
import ru.velnevan.app.ui.analyses_details.analysisDetailsScreenModule
import ru.velnevan.app.ui.analyzes.analyzesScreenModule
import ru.velnevan.app.ui.analyzes_basket.analyzesBasketScreenModule
import ru.velnevan.app.ui.analyzes_order.analyzesOrderScreenModule
import ru.velnevan.app.ui.application_evaluation.appEvaluationPopupModule
import ru.velnevan.app.ui.bank_cards.bankCardsScreenModule
import ru.velnevan.app.ui.bind_bank_card.bindBankCardScreenModule
import ru.velnevan.app.ui.call.callScreenModule
import ru.velnevan.app.ui.call_popup.callPopupScreenModule
import ru.velnevan.app.ui.cancellation_reasons.cancellationReasonsPopupModule
import ru.velnevan.app.ui.change_email.changeEmailScreenModule
import ru.velnevan.app.ui.change_phone_number.changeNumberScreenModule
import ru.velnevan.app.ui.chat.chatScreenModule
import ru.velnevan.app.ui.choice_communication.choiceCommunicationPopupModule
import ru.velnevan.app.ui.clinic.list.clinicsListScreen
import ru.velnevan.app.ui.clinic.map.clinicsMapScreen
import ru.velnevan.app.ui.clinic_filter.clinicFilterScreenModule
import ru.velnevan.app.ui.clinic_info.clinicInfoPopupModule
import ru.velnevan.app.ui.complete_consultation_review.completeConsultationReviewPopupModule
import ru.velnevan.app.ui.confirm_create_appeal.confirmCreateAppealPopupModule
import ru.velnevan.app.ui.confirm_create_order.confirmCreateOrderPopupModule
import ru.velnevan.app.ui.consultation_details.consultationDetailsScreenModule
import ru.velnevan.app.ui.consultation_evaluation.evaluationPopupModule
import ru.velnevan.app.ui.consultation_info.consultationInfoPopupModule
import ru.velnevan.app.ui.consultation_results.consultationResultsScreenModule
import ru.velnevan.app.ui.consultation_started.consultationStartedPopupModule
import ru.velnevan.app.ui.create_appeal.createAppealScreenModule
import ru.velnevan.app.ui.create_medcard.confirm.confirmCreateMedcardPopupModule
import ru.velnevan.app.ui.create_medcard.createMedcardScreenModule
import ru.velnevan.app.ui.create_medcard.sex.sexPopupModule
import ru.velnevan.app.ui.date_picker.datePickerPopupModule
import ru.velnevan.app.ui.denote_reason.denoteReasonPopupModule
import ru.velnevan.app.ui.dialogs.items_popup.itemsPopupModule
import ru.velnevan.app.ui.dialogs.range_picker.rangePickerDrumPopupModule
import ru.velnevan.app.ui.dialogs.select_item_popup.selectItemTypePopupModule
import ru.velnevan.app.ui.dialogs.single_picker.singlePickerDrumPopupModule
import ru.velnevan.app.ui.doctor.doctorScreenModule
import ru.velnevan.app.ui.doctor_expert.doctorExpertScreenModule
import ru.velnevan.app.ui.doctor_reviews.doctorReviewsScreenModule
import ru.velnevan.app.ui.doctors.doctorsScreenWidgetsModule
import ru.velnevan.app.ui.documents.details.documentDetailsScreenModule
import ru.velnevan.app.ui.documents.documentsScreenModule
import ru.velnevan.app.ui.enter_promo_code.enterPromoCodeScreenModule
import ru.velnevan.app.ui.events_list.eventsListScreenModule
import ru.velnevan.app.ui.file.file_addition.fileAdditionScreenModule
import ru.velnevan.app.ui.file.file_editor.fileEditorScreenModule
import ru.velnevan.app.ui.file.file_info.fileInfoScreenModule
import ru.velnevan.app.ui.file.image_viewer.fileImageScreenModule
import ru.velnevan.app.ui.groups_analyzes.groupsAnalyzesScreenModule
import ru.velnevan.app.ui.incoming_call.incomingCallActivityModule
import ru.velnevan.app.ui.lab_analyses.laboratories_list.laboratoryListScreenModule
import ru.velnevan.app.ui.lab_analyses.laboratories_map.laboratoryMapScreenModule
import ru.velnevan.app.ui.lab_analyses.laboratories_popup.laboratoryInfoPopupModule
import ru.velnevan.app.ui.labaratory.details.laboratoryDetailsPopupModule
import ru.velnevan.app.ui.labaratory.lab_list.labListScreenModule
import ru.velnevan.app.ui.labaratory.lab_map.labMapScreenModule
import ru.velnevan.app.ui.lead_to_esia.leadToEsiaPopupModule
import ru.velnevan.app.ui.login.code.loginCodeScreenModule
import ru.velnevan.app.ui.login.phone.loginPhoneScreenModule
import ru.velnevan.app.ui.main.calendar.calendarScreenModule
import ru.velnevan.app.ui.main.chat_assistant.chatMainFragmentModule
import ru.velnevan.app.ui.main.files.filesMainScreenModule
import ru.velnevan.app.ui.main.mainScreenModule
import ru.velnevan.app.ui.main.medcard.medcardScreenModule
import ru.velnevan.app.ui.main.medcards.medcardsScreenModule
import ru.velnevan.app.ui.main.my_notes.complete_screen.completeConsultationScreenModule
import ru.velnevan.app.ui.main.my_notes.planned_screen.plannedConsultationScreenModule
import ru.velnevan.app.ui.main.settings.settingsMainFragmentModule
import ru.velnevan.app.ui.main.shop.product_specialists.productSpecialistsScreenModule
import ru.velnevan.app.ui.main.shop.productcard.productCardScreenModule
import ru.velnevan.app.ui.main.shop.shopMainFragmentModule
import ru.velnevan.app.ui.main.sign_up.signUpMainFragmentModule
import ru.velnevan.app.ui.main.stories.storiesActivityModule
import ru.velnevan.app.ui.making_appointment.makingAppointmentPopupModule
import ru.velnevan.app.ui.notifications.notificationsScreenModule
import ru.velnevan.app.ui.on_boarding.onBoardingScreenModule
import ru.velnevan.app.ui.order_document.consultationDocumentScreenModule
import ru.velnevan.app.ui.order_success.orderSuccessPopupModule
import ru.velnevan.app.ui.pick_my_files.pickMyFilesScreenModule
import ru.velnevan.app.ui.pin.create.createPinCodeScreenModule
import ru.velnevan.app.ui.pin.enter.enterPinCodeScreenModule
import ru.velnevan.app.ui.product.productScreenModule
import ru.velnevan.app.ui.product_bought_popup.productBoughtPopupModule
import ru.velnevan.app.ui.product_document.productDocumentsScreenModule
import ru.velnevan.app.ui.questionnaire.questionnaireScreenModule
import ru.velnevan.app.ui.questionnaire.steps.ambulance.ambulanceScreenModule
import ru.velnevan.app.ui.questionnaire.steps.answer.answerFragmentModule
import ru.velnevan.app.ui.questionnaire.steps.result.resultFragmentModule
import ru.velnevan.app.ui.questionnaire.steps.start.startFragmentModule
import ru.velnevan.app.ui.registration.confirm_phone.confirmPhoneRegistrationScreenModule
import ru.velnevan.app.ui.registration.esia.esiaRegistrationScreenModule
import ru.velnevan.app.ui.registration.profile_check.profileCheckRegistrationScreenModule
import ru.velnevan.app.ui.registration.promo_code.enterPromoCodeRegistrationScreenModule
import ru.velnevan.app.ui.registration.select_region.selectRegionRegistrationScreenModule
import ru.velnevan.app.ui.review_assistant.reviewAssistantPopupModule
import ru.velnevan.app.ui.search_doctors.searchDoctorsByNameScreenModule
import ru.velnevan.app.ui.second_opinion.secondOpinionScreenModule
import ru.velnevan.app.ui.select_appointment_time.selectAppointmentTimeScreenModule
import ru.velnevan.app.ui.select_bank_card.selectBankCardScreenModule
import ru.velnevan.app.ui.select_country.selectCountryPopupModule
import ru.velnevan.app.ui.select_host.selectHostDebugScreenModule
import ru.velnevan.app.ui.select_language.selectLanguagePopupModule
import ru.velnevan.app.ui.select_medcard.selectMedcardPopupModule
import ru.velnevan.app.ui.select_medcard.single_medcard_adult.selectAdultMedcardPopupModule
import ru.velnevan.app.ui.select_medcards_for_product.selectMedcardsForProductScreenModule
import ru.velnevan.app.ui.select_partner.selectPartnerPopupModule
import ru.velnevan.app.ui.select_region.selectRegionPopupModule
import ru.velnevan.app.ui.select_relationships.selectRelationshipsPopupModule
import ru.velnevan.app.ui.select_timezone_region.selectTimezoneRegionScreenModule
import ru.velnevan.app.ui.source_picker.selectPhotoSourcePopupModule
import ru.velnevan.app.ui.specialization.specializationScreenModule
import ru.velnevan.app.ui.specialization_details.specializationDetailsScreenModule
import ru.velnevan.app.ui.splash.splashScreenModule
import ru.velnevan.app.ui.support.supportScreenModule
import ru.velnevan.app.ui.telecheckup.steps.consultation.consultationFragmentModule
import ru.velnevan.app.ui.telecheckup.steps.questionnaire.form.telecheckupFormScreenModule
import ru.velnevan.app.ui.telecheckup.steps.questionnaire.questionnaireFragmentModule
import ru.velnevan.app.ui.telecheckup.steps.researches.researchFragmentModule
import ru.velnevan.app.ui.telecheckup.telecheckupScreenModule
import ru.velnevan.views.telecheckupModule

/**
 * Every Koin module of the app: the infrastructure the screens resolve (network, data sources,
 * interactors, managers, services), then the screens' own modules (the DI.kt files of app/ui and
 * views).
 */
object KoinModules {

    /**
     * Builds a new List on each call. dataSourcesModule and interactorsModule are top-level vals
     * built once, so repeated calls hand Koin the same module objects for them. The list order
     * does not gate dependencies, because definitions are resolved lazily and a screen module may
     * come before or after the modules it needs. Order matters only when two modules define the
     * same type: Koin then keeps the later definition if overriding is allowed and fails
     * otherwise. Names such as clinicsListScreen lack the Module suffix but are still Module
     * values, as the declared return type requires.
     */
    fun getAll(): List<Module> = listOf(
        networkModule,
        dataSourcesModule,
        interactorsModule,
        managersModule,
        servicesModule,
        aboutUsScreenModule,
        accessDeniedScreenModule,
        activateProductScreenModule,
        allSpecializationsScreenModule,
        ambulanceCallPopupScreenModule,
        analysisDetailsScreenModule,
        analyzesScreenModule,
        analyzesBasketScreenModule,
        analyzesOrderScreenModule,
        appEvaluationPopupModule,
        bankCardsScreenModule,
        bindBankCardScreenModule,
        callScreenModule,
        callPopupScreenModule,
        cancellationReasonsPopupModule,
        changeEmailScreenModule,
        changeNumberScreenModule,
        chatScreenModule,
        choiceCommunicationPopupModule,
        clinicsListScreen,
        clinicsMapScreen,
        clinicFilterScreenModule,
        clinicInfoPopupModule,
        completeConsultationReviewPopupModule,
        confirmCreateAppealPopupModule,
        confirmCreateOrderPopupModule,
        consultationDetailsScreenModule,
        evaluationPopupModule,
        consultationInfoPopupModule,
        consultationResultsScreenModule,
        consultationStartedPopupModule,
        createAppealScreenModule,
        createMedcardScreenModule,
        confirmCreateMedcardPopupModule,
        sexPopupModule,
        datePickerPopupModule,
        denoteReasonPopupModule,
        itemsPopupModule,
        rangePickerDrumPopupModule,
        selectItemTypePopupModule,
        singlePickerDrumPopupModule,
        doctorScreenModule,
        doctorExpertScreenModule,
        doctorReviewsScreenModule,
        doctorsScreenWidgetsModule,
        documentsScreenModule,
        documentDetailsScreenModule,
        enterPromoCodeScreenModule,
        eventsListScreenModule,
        fileAdditionScreenModule,
        fileEditorScreenModule,
        fileInfoScreenModule,
        fileImageScreenModule,
        groupsAnalyzesScreenModule,
        incomingCallActivityModule,
        laboratoryListScreenModule,
        laboratoryMapScreenModule,
        laboratoryInfoPopupModule,
        laboratoryDetailsPopupModule,
        labListScreenModule,
        labMapScreenModule,
        leadToEsiaPopupModule,
        loginCodeScreenModule,
        loginPhoneScreenModule,
        mainScreenModule,
        calendarScreenModule,
        chatMainFragmentModule,
        filesMainScreenModule,
        medcardScreenModule,
        medcardsScreenModule,
        completeConsultationScreenModule,
        plannedConsultationScreenModule,
        settingsMainFragmentModule,
        shopMainFragmentModule,
        productSpecialistsScreenModule,
        productCardScreenModule,
        signUpMainFragmentModule,
        storiesActivityModule,
        makingAppointmentPopupModule,
        notificationsScreenModule,
        onBoardingScreenModule,
        consultationDocumentScreenModule,
        orderSuccessPopupModule,
        pickMyFilesScreenModule,
        createPinCodeScreenModule,
        enterPinCodeScreenModule,
        productScreenModule,
        productBoughtPopupModule,
        productDocumentsScreenModule,
        questionnaireScreenModule,
        ambulanceScreenModule,
        answerFragmentModule,
        resultFragmentModule,
        startFragmentModule,
        confirmPhoneRegistrationScreenModule,
        esiaRegistrationScreenModule,
        profileCheckRegistrationScreenModule,
        enterPromoCodeRegistrationScreenModule,
        selectRegionRegistrationScreenModule,
        reviewAssistantPopupModule,
        searchDoctorsByNameScreenModule,
        secondOpinionScreenModule,
        selectAppointmentTimeScreenModule,
        selectBankCardScreenModule,
        selectCountryPopupModule,
        selectHostDebugScreenModule,
        selectLanguagePopupModule,
        selectMedcardPopupModule,
        selectAdultMedcardPopupModule,
        selectMedcardsForProductScreenModule,
        selectPartnerPopupModule,
        selectRegionPopupModule,
        selectRelationshipsPopupModule,
        selectTimezoneRegionScreenModule,
        selectPhotoSourcePopupModule,
        specializationScreenModule,
        specializationDetailsScreenModule,
        splashScreenModule,
        supportScreenModule,
        telecheckupScreenModule,
        consultationFragmentModule,
        questionnaireFragmentModule,
        telecheckupFormScreenModule,
        researchFragmentModule,
        telecheckupModule
    )
}
