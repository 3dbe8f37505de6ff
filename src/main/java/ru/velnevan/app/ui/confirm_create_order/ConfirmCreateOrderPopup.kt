/*
 * Shows a bottom-sheet popup that confirms an order, then shows the booking result and an offer to
 * add it to a calendar. The order model comes in through fragment arguments and is passed to the
 * view model. initView binds the views, wires clicks to view-model calls, and observes the view
 * model's state, event and single-value streams. Each stream calls a private method here that
 * updates the views. Most updates that show content also call setLoaderVisibility(false), which
 * swaps the loader back for the content container and then refreshes the sheet's peek height.
 */
package ru.velnevan.app.ui.confirm_create_order

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.documents.DocumentsScreen
import ru.velnevan.app.ui.documents.DocumentsSource
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.order_success.OrderSuccessPopup
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.doc.services.flavors.Flavor
import ru.velnevan.data.api.doc.services.flavors.FlavorConfig
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.data.api.network.models.AnalyzesOrder
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.ConfirmCreateOrder
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.gone
import ru.velnevan.utils.visible
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.tuneVertical
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView

class ConfirmCreateOrderPopup : MvvmBottomSheetFragment<ConfirmCreateOrderViewModel>() {

    /**
     * Reads the order from the arguments on first access, which happens when the view model is
     * first created. API 33 and later use the typed getSerializable overload; older versions cast
     * with as?, so a missing or mismatched argument gives null rather than an exception.
     */
    private val confirmCreateOrder by lazy {
        if (Build.VERSION.SDK_INT >= 33)
            arguments?.getSerializable(ARG_CONFIRM_CREATE_ORDER, ConfirmCreateOrder::class.java)
        else
            arguments?.getSerializable(ARG_CONFIRM_CREATE_ORDER) as? ConfirmCreateOrder
    }

    /**
     * The lazily read order is passed to the view model through Koin parameters, so the arguments
     * must already be set, as newInstance does.
     */
    override val viewModel: ConfirmCreateOrderViewModel by viewModel { parametersOf(confirmCreateOrder) }

    /**
     * Supplies the build flavor that checkBuild uses to choose how the result is shown.
     */
    private val flavorsProvider by inject<FlavorsProvider>()

    override val contentLayoutId: Int
        get() = R.layout.p_confirm_create_order

    /**
     * Created on first use, when initView hands it to tuneVertical. Its callbacks link list
     * actions to the screen: accepting the agreements enables the Yes button, the agreements link
     * opens them through the view model, and a choice is stored in viewModel.selectChoice.
     */
    private val orderInfoRecyclerViewAdapter by lazy {
        OrderInfoRecyclerViewAdapter().apply {
            onAgreementsAccepted = { bCreateOrderYes?.isEnabled = it }
            onShowAgreements = { viewModel.showAgreements() }
            onChoice = { viewModel.selectChoice = it }
        }
    }

    //Вью компоненты

    private var bCreateOrderYes: TextView? = null

    /**
     * These view fields are nullable and stay null until initView binds them, so every access uses
     * safe calls.
     */
    private var bClose: ImageView? = null

    private var rvOrderInfo: RecyclerView? = null

    private var bCreateOrderNo: TextView? = null

    private var bBookResultsOk: TextView? = null

    private var tvShowPath: TextView? = null

    private var tvLabShowPath: TextView? = null

    private var bBookResultsClose: TextView? = null

    private var tvBookResultsText: TextView? = null

    private var tvDoctorName: TextView? = null

    private var tvClinicName: TextView? = null

    private var vgOrderInfoContainer: ViewGroup? = null

    private var pbLoader: LoaderDrView? = null

    private var bNoLonger: AppCompatImageView? = null

    private var tvTitle: TextView? = null

    private var vgConsultationInfo: ViewGroup? = null

    private var vgBookResults: ViewGroup? = null

    private var vgLabResults: ViewGroup? = null

    private var ivIconLab: ImageView? = null

    private var tvLabName: TextView? = null

    private var tvLabAddress: TextView? = null

    private var tvDescription: TextView? = null

    private var vgGoogleCalendar: LinearLayout? = null

    private var bCalendarNo: TranslatableTextDrView? = null

    private var bCalendarYes: TranslatableTextDrView? = null

