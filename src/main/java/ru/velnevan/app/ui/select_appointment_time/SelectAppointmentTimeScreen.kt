/*
 * Shows a screen where the user picks an appointment date on a calendar and a time slot in a grid,
 * then starts creating the order. The ids come from the argument bundle built by newInstance and
 * are passed to SelectAppointmentTimeViewModel, which does the loading and the booking logic.
 * initView looks up the views, wires clicks back into the view model and subscribes to its
 * streams. Each stream drives one UI method. screenState swaps the full-screen loader, the content
 * and the error view, and screenEvent opens the follow-up screen: authorization, bank card,
 * medcard selection or order confirmation.
 */
package ru.velnevan.app.ui.select_appointment_time

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.authorization_suggest.AuthorizationSuggestWrapperFragment
import ru.velnevan.app.ui.confirm_create_order.ConfirmCreateOrderPopup
import ru.velnevan.app.ui.select_bank_card.PriceSource
import ru.velnevan.app.ui.select_bank_card.SelectBankCardScreen
import ru.velnevan.app.ui.select_medcard.SelectMedcardPopup
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.ConfirmCreateOrder
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.calendar.DayWithEventPresentModel
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.calendar.CalendarViewCustom
import ru.velnevan.widgets.appointment_time.SlotItemWidget
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

/**
 * Fragment that only renders state. Every decision about slots, button text and which follow-up
 * screen to open comes from view model streams.
 */
