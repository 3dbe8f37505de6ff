/*
 * Shows the profile check step of registration: a list of profile fields supplied by the view
 * model, two consent checkboxes, and buttons for support phones, wrong data and next. initView
 * binds the views, sends every click and field edit to the view model, and then observes its
 * streams. The screenState stream switches between the full-screen loader and the filled field
 * list, and screenEvent drives the field updates, the pickers and navigation. Picker results go
 * back to the view model through changeFieldValue. Where the screen goes next depends on the
 * product flavor, and back closes the activity stack and starts MainActivity again.
 */
package ru.velnevan.app.ui.registration.profile_check

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import org.joda.time.LocalDate
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.MainActivity
import ru.velnevan.app.ui.date_picker.DatePicker
import ru.velnevan.app.ui.date_picker.DatePickerPopup
import ru.velnevan.app.ui.dialogs.single_picker.SinglePickerDrumPopup
import ru.velnevan.app.ui.documents.DocumentsScreen
import ru.velnevan.app.ui.documents.DocumentsSource
import ru.velnevan.app.ui.lead_to_esia.LeadToEsiaPopup
import ru.velnevan.app.ui.pin.create.CreatePinCodeScreen
import ru.velnevan.app.ui.registration.confirm_phone.ConfirmPhoneRegistrationScreen
import ru.velnevan.app.ui.registration.select_region.SelectRegionRegistrationScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.doc.services.flavors.Flavor
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.ProfileField
import ru.velnevan.data.api.network.models.ProfileFieldCode
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.tuneVertical
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

/**
 * One registration screen; it holds the bound views and passes view-model output to them.
 */
class ProfileCheckRegistrationScreen : MvvmScreen<ProfileCheckRegistrationViewModel>(R.layout.s_registration_profile_check) {

    companion object {
        private const val ARG_PHONE = "ARG_PHONE"

        /**
         * A new fragment has no arguments yet, so a fresh Bundle holding the phone is attached. If
         * arguments already existed, the phone would not be added to them.
         */
        fun newInstance(phone: String) = ProfileCheckRegistrationScreen().apply {
            arguments = arguments ?: Bundle().apply {
                putString(ARG_PHONE, phone)
            }
        }
    }

    /**
     * Read once, on first access; it is null when the fragment has no arguments or the key is
     * missing.
     */
    private val phone by lazy { arguments?.getString(ARG_PHONE) }

    /**
     * The phone from the arguments goes into the view model as its construction parameter; without
     * one it gets an empty phone, which needs no confirmation.
     */
    override val viewModel: ProfileCheckRegistrationViewModel by viewModel { parametersOf(phone.orEmpty()) }

    private val translationInteractor: TranslationInteractor by inject()

    private val flavorsProvider: FlavorsProvider by inject()

    private var vgFullScreenLoader: LoaderDrView? = null
    private var vgContent: NestedScrollView? = null
    private var vgNextButtonContainer: RelativeLayout? = null

    private var tvToolbarTitle: TranslatableTextDrView? = null
    private var tvSubTitle: TranslatableTextDrView? = null

    private var ivProcessingChecker: AppCompatImageView? = null
    private var tvProcessing: TranslatableTextDrView? = null

    private var ivAgreementChecker: AppCompatImageView? = null
    private var tvAgreement: TranslatableTextDrView? = null

    private var bPhone: DrImageView? = null

    private var rvProfileFields: RecyclerView? = null
    /**
     * Built lazily on first use, which is the tuneVertical call in initView. It reports a field
     * edit as a (code, value) pair and a field tap as the field, and both go straight to the view
     * model.
     */
    private val profileFieldsRecyclerViewAdapter by lazy {
        ProfileFieldsRecyclerViewAdapter().also { adapter ->
            adapter.onFieldChanged = { code, value -> viewModel.onProfileFieldChanged(code, value) }
            adapter.onFieldClicked = { field -> viewModel.onProfileFieldClicked(field) }
        }
    }

    private var bWrongData: TranslatableTextDrView? = null

