/*
 * A booking bottom sheet that reads age group, reception type, specialization id and an optional
 * discount from its arguments and hands them to its view model. It then only renders what the view
 * model publishes. Screen state swaps a loader for the content of medcards, specialization and
 * price. One-off screen events open other screens. Boolean streams drive the booking button, the
 * two checkbox images, the confirmation block and the buy loader. Clicks are only forwarded to the
 * view model, and arguments must come from newInstance, whose keys the lazy properties read.
 */
package ru.velnevan.app.ui.making_appointment

import android.animation.LayoutTransition
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.choice_communication.ChoiceCommunicationPopup
import ru.velnevan.app.ui.create_medcard.CreateMedcardScreen
import ru.velnevan.app.ui.documents.DocumentsScreen
import ru.velnevan.app.ui.documents.DocumentsSource
import ru.velnevan.app.ui.select_bank_card.SelectBankCardScreen
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.make_appointment.AgeGroup

class MakingAppointmentPopup : MvvmBottomSheetFragment<MakingAppointmentViewModel>() {

    override val contentLayoutId = R.layout.p_making_appointment

    /**
     * AgeGroup.valueOf throws IllegalArgumentException when the stored name matches no constant;
     * without arguments the value is null.
     */
    private val ageGroup by lazy { arguments?.getString(ARG_AGE_GROUP)?.run { AgeGroup.valueOf(this) } }
    /**
     * Bundle.getBoolean gives false and getLong gives 0 for a missing key, so these two are null
     * only when the fragment has no arguments at all.
     */
    private val receptionType by lazy { arguments?.getBoolean(ARG_AGE_RECEPTION_TYPE) }
    private val specializationId by lazy { arguments?.getLong(ARG_SPECIALIZATION_ID) }
    /**
     * Bundle.getInt returns 0 for a missing key, so the key is checked first. When newInstance got
     * a null discountPrice, or the fragment has no arguments, the view model receives null.
     */
    private val discountPrice by lazy {
        arguments?.takeIf { it.containsKey(ARG_DISCOUNT_PRICE) }?.getInt(ARG_DISCOUNT_PRICE)
    }

    /**
     * Koin hands these parameters over by position, so their order here must match the order the
     * view model definition takes them in.
     */
    override val viewModel: MakingAppointmentViewModel by viewModel {
        parametersOf(ageGroup, receptionType, specializationId, discountPrice)
    }

    // views
    private var tvTitlePatient: TranslatableTextDrView? = null
    /**
     * Every view reference stays null until initView binds it, hence the safe calls throughout.
     */
    private var lwMedcards: ListWidget? = null
    private var tvSpecialization: TranslatableTextDrView? = null
    private var tvPayInfo: TranslatableTextDrView? = null
    private var tvConfirm: TranslatableTextDrView? = null
    private var lvContent: LinearLayout? = null
    private var bAppointment: TranslatableTextDrView? = null
    private var lwPayInfo: LinearLayout? = null
    private var lvConfirmation: LinearLayout? = null
    private var bConfirmation: AppCompatImageView? = null
    private var bAccept: AppCompatImageView? = null
    private var ivBankCard: AppCompatImageView? = null
    private var ivDoctor: AppCompatImageView? = null
    private var pbBuy: LoaderDrView? = null
    private var pbLoader: LoaderDrView? = null

    /**
     * Views are bound before any observer is registered, so a value delivered at once on
     * subscription already finds its target views.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        lwPayInfo = view.findViewById(R.id.lwPayInfo)
        lwMedcards = view.findViewById(R.id.lwMedcards)
        bAccept = view.findViewById(R.id.bAccept)
        tvConfirm = view.findViewById(R.id.tvConfirm)
        bAppointment = view.findViewById(R.id.bAppointment)
        tvSpecialization = view.findViewById(R.id.tvSpecialization)
        tvPayInfo = view.findViewById(R.id.tvPayInfo)
        lvContent = view.findViewById(R.id.lvContent)
        pbLoader = view.findViewById(R.id.pbLoader)
        lvConfirmation = view.findViewById(R.id.lvConfirmation)
        bConfirmation = view.findViewById(R.id.bConfirmation)
        pbBuy = view.findViewById(R.id.pbBuy)
        ivDoctor = view.findViewById(R.id.ivDoctor)
        ivBankCard = view.findViewById(R.id.ivBankCard)
        tvTitlePatient = view.findViewById(R.id.tvTitlePatient)

        // Animates size changes inside the content, such as the pay info row appearing; without a
        // LayoutTransition on lvContent the call does nothing.
        lvContent?.layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
        bAppointment?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)

        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> showLoader(true)
                is ScreenState.Content -> setMedcards(
                    items = it.items,
                    specialization = it.specialization,
                    priceInfo = it.price,
                    isLoaded = it.isLoaded
                )
            }
        }
        // Each event maps to exactly one navigation action; ids carried by the event are passed
        // through unchanged.
        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.Choice -> showChoice(it.orderId)
                is ScreenEvent.CreateMedcard -> showAddMedcardScreen()
                is ScreenEvent.Document -> showAgreements(it.slotId)
                is ScreenEvent.BankCard -> showBankCardScreen()
            }
        }

        observe(viewModel.showAcceptConfirm) { showAcceptConfirm(it) }
        observe(viewModel.showConfirmation) { showConfirmation(it) }
        observe(viewModel.toggleAcceptAgreements) { toggleAcceptAgreements(it) }
        observe(viewModel.toggleConfirmation) { toggleConfirmation(it) }
        observe(viewModel.setBuyLoaderVisibility) { setBuyLoaderVisibility(it) }

        bAccept?.setOnClickListener { viewModel.changeAgreements() }
        bConfirmation?.setOnClickListener { viewModel.changeConfirmation() }
        tvConfirm?.setOnClickListener { viewModel.showDocuments() }
        bAppointment?.setOnClickListener { viewModel.bookConsultation() }

        // Records a screen entry each time the view is initialised, with "-" as the value.
        AnalyticalService.trackEvent(
            MetricType.SCREEN_DUTY.value,
            MetricType.KEY_ENTER.value, "-"
        )
    }

    /**
     * With visible true, lvContent fades out and pbLoader in, and false reverses this; once the
     * animation ends the sheet's peek height is recalculated for the new content height.
     */
    private fun showLoader(visible: Boolean) {
        val gone = listOf(if (visible) lvContent else pbLoader)
        val show = listOf(if (visible) pbLoader else lvContent)
        goneAndShowAnimation(gone, show, 150, 150) { refreshPeekHeight() }
    }