    /**
     * All findViewById lookups must run before the listeners and observers below, because those
     * read the fields.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        bCreateOrderYes = view.findViewById(R.id.bCreateOrderYes)
        bClose = view.findViewById(R.id.bClose)
        rvOrderInfo = view.findViewById(R.id.rvOrderInfo)
        bCreateOrderNo = view.findViewById(R.id.bCreateOrderNo)
        bBookResultsOk = view.findViewById(R.id.bBookResultsOk)
        tvShowPath = view.findViewById(R.id.tvShowPath)
        bBookResultsClose = view.findViewById(R.id.bBookResultsClose)
        tvBookResultsText = view.findViewById(R.id.tvBookResultsText)
        tvDoctorName = view.findViewById(R.id.tvDoctorName)
        tvClinicName = view.findViewById(R.id.tvClinicName)
        vgOrderInfoContainer = view.findViewById(R.id.vgOrderInfoContainer)
        pbLoader = view.findViewById(R.id.pbLoader)
        tvTitle = view.findViewById(R.id.tvTitle)
        vgConsultationInfo = view.findViewById(R.id.vgConsultationInfo)
        vgBookResults = view.findViewById(R.id.vgBookResults)
        tvLabShowPath = view.findViewById(R.id.tvLabShowPath)
        vgLabResults = view.findViewById(R.id.vgLabResults)
        ivIconLab = view.findViewById(R.id.ivIconLab)
        tvLabName = view.findViewById(R.id.tvLabName)
        tvLabAddress = view.findViewById(R.id.tvLabAddress)
        tvDescription = view.findViewById(R.id.tvDescription)
        vgGoogleCalendar = view.findViewById(R.id.vgGoogleCalendar)
        bCalendarNo = view.findViewById(R.id.bCalendarNo)
        bCalendarYes = view.findViewById(R.id.bCalendarYes)
        bNoLonger = view.findViewById(R.id.bNoLonger)


        // The close icon goes through viewModel.closeScreen, while the No button below closes the
        // top screen directly. Both are tracked under the confirm-payment screen key with "-" as
        // the value.
        bClose?.setOnClickListener {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_CONFIRM_PAYMENT.value,
                MetricType.KEY_EXIT.value,
                "-"
            )
            viewModel.closeScreen()
        }
        rvOrderInfo?.tuneVertical(orderInfoRecyclerViewAdapter)

        // если клиент не соглашается выходим из экрана
        bCreateOrderNo?.setOnClickListener {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_CONFIRM_PAYMENT.value,
                MetricType.KEY_BUTTON_NO.value,
                "-"
            )
            screensManager.closeTopScreen()
        }

        // создаем заказ
        bCreateOrderYes?.setOnClickListener {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_CONFIRM_PAYMENT.value,
                MetricType.KEY_BUTTON_YES.value,
                "-"
            )
            // Booking is passed as the completion lambda, so it starts only after the loader
            // transition ends and the peek height has been refreshed.
            setLoaderVisibility(true) { viewModel.startBookConsultation() }
        }

        // The OK button after booking closes through the view model, and the results close button
        // returns toward the main screen.
        bBookResultsOk?.setOnClickListener { viewModel.closeScreen() }
        tvShowPath?.setOnClickListener { viewModel.showPath() }
        tvLabShowPath?.setOnClickListener { viewModel.showPathToLaboratory() }
        bBookResultsClose?.setOnClickListener { viewModel.transitionMainScreen() }
        // Both calendar buttons record the choice with trackEventCalendar first; Yes then calls
        // successCalendar and No closes the screen.
        bCalendarNo?.setOnClickListener {
            viewModel.trackEventCalendar(MetricType.KEY_NO)
            viewModel.closeScreen()
        }
        bCalendarYes?.setOnClickListener {
            viewModel.trackEventCalendar(MetricType.KEY_YES)
            viewModel.successCalendar()
        }
        // Toggles the "don't ask again" flag in the view model. The new value comes back through
        // the toggleConfirmation stream, which swaps the checkbox image.
        bNoLonger?.setOnClickListener { viewModel.setNoLongerCalendarAddEvent() }

        // Each state replaces the sheet body: Loading shows the loader, Content fills the order
        // list, Order and Analyzes show consultation or lab results, and CheckBuild passes the
        // order to checkBuild to pick a result path.
        with(viewModel) {
            observe(screenState) {
                when (it) {
                    is ScreenState.Loading -> setLoaderVisibility(true)
                    is ScreenState.Content -> refreshConfirmOrderInfo(it.items)
                    is ScreenState.Order -> refreshBookResult(it.order, it.title)
                    is ScreenState.Analyzes -> showLabBookingInfo(it.order)
                    is ScreenState.CheckBuild -> checkBuild(it.order)
                }
            }
            // Handles one-off navigation events. SuccessDuty first unwinds to the main screen and
            // then opens the success popup.
            observe(screenEvent) {
                when (it) {
                    is ScreenEvent.Documents -> showDocuments(it.slotId)
                    is ScreenEvent.MainScreen -> showMainScreen()
                    is ScreenEvent.CloseScreen -> screensManager.closeTopScreen()
                    is ScreenEvent.SuccessDuty -> showSuccessScreen(it.title)
                }
            }
            // Each of these streams calls the private method of the same name in this popup.
            observe(setLoaderVisibility) { loading -> setLoaderVisibility(loading) }
            observe(setTitle) { title -> setTitle(title) }
            observe(setBookingInfoViewVisibility) { visible -> setBookingInfoViewVisibility(visible) }
            observe(setBookResultsViewVisibility) { visible -> setBookResultsViewVisibility(visible) }
            observe(setTextButton) { setTextButton(it) }
            observe(setDescriptionVisibility) { setDescriptionVisibility(it) }
            observe(setTextButtonYes) { setTextButtonYes(it) }
            observe(setCalendarViewVisibility) { setCalendarViewVisibility(it) }
            observe(toggleConfirmation) { toggleConfirmation(it) }
        }
        // The enter event is sent once per initView call, after all listeners and observers are
        // set up.
        AnalyticalService.trackEvent(
            MetricType.SCREEN_CONFIRM_PAYMENT.value,
            MetricType.KEY_ENTER.value,
            "-"
        )
    }

    /**
     * Picks the view-model path by flavor. OMS and DOCTOR_NEAR always use showResultPay. FRANCHISE
     * uses showResultOrder only when FlavorConfig.ABSOLUTE.value equals "near", and otherwise also
     * uses showResultPay.
     */
    private fun checkBuild(order: OrderResults) {
        when (flavorsProvider.getFlavor()) {
            Flavor.OMS -> viewModel.showResultPay(order)

            Flavor.FRANCHISE ->
                if ("near" == FlavorConfig.ABSOLUTE.value) {
                    viewModel.showResultOrder(order)
                } else viewModel.showResultPay(order)

            Flavor.DOCTOR_NEAR -> viewModel.showResultPay(order)
        }
    }