    private var bNext: TranslatableTextDrView? = null

    private var pbSendPhone: LoaderDrView? = null

    override fun initView(view: View) {
        vgNextButtonContainer = view.findViewById(R.id.vgNextButtonContainer)
        vgContent = view.findViewById(R.id.vgContent)
        vgFullScreenLoader = view.findViewById(R.id.vgFullScreenLoader)

        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        tvSubTitle = view.findViewById(R.id.tvSubTitle)

        ivProcessingChecker = view.findViewById(R.id.ivProcessingChecker)
        tvProcessing = view.findViewById(R.id.tvProcessing)

        ivAgreementChecker = view.findViewById(R.id.ivAgreementChecker)
        tvAgreement = view.findViewById(R.id.tvAgreement)

        bPhone = view.findViewById(R.id.bPhone)

        rvProfileFields = view.findViewById(R.id.rvProfileFields)

        bWrongData = view.findViewById(R.id.bWrongData)

        bNext = view.findViewById(R.id.bNext)
        pbSendPhone = view.findViewById(R.id.pbSendPhone)

        bNext?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.POLLAR3)

        // LinkMovementMethod makes the links in the agreement text react to taps. The link colour
        // comes from the palette and is skipped while there is no context.
        tvAgreement?.movementMethod = LinkMovementMethod.getInstance()
        context?.let { tvAgreement?.setLinkTextColor(PaletteUtils.findColor(it, ColorCodes.POLLAR6)) }

        tvProcessing?.movementMethod = LinkMovementMethod.getInstance()
        context?.let { tvProcessing?.setLinkTextColor(PaletteUtils.findColor(it, ColorCodes.POLLAR6)) }

        // Both consent checkboxes only ask the view model to toggle; their images change only when
        // the refreshAccept* streams report the new state.
        bPhone?.setOnClickListener { viewModel.showSupportPhones() }
        rvProfileFields?.tuneVertical(profileFieldsRecyclerViewAdapter)
        bWrongData?.setOnClickListener { onWrongDataClicked() }

        ivAgreementChecker?.setOnClickListener { viewModel.toggleAcceptAgreements() }
        ivProcessingChecker?.setOnClickListener { viewModel.toggleAcceptProcessing() }
        // The register event is tracked before confirmProfile, so it is logged even if
        // confirmation fails.
        bNext?.setOnClickListener {
            AnalyticalService.trackEvent(
                eventName = MetricType.SCREEN_REGISTRATION.value,
                eventKey = MetricType.KEY_REGISTER.value,
                eventContent = "-"
            )
            viewModel.confirmProfile()
        }

        // Loading hides the content and shows the full-screen loader. Content loads the items into
        // the adapter, and refreshProfileFields then reveals them.
        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> {
                    showContent(false)
                }