class SelectAppointmentTimeScreen :
        MvvmScreen<SelectAppointmentTimeViewModel>(R.layout.s_select_appointment_time) {

    /**
     * Bundle keys for the constructor arguments. The trailing comments give the type each key is
     * stored as.
     */
    companion object {
        private val ARG_DOCTOR_ID = "ARG_DOCTOR_ID" //long
        private val ARG_SPECIALIZATION_ID = "ARG_SPECIALIZATION_ID" //long
        private val ARG_APPOINTMENT_TYPE_ID = "ARG_APPOINTMENT_TYPE_ID" //long
        private val ARG_CLINIC_ID = "ARG_CLINIC_ID" //long
        private val ARG_TELECHECKUP_STEP_ID = "ARG_TELECHECKUP_STEP_ID" //long

        /**
         * Factory that must be used instead of the constructor, since every id is read back from
         * arguments. Optional ids are simply left out of the bundle when null.
         */
        fun newInstance(
            doctorId: Long,
            specializationId: Long,
            appointmentTypeId: Long,
            clinicId: Long? = null,
            telecheckupStepId: Long? = null
        ): SelectAppointmentTimeScreen {
            return SelectAppointmentTimeScreen().also {
                // A freshly created fragment has null arguments, so the bundle built here is the
                // one that gets attached.
                val bundle = it.arguments ?: Bundle().apply {
                    putLong(ARG_DOCTOR_ID, doctorId)
                    putLong(ARG_SPECIALIZATION_ID, specializationId)
                    putLong(ARG_APPOINTMENT_TYPE_ID, appointmentTypeId)
                    clinicId?.let {
                        putLong(ARG_CLINIC_ID, it)
                    }
                    telecheckupStepId?.let {
                        putLong(ARG_TELECHECKUP_STEP_ID, it)
                    }
                }

                it.arguments = bundle
            }
        }
    }

    /**
     * getLong returns 0 for a missing key, so a bundle without this entry yields 0 here rather
     * than null.
     */
    private val doctorId by lazy { arguments?.getLong(ARG_DOCTOR_ID) }
    private val specializationId by lazy { arguments?.getLong(ARG_SPECIALIZATION_ID) }
    private val appointmentTypeId by lazy { arguments?.getLong(ARG_APPOINTMENT_TYPE_ID) }
    /**
     * A missing clinic id reads back as 0, and the positive check turns it into null. So
     * newInstance(clinicId = null) and clinicId = 0 both reach the view model as null.
     */
    private val clinicId by lazy { arguments?.getLong(ARG_CLINIC_ID)?.let { if (it > 0) it else null } }
    private val telecheckupStepId by lazy { arguments?.getLong(ARG_TELECHECKUP_STEP_ID)?.let { if (it > 0) it else null } }
    /**
     * Koin passes these parameters by position, so their order must match the view model
     * definition: doctor, specialization, appointment type, clinic, telecheckup step.
     */
    override val viewModel: SelectAppointmentTimeViewModel by viewModel {
        parametersOf(doctorId, specializationId, appointmentTypeId, clinicId, telecheckupStepId)
    }

    private val translationInteractor by inject<TranslationInteractor>()

    private var bBack: DrImageView? = null
    private var tvToolbarTitle: TranslatableTextDrView? = null
    private var vgContent: LinearLayout? = null

    private var vCalendar: CalendarViewCustom? = null
    private var vgSlotsInfoContainer: FrameLayout? = null
    private var vgSlotsContainer: LinearLayout? = null
    private var tvConsultationLength: TranslatableTextDrView? = null
    private var rvSlots: ListWidget? = null
    private var tvNoSlotsAvailableView: TranslatableTextDrView? = null
    private var pbLoadSlots: LoaderDrView? = null

    private var vgButtonsContainer: RelativeLayout? = null
    private var bSelectTime: TranslatableTextDrView? = null
    private var pbConfirmAppointment: LoaderDrView? = null

    private var vgFullScreenLoader: LoaderDrView? = null
    private var vRefresh: RefreshView? = null

    override fun initView(v: View) {
        bBack = v.findViewById(R.id.bBack)
        tvToolbarTitle = v.findViewById(R.id.tvToolbarTitle)
        vgContent = v.findViewById(R.id.vgContent)

        vCalendar = v.findViewById(R.id.vCalendar)
        vgSlotsInfoContainer = v.findViewById(R.id.vgSlotsInfoContainer)
        vgSlotsContainer = v.findViewById(R.id.vgSlotsContainer)
        tvConsultationLength = v.findViewById(R.id.tvConsultationLength)
        rvSlots = v.findViewById(R.id.rvSlots)
        tvNoSlotsAvailableView = v.findViewById(R.id.tvNoSlotsAvailableView)
        pbLoadSlots = v.findViewById(R.id.pbLoadSlots)

        vgButtonsContainer = v.findViewById(R.id.vgButtonsContainer)
        bSelectTime = v.findViewById(R.id.bSelectTime)
        pbConfirmAppointment = v.findViewById(R.id.pbConfirmAppointment)

        vgFullScreenLoader = v.findViewById(R.id.vgFullScreenLoader)
        vRefresh = v.findViewById(R.id.vRefresh)

        // The button switches between two palette colours when setBookButtonEnabled toggles
        // isEnabled.
        bSelectTime?.setThemeBackground(enabledColorCode = ColorCodes.LEAD2, disabledColorCode = ColorCodes.COAL2)

        // Back logs the exit event and then asks the screens manager to close back to and
        // including this screen.
        bBack?.setOnClickListener {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_SELECT_TIME.value,
                MetricType.KEY_EXIT.value, "-"
            )
            screensManager.closeUntil(
                SelectAppointmentTimeScreen::class.java,
                true
            )
        }

        vCalendar?.setCalendar()
        rvSlots?.toGrid(4)

        // The logged value is the doctor id in a string template, which prints "null" if the
        // argument was absent. The view model then decides which ScreenEvent follows.
        bSelectTime?.setOnClickListener {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_SELECT_TIME.value,
                MetricType.KEY_BUTTON_SELECT_TIME.value, "${doctorId}"
            )
            viewModel.startCreateOrder()
        }
        // Tapping the refresh view puts the full-screen loader back before reloading dates, so the
        // user sees progress instead of the error.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadAppointmentDates()
        }

        // Each view model stream is bound to exactly one UI method. The observers are registered
        // here, inside initView, after all view references are set.
        viewModel.run {
            screenState.observe { screenState ->
                when (screenState) {
                    is ScreenState.Loading -> showContent(false)

                    is ScreenState.Content -> showContent(true)

                    is ScreenState.Error -> showError(true)
                }
            }

            // Every ScreenEvent maps to one navigation action. ConfirmCreate is the only event
            // that carries data, the chosen slot id.
            screenEvent.observe { screenEvent ->
                when (screenEvent) {
                    is ScreenEvent.Authorization -> showScreenAuthorization()
                    is ScreenEvent.BankCard -> showScreenBankCard()
                    is ScreenEvent.MedcardAdult -> showScreenMedcardAdult()
                    is ScreenEvent.MedcardChild -> showScreenMedcardChild()
                    is ScreenEvent.Medcard -> showScreenMedcard()
                    is ScreenEvent.ConfirmCreate -> showScreenConfirm(screenEvent.slotId)
                    is ScreenEvent.CloseScreen -> closeScreen()
                }
            }

            refreshCalendarDaysWithEvents.observe(::refreshCalendarDaysWithEvents)

            refreshAvailableSlots.observe(::refreshAvailableSlots)
            setNoSlotsAvailableViewVisibility.observe(::setNoSlotsAvailableViewVisibility)

            setBookButtonEnabled.observe(::setBookButtonEnabled)
            refreshBookButtonText.observe(::refreshBookButtonText)

            // These two streams are observed through lambdas so that the optional completion
            // callback keeps its default, empty action.
            setLoadSlotsLoaderVisibility.observe { visible ->
                setLoadSlotsLoaderVisibility(visible)
            }
            setConfirmAppointmentLoaderVisibility.observe { visible ->
                setConfirmAppointmentLoaderVisibility(visible)
            }

            setConsultationLengthViewVisibility.observe(::setConsultationLengthViewVisibility)
        }

        // The enter event is logged once per initView call, after the observers are registered.
        AnalyticalService.trackEvent(
            MetricType.SCREEN_SELECT_TIME.value,
            MetricType.KEY_ENTER.value, "-"
        )
    }

    /**
     * Swaps the full-screen loader and the refresh view. With show true the loader goes away and
     * the refresh view appears. With false, as on retry, the refresh view is replaced by the
     * loader.
     */
    private fun showError(show: Boolean) {
        goneAndShowAnimation(
            listOf(if (show) vgFullScreenLoader else vRefresh),
            listOf(if (show) vRefresh else vgFullScreenLoader),
            300, 300
        )
    }

    /**
     * Same swap between the loader and the main content. It uses the helper's default durations,
     * unlike showError, which passes 300 and 300.
     */
    private fun showContent(show: Boolean) {
        goneAndShowAnimation(
            listOf(if (show) vgFullScreenLoader else vgContent),
            listOf(if (show) vgContent else vgFullScreenLoader)
        )
    }

    private fun refreshCalendarDaysWithEvents(calendarDaysWithEvents: List<DayWithEventPresentModel>) {
        vCalendar?.calendarDaysWithEvents(calendarDaysWithEvents)
    }

    /**
     * Rebuilds the whole slot grid from the model on every emission. A null or empty slot list
     * produces an empty widget list, which clears the grid.
     */
    private fun refreshAvailableSlots(slotsPresModel: SlotsPresModel) {
        tvConsultationLength?.text = slotsPresModel.slotsLengthText

        val slotItemWidgets = ArrayList<WidgetItem>()

        // The click handler is set on each slot before its widget is built, so a tap reports that
        // slot back to viewModel.onSlotClicked.
        slotsPresModel.slots?.takeIf { it.isNotEmpty() }?.forEach { slot ->
            slot.onClick = {
                viewModel.onSlotClicked(it)
            }
            SlotItemWidget(slot).also { slotItemWidget -> slotItemWidgets.add(slotItemWidget) }
        }

        // The list is replaced as a whole, and the grid's progress state is hidden at the same
        // time.
        rvSlots?.setDataHideProgress(slotItemWidgets)
    }

    /**
     * When there are no slots, the message is shown and both the slot grid and the book button
     * area are hidden. When slots exist, the reverse applies.
     */
    private fun setNoSlotsAvailableViewVisibility(visible: Boolean) {
        tvNoSlotsAvailableView?.goneIf(!visible)
        vgButtonsContainer?.goneIf(visible)
        vgSlotsContainer?.goneIf(visible)
    }

    private fun setBookButtonEnabled(enabled: Boolean) {
        bSelectTime?.isEnabled = enabled
    }

    private fun refreshBookButtonText(bookButtonText: String) {
        bSelectTime?.text = bookButtonText
    }

    /**
     * Crossfades the slot info area with its loader over 150 ms each way. func runs when the
     * animation ends and does nothing by default.
     */
    private fun setLoadSlotsLoaderVisibility(
        visible: Boolean,
        func: () -> Unit = {}
    ) {
        goneAndShowAnimation(
            listOf(if (visible) vgSlotsInfoContainer else pbLoadSlots),
            listOf(if (visible) pbLoadSlots else vgSlotsInfoContainer),
            150, 150, func
        )
    }

    /**
     * Puts the loader in place of the book button while the order is being confirmed, and restores
     * the button afterwards.
     */
    private fun setConfirmAppointmentLoaderVisibility(
        visible: Boolean,
        func: () -> Unit = {}
    ) {
        goneAndShowAnimation(
            listOf(if (visible) bSelectTime else pbConfirmAppointment),
            listOf(if (visible) pbConfirmAppointment else bSelectTime),
            150, 150, func
        )
    }


    /**
     * Hides only the consultation length text. The slot grid stays as it is.
     */
    private fun setConsultationLengthViewVisibility(visible: Boolean) {
        tvConsultationLength?.goneIf(!visible)
    }

    /**
     * The prompt text is read from the translation cache, so it depends on translations having
     * been loaded earlier.
     */
    private fun showScreenAuthorization() {
        val title = translationInteractor.findTranslationInCache("authorize.suggest.text")
        val screen = AuthorizationSuggestWrapperFragment.newInstance(
            text = title
        )
        screensManager.showScreen(screen)
    }

    private fun showScreenConfirm(slotId: Long) {
        // Appointment type 2 is the only one that does not check the recipe alone
        val isSpecializationAppointment = appointmentTypeId?.let {
            it != 2L
        } ?: run {
            true
        }
        // The clinic id is not passed to the confirmation popup. Only the slot, specialization,
        // type and telecheckup step ids are.
        val confirmCreateOrder = ConfirmCreateOrder(
            slotId,
            specializationId,
            appointmentTypeId,
            telecheckupStepId,
            showChoice = isSpecializationAppointment
        )
        screensManager.showScreen(
            ConfirmCreateOrderPopup.newInstance(confirmCreateOrder)
        )
    }

    private fun showScreenBankCard() {
        // Picks the price source from the appointment type. For example, type 2 gives
        // ORDER_CLINIC, while 1 or a missing type gives ORDER.
        val priceSource = if (appointmentTypeId != null && appointmentTypeId == 2L) PriceSource.ORDER_CLINIC else PriceSource.ORDER
        screensManager.showScreen(
            SelectBankCardScreen.newInstance(
                priceSource = priceSource
            )
        )
    }

    /**
     * Adult medcard picker. After a card is chosen or created, the order flow is restarted through
     * the view model so the new card is used.
     */
    private fun showScreenMedcardAdult() {
        val title = translationInteractor.findTranslationInCache("select.medcard.title")
        val screen = SelectMedcardPopup.newInstance(
            title = title,
            ageGroup = SelectMedcardPopup.AgeGroup.ADULT
        ).apply {
            // The popup is not closed here, unlike in showScreenMedcard.
            onMedcardChanged = { viewModel.startCreateOrder() }
        }
        screensManager.showScreen(screen)
    }

    /**
     * Child variant: the title and the create-button subtitle come from separate translation keys,
     * and the picker is limited to the CHILD age group.
     */
    private fun showScreenMedcardChild() {
        val title =
            translationInteractor.findTranslationInCache("select.medcard.child.dont.have.title")
        val description =
            translationInteractor.findTranslationInCache("select.medcard.child.description.title")
        val screen = SelectMedcardPopup.newInstance(
            title = title,
            createButtonSubTitle = description,
            ageGroup = SelectMedcardPopup.AgeGroup.CHILD
        ).apply {
            onMedcardChanged = { viewModel.startCreateOrder() }
        }
        screensManager.showScreen(screen)
    }

    /**
     * Medcard picker with no age group given. It reuses the child description as the create-button
     * subtitle.
     */
    private fun showScreenMedcard() {
        val title = translationInteractor.findTranslationInCache("select.medcard.title")
        val description =
            translationInteractor.findTranslationInCache("select.medcard.child.description.title")
        val screen = SelectMedcardPopup.newInstance(
            title = title,
            createButtonSubTitle = description
        ).apply {
            // First closes the screens down to and including the picker, then restarts order
            // creation, so the next screen opens on top of this one.
            onMedcardChanged = {
                screensManager.closeUntil(SelectMedcardPopup::class.java, true)
                viewModel.startCreateOrder()
            }
        }
        screensManager.showScreen(screen)
    }

    /**
     * Closes only the topmost screen, which is not necessarily this one if a popup is still open
     * above it.
     */
    private fun closeScreen() {
        this.screensManager.closeTopScreen()
    }
}