    /**
     * Fills the content views from a Content state. An empty items list hides both the patient
     * title and the list. The pay row hides only when specialization and price are both null, so
     * specialization "A" with a null price still shows the row with empty price text.
     */
    private fun setMedcards(
        items: List<WidgetItem>,
        specialization: String? = null,
        priceInfo: String? = null,
        isLoaded: Boolean
    ) {
        tvTitlePatient?.goneIf(items.isEmpty())
        lwMedcards?.goneIf(items.isEmpty())
        // The list still receives empty data, so its progress is cleared even when it is hidden.
        lwMedcards?.setDataHideProgress(items)
        tvSpecialization?.text = specialization
        tvPayInfo?.text = priceInfo
        lwPayInfo?.goneIf(specialization == null && priceInfo == null)
        // While isLoaded is false the content is updated behind the loader, which stays visible.
        if (isLoaded) showLoader(false)
    }

    private fun showAcceptConfirm(value: Boolean) {
        // The booking button can be pressed only while the view model reports true.
        bAppointment?.isEnabled = value
    }

    private fun showConfirmation(value: Boolean) {
        lvConfirmation?.goneIf(!value)
    }

    private fun toggleAcceptAgreements(value: Boolean) {
        // true shows the checked drawable, false the empty box; toggleConfirmation below uses the
        // same mapping.
        if (value) bAccept?.setImageResource(ru.velnevan.base.R.drawable.control_check)
        else bAccept?.setImageResource(ru.velnevan.base.R.drawable.control_check_box)
    }

    private fun toggleConfirmation(value: Boolean) {
        if (value) bConfirmation?.setImageResource(ru.velnevan.base.R.drawable.control_check)
        else bConfirmation?.setImageResource(ru.velnevan.base.R.drawable.control_check_box)
    }

    private fun showAddMedcardScreen() = screensManager.showScreen(CreateMedcardScreen())

    private fun showBankCardScreen() = screensManager.showScreen(SelectBankCardScreen())

    private fun showChoice(orderId: Long) {
        // Screens are closed back to this popup's class before the communication choice for the
        // order is opened.
        screensManager.closeUntil(MakingAppointmentPopup::class.java, true)
        screensManager.showScreen(ChoiceCommunicationPopup.newInstance(orderId))
    }

    /**
     * true swaps the booking button for pbBuy, false swaps it back; the observer relies on the
     * empty default callback.
     */
    private fun setBuyLoaderVisibility(visible: Boolean, onAnimationComplete: () -> Unit = {}) {
        goneAndShowAnimation(
            listOf(if (visible) bAppointment else pbBuy),
            listOf(if (visible) pbBuy else bAppointment),
            150, 150, onAnimationComplete
        )
    }

    private fun showAgreements(slotId: Long) {
        // The documents screen gets the consultation source value along with the slot id from the
        // event.
        screensManager.showScreen(DocumentsScreen.newInstance(DocumentsSource.CONSULTATION.value, slotId))
    }

    companion object {

        private const val ARG_AGE_GROUP = "ARG_AGE_GROUP"
        private const val ARG_AGE_RECEPTION_TYPE = "ARG_AGE_RECEPTION_TYPE"
        /**
         * The stored key text differs from the constant name; reads and writes both go through the
         * constant, so they stay consistent.
         */
        private const val ARG_SPECIALIZATION_ID = "ARG_MEDCARD_ID"
        private const val ARG_DISCOUNT_PRICE = "ARG_DISCOUNT_PRICE"

        /**
         * Only specializationId is required; age group defaults to ADULT and reception type to
         * false.
         */
        fun newInstance(
            ageGroup: AgeGroup = AgeGroup.ADULT,
            receptionType: Boolean = false,
            specializationId: Long,
            discountPrice: Int? = null
        ): MakingAppointmentPopup {
            val fragment = MakingAppointmentPopup()
            // A freshly built fragment has null arguments, so a new Bundle is filled; if arguments
            // were already present they would be kept and none of these values written.
            val arguments = fragment.arguments ?: Bundle().apply {
                putString(ARG_AGE_GROUP, ageGroup.name)
                putBoolean(ARG_AGE_RECEPTION_TYPE, receptionType)
                putLong(ARG_SPECIALIZATION_ID, specializationId)
                // The discount is written only when present. The missing key is later read back as
                // null.
                discountPrice?.let { putInt(ARG_DISCOUNT_PRICE, it) }
            }
            fragment.arguments = arguments
            return fragment
        }
    }

}