                is ScreenState.Content -> {
                    refreshProfileFields(fields = it.items)
                }
            }
        }

        // A ChangedField event updates a single row in place, without replacing the whole list.
        // ConfirmPhone and NextScreen lead away from this screen.
        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.ChangedField -> {
                    changeFieldValue(code = it.code, value = it.value)
                }

                is ScreenEvent.ClickField -> {
                    onProfileFieldClicked(code = it.code, loadedFields = it.fields)
                }

                is ScreenEvent.ConfirmPhone -> {
                    showConfirmPhone(phone = it.phone)
                }

                is ScreenEvent.NextScreen -> {
                    showNextScreen()
                }
            }
        }

        observe(viewModel.setSendPhoneForVerificationLoaderVisibility, ::setSendPhoneForVerificationLoaderVisibility)
        observe(viewModel.setNextButtonEnabled, ::setNextButtonEnabled)
        observe(viewModel.refreshAcceptAgreementState, ::refreshAcceptAgreementState)
        observe(viewModel.refreshAcceptProcessingState, ::refreshAcceptProcessingState)
        observe(viewModel.setToolbarTitle, ::setToolbarTitle)
        observe(viewModel.setSubTitleVisibility, ::setSubTitleVisibility)
        observe(viewModel.setDataNotSameButtonVisibility, ::setDataNotSameButtonVisibility)

        enableOnBackPressedCallback()
        // The enter event is sent once each time the view is initialised, for example again after
        // the view is recreated.
        AnalyticalService.trackEvent(
            eventName = MetricType.SCREEN_REGISTRATION.value,
            eventKey = MetricType.KEY_ENTER.value,
            eventContent = "-"
        )
    }

    /**
     * Swaps the next button and the send-phone loader. visible = true hides bNext and shows
     * pbSendPhone, and false does the reverse; both use 150 ms timings. onEnd runs when the
     * animation finishes and does nothing by default.
     */
    private fun setSendPhoneForVerificationLoaderVisibility(visible: Boolean, onEnd: () -> Unit = {}) {
        goneAndShowAnimation(
            goneViews = listOf(if (visible) bNext else pbSendPhone),
            visibleViews = listOf(if (visible) pbSendPhone else bNext),
            150L,
            150L,
            onEnd
        )
    }


    /**
     * The adapter gets its data before the content is revealed, so the list never shows up empty
     * after loading.
     */
    private fun refreshProfileFields(fields: List<ProfileFieldPresModel>) {
        profileFieldsRecyclerViewAdapter.setData(fields)
        showContent(value = true)
    }

    /**
     * true hides the loader and shows the scroll content together with the next-button container;
     * false does the opposite. The two branches always list the same views with their roles
     * swapped.
     */
    private fun showContent(value: Boolean) {
        goneAndShowAnimation(
            goneViews = if (value) listOf(vgFullScreenLoader) else listOf(vgContent, vgNextButtonContainer),
            visibleViews = if (value) listOf(vgContent, vgNextButtonContainer) else listOf(vgFullScreenLoader)
        )
    }

    /**
     * The view model decides when the next button is enabled, typically from the checkbox and
     * field state it holds; the screen only applies its decision.
     */
    private fun setNextButtonEnabled(enabled: Boolean) {
        bNext?.isEnabled = enabled
    }

    /**
     * A checked drawable means accepted, and an empty stroked oval means not accepted.
     * refreshAcceptProcessingState below uses the same pair.
     */
    private fun refreshAcceptAgreementState(accepted: Boolean) {
        if (accepted)
            ivAgreementChecker?.setImageResource(ru.velnevan.base.R.drawable.ic_checkbox_checked)
        else
            ivAgreementChecker?.setImageResource(ru.velnevan.base.R.drawable.oval_stroke_2_3c3c3c)
    }

    private fun refreshAcceptProcessingState(accepted: Boolean) {
        if (accepted)
            ivProcessingChecker?.setImageResource(ru.velnevan.base.R.drawable.ic_checkbox_checked)
        else
            ivProcessingChecker?.setImageResource(ru.velnevan.base.R.drawable.oval_stroke_2_3c3c3c)
    }

    private fun setToolbarTitle(title: String) {
        tvToolbarTitle?.text = title
    }

    private fun setSubTitleVisibility(visible: Boolean) {
        // goneIf hides the view when its condition holds, so the visible flag is negated here.
        tvSubTitle?.goneIf(!visible)
    }

    private fun setDataNotSameButtonVisibility(visible: Boolean) {
        bWrongData?.goneIf(!visible)
    }

    private fun changeFieldValue(code: String, value: String) {
        profileFieldsRecyclerViewAdapter.refreshFieldValue(code, value)
    }

    /**
     * Only the gender and birthday codes open a picker; a tap on any other code does nothing.
     */
    private fun onProfileFieldClicked(code: String, loadedFields: List<ProfileField>) {
        when (code) {
            ProfileFieldCode.GENDER.value -> {
                // first throws if loadedFields has no field with this code, so the event must
                // carry the field that was tapped.
                val fields = loadedFields.first { it.code == code }
                val items = fields.items
                // A gender field with null or empty items opens no popup.
                if (!items.isNullOrEmpty()) {
                    val title = fields.name.orEmpty()
                    SinglePickerDrumPopup
                        .newInstance(
                            title = title,
                            accentButtonText = translationInteractor.findTranslationInCache("popup.select.item.save")
                        ).also { screen ->
                            val models = items.map { DrumRecyclerViewAdapter.Model.Value(it.name, it.id) }
                            // Each item's display name and id become a drum row; the popup takes
                            // the 3 as its second argument.
                            screen.setDialogItemList(models, 3)
                            // The chosen value is tracked first and then handed to the view model
                            // together with the field code.
                            screen.setOnConfirm { drumPickerModel ->
                                AnalyticalService.trackEvent(
                                    eventName = MetricType.SCREEN_REGISTRATION.value,
                                    eventKey = MetricType.KEY_GENDER_SELECTION.value,
                                    eventContent = drumPickerModel.value
                                )
                                viewModel.changeFieldValue(code, drumPickerModel)
                            }
                        }.run { screensManager.showScreen(this) }
                }
            }
            // The birthday picker allows dates from 100 years before today up to today, and it
            // opens on today's date, so a future date cannot be picked.
            ProfileFieldCode.BIRTHDAY.value -> {
                // Both texts come from the translation cache under fixed keys.
                val title = translationInteractor.findTranslationInCache("select.birthday.title")
                val buttonText = translationInteractor.findTranslationInCache("birthday.select.button")
                DatePickerPopup.newInstance(
                    title = title,
                    buttonText = buttonText,
                    datePicker = DatePicker(
                        startDate = LocalDate.now().minusYears(100),
                        endDate = LocalDate.now(),
                        currentDate = LocalDate.now()
                    ),
                ).also { screen ->
                    screen.onDateSelected = { date ->
                        viewModel.changeFieldValue(code, date)
                    }
                }.run { screensManager.showScreen(this) }
            }
        }
    }

    /**
     * Tapping wrong data only opens LeadToEsiaPopup; nothing is sent to the view model.
     */
    private fun onWrongDataClicked() {
        screensManager.showScreen(LeadToEsiaPopup())
    }

    /**
     * Tracks the terms-of-use event and then opens the documents screen for the registration
     * source, with null as its second argument.
     */
    private fun showDocuments() {
        AnalyticalService.trackEvent(
            eventName = MetricType.SCREEN_REGISTRATION.value,
            eventKey = MetricType.KEY_TERMS_OF_USE.value,
            eventContent = "-"
        )
        screensManager.showScreen(DocumentsScreen.newInstance(DocumentsSource.REGISTRATION.value, null))
    }

    /**
     * The phone comes from the ConfirmPhone event, not from this screen's arguments.
     */
    private fun showConfirmPhone(phone: String) {
        screensManager.showScreen(ConfirmPhoneRegistrationScreen.newInstance(phone = phone))
    }

    private fun showNextScreen() {
        // The OMS flavor adds region selection on top of the current stack. The other two flavors
        // first trim the stack down to this screen and then open PIN creation.
        when (flavorsProvider.getFlavor()) {
            Flavor.OMS -> screensManager.showScreen(SelectRegionRegistrationScreen())
            Flavor.DOCTOR_NEAR, Flavor.FRANCHISE -> {
                // Drops the screens stacked above this one (inclusive = false keeps it), so the
                // PIN screen opens directly on top of it.
                screensManager.closeUntil(ProfileCheckRegistrationScreen::class.java, inclusive = false)
                screensManager.showScreen(CreatePinCodeScreen())
            }
        }
    }

    /**
     * finishAffinity finishes this activity and the activities below it in the task that share its
     * affinity. A new MainActivity is then started from the finishing activity, so registration is
     * not resumed.
     */
    override fun onBackPressed() {
        // Сбросили состояние всех экранов и показываем MainActivity
        activity?.finishAffinity()
        activity?.let {
            it.startActivity(Intent(it, MainActivity::class.java))
        }
    }
}
