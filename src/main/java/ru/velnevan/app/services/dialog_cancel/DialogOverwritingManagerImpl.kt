/*
 * Shows a canceled-consultation message and, when the dialog reports action 0, loads that
 * consultation's details and opens medical-card selection in the mode that fits it. The dialog
 * callback hands the order id to getConsultation. getConsultation runs the load in a coroutine
 * scope owned by this manager and routes by status and duty flag to one of three selection modes.
 */
package ru.velnevan.app.services.dialog_cancel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.deeplinks.SelectScreen
import ru.velnevan.app.managers.deeplinks.screen.DeeplinkShowScreen
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.R
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor

class DialogOverwritingManagerImpl (
    private val dialogsManager: DialogsManager,
    private val translationInteractor: TranslationInteractor,
    private val userInteractor: UserInteractor,
    private val deeplinkShowScreen: DeeplinkShowScreen,
) : DialogOverwritingManager {

    /**
     * SupervisorJob keeps one failed load from cancelling later launches in the same scope; the
     * loads are launched on Dispatchers.Default.
     */
    private val managerScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun showDialogOverwriting(orderId: Long) {
        val title = translationInteractor.findTranslationInCache("consultation.canceled.title")
        val description = translationInteractor.findTranslationInCache("consultation.canceled.description")
        val yesText = translationInteractor.findTranslationInCache("consultation.canceled.yes")
        dialogsManager.showMessage(
            title = title,
            content = description,
            positiveActionTitle = translationInteractor.findTranslationInCache("consultation.canceled.no"),
            negativeActionTitle = yesText,
            imageRes = R.drawable.ic_error_dialog
        ) {
            // Only action 0 starts the details load; any other action does nothing in this
            // callback.
            if (it.action == 0) {
                getConsultation(orderId)
            }
        }
    }

    /**
     * getConsultationDetails is called inside the coroutine, so nothing is requested until the
     * dialog action arrives.
     */
    private fun getConsultation(orderId: Long) {
        managerScope.launch {
            flowHandler(userInteractor.getConsultationDetails(orderId), onNext = { consultation ->
                when (consultation.status) {
                    // All four BMM statuses open second-opinion mode, without doctor,
                    // specialization, appointment type or medcard ids.
                    ConsultationStatus.BMM_OPEN,
                    ConsultationStatus.BMM_CLOSE,
                    ConsultationStatus.BMM_CREATE,
                    ConsultationStatus.BMM_CANCELED -> {
                        deeplinkShowScreen.showSelectMedcard(
                            screen = SelectScreen.SECOND_OPINION
                        )
                    }

                    else -> {
                        // Only true selects duty mode, and any other value falls to doctor mode.
                        // Both pass doctor.id, specializationId, slot.receptionTypeId and emc.id;
                        // for example, a non-BMM consultation with isDuty true opens DUTY with
                        // those four ids.
                        when (consultation.isDuty) {
                            true -> {
                                deeplinkShowScreen.showSelectMedcard(
                                    screen = SelectScreen.DUTY,
                                    doctorId = consultation.doctor.id,
                                    specializationId = consultation.specializationId,
                                    appointmentTypeId = consultation.slot.receptionTypeId,
                                    emcId = consultation.emc.id
                                )
                            }

                            else -> {
                                deeplinkShowScreen.showSelectMedcard(
                                    screen = SelectScreen.DOCTOR,
                                    doctorId = consultation.doctor.id,
                                    specializationId = consultation.specializationId,
                                    appointmentTypeId = consultation.slot.receptionTypeId,
                                    emcId = consultation.emc.id
                                )
                            }
                        }
                    }
                }
            })
        }
    }
}