    /**
     * Sets the checked drawable when true and the empty checkbox drawable when false.
     */
    private fun toggleConfirmation(value: Boolean) {
        if (value) bNoLonger?.setImageResource(ru.velnevan.base.R.drawable.control_check)
        else bNoLonger?.setImageResource(ru.velnevan.base.R.drawable.control_check_box)
    }

    /**
     * The calendar group and the booking OK button get opposite flags: for true the first call
     * passes false and the second passes true, and for false it is the reverse.
     */
    private fun setCalendarViewVisibility(value: Boolean) {
        vgGoogleCalendar?.goneIf(!value)
        bBookResultsOk?.goneIf(value)
    }

    /**
     * Hides the No button as well as setting the Yes label, so once this runs only a single action
     * button stays.
     */
    private fun setTextButtonYes(string: String) {
        bCreateOrderNo?.gone()
        bCreateOrderYes?.text = string
    }

    private fun setDescriptionVisibility(value: Boolean) {
        tvDescription?.goneIf(!value)
    }

    /**
     * Colors the two action buttons and the OK button from the theme palette; the No button uses a
     * different first color than the other two.
     */
    override fun applyTheme() {
        bCreateOrderYes?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
        bCreateOrderNo?.setThemeBackground(ColorCodes.LEAD1, ColorCodes.COAL2)
        bBookResultsOk?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
    }

    /**
     * Swaps the list data in and then hides the loader, so the content returns with the new rows.
     */
    private fun refreshConfirmOrderInfo(model: List<OrderItemPresModel>) {
        orderInfoRecyclerViewAdapter.setData(model)
        setLoaderVisibility(false)
    }

    /**
     * An explicit title wins over the model text. For example, a null or "" title shows
     * model.bookingInfo, and "Booked" shows "Booked". The doctor name, clinic name and route link
     * each get a gone flag from isNullOrBlank, and the route link uses the clinic name's flag.
     */
    private fun refreshBookResult(model: OrderResults, title: String?) {
        if (title.isNullOrEmpty()) tvBookResultsText?.text = model.bookingInfo
        else tvBookResultsText?.text = title
        tvDoctorName?.text = model.doctorName
        tvDoctorName?.goneIf(model.doctorName.isNullOrBlank())
        tvClinicName?.text = model.clinicName
        tvClinicName?.goneIf(model.clinicName.isNullOrBlank())
        tvShowPath?.goneIf(model.clinicName.isNullOrBlank())
        setLoaderVisibility(false)
    }

    /**
     * When visible is true, the content container goes in the first list and the loader in the
     * second, and false reverses the two. Both animation durations are 150. The completion
     * callback refreshes the sheet's peek height to fit the new content before it runs the
     * caller's lambda, which does nothing by default.
     */
    private fun setLoaderVisibility(visible: Boolean, animationComplete: () -> Unit = {}) {
        goneAndShowAnimation(
            listOf(if (visible) vgOrderInfoContainer else pbLoader),
            listOf(if (visible) pbLoader else vgOrderInfoContainer),
            150,
            150
        ) {
            refreshPeekHeight()
            animationComplete()
        }
    }

    private fun setTitle(title: String) {
        tvTitle?.text = title
    }

    private fun setBookingInfoViewVisibility(visible: Boolean) {
        vgConsultationInfo?.goneIf(!visible)
    }

    private fun setBookResultsViewVisibility(visible: Boolean) {
        vgBookResults?.goneIf(!visible)
    }

    /**
     * Shows the lab result group and loads the lab picture as an 88dp circle. The same placeholder
     * covers loading, errors and a null picture URL, since Glide uses the fallback drawable for a
     * null model. Name and address are set even when laboratory is null, which leaves them empty.
     */
    private fun showLabBookingInfo(from: AnalyzesOrder) {
        vgLabResults?.visible()
        ivIconLab?.let {
            Glide
                .with(it)
                .load(from.laboratory?.picture)
                .override(88.dp(it.context))
                .placeholder(ru.velnevan.base.R.drawable.placeholder_laboratory_icon)
                .error(ru.velnevan.base.R.drawable.placeholder_laboratory_icon)
                .fallback(ru.velnevan.base.R.drawable.placeholder_laboratory_icon)
                .circleCrop()
                .into(it)
        }
        tvLabName?.text = from.laboratory?.name
        tvLabAddress?.text = from.laboratory?.address
        setLoaderVisibility(false)
    }

    private fun setTextButton(text: String) {
        bBookResultsClose?.text = text
    }


    //Navigate

    private fun showDocuments(slotId: Long) {
        // Opens the documents screen for this slot, using the consultation source value.
        screensManager.showScreen(DocumentsScreen.newInstance(DocumentsSource.CONSULTATION.value,slotId))
    }

    private fun showMainScreen() {
        // Closes screens above MainScreen so that the main screen is on top.
        screensManager.closeUntil(MainScreen::class.java)
    }

    /**
     * Unwinding has to come first; otherwise closeUntil would also close the newly shown success
     * popup.
     */
    private fun showSuccessScreen(title: String?) {
        showMainScreen()
        screensManager.showScreen(OrderSuccessPopup.newInstance(title))
    }

    companion object {

        /**
         * The argument key is shared by newInstance, which writes it, and confirmCreateOrder,
         * which reads it.
         */
        private const val ARG_CONFIRM_CREATE_ORDER = "ARG_CONFIRM_CREATE_ORDER"

        /**
         * Stores the order in fragment arguments, which Android keeps when the fragment is
         * recreated, so the lazy read above still finds it.
         */
        fun newInstance(confirmCreateOrder: ConfirmCreateOrder) =
            ConfirmCreateOrderPopup().apply {
                arguments = bundleOf(
                    ARG_CONFIRM_CREATE_ORDER to confirmCreateOrder
                )
            }
    }
}
