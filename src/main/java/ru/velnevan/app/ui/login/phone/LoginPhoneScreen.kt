/*
 * Shows the phone-number login step: the user picks a language or country, types a masked phone
 * number and either continues to the code step or goes to the ESIA registration screen. initView
 * binds the views, styles them from the palette and wires their clicks. It then subscribes to the
 * view model's state, events and flags. Every change of the phone text goes through a
 * MaskedTextChangedListener into viewModel.onPhoneChanged, and viewModel.login is started from the
 * Next button. The view model's answers come back through the observers, which swap the mask,
 * toggle the loader and controls, or open the next screen.
 */
package ru.velnevan.app.ui.login.phone

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat

import com.redmadrobot.inputmask.MaskedTextChangedListener

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.login.code.LoginCodeScreen
import ru.velnevan.app.ui.registration.esia.EsiaRegistrationScreen
import ru.velnevan.app.ui.select_country.SelectCountryPopup
import ru.velnevan.app.ui.select_language.SelectLanguagePopup
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.changeCursorDrawable
import ru.velnevan.utils.dp
import ru.velnevan.utils.getColorCompat
import ru.velnevan.utils.getDrawableCompat
import ru.velnevan.utils.goneAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.utils.parseColor
import ru.velnevan.utils.setHtmlText
import ru.velnevan.utils.showAnimation
import ru.velnevan.utils.stripUnderlines
import ru.velnevan.views.TranslatableTextDrView

class LoginPhoneScreen : MvvmScreen<LoginViewModel>(R.layout.s_login_phone) {

    companion object {

        /**
         * Bundle key read back in initView to decide between the back button and the left language
         * label.
         */
        private const val ARG_SHOW_BACK_BUTTON = "ARG_SHOW_BACK_BUTTON"
        /**
         * Mask in the input-mask library syntax, where bracketed zeros are digit slots;
         * changePhoneMask falls back to it whenever no country mask is supplied.
         */
        private const val DEFAULT_PHONE_MASK = "+7 ([000]) [000]-[00]-[00]"

        /**
         * Creates new instance of the screen with arguments.
         */
        fun newInstance(showBackButton: Boolean = false): LoginPhoneScreen =
            LoginPhoneScreen().apply {
                // Keeps a bundle the instance already has and only creates a new one holding the
                // flag when arguments is null.
                arguments = arguments ?: Bundle().apply {
                    putBoolean(ARG_SHOW_BACK_BUTTON, showBackButton)
                }
            }
    }


    private var vgToolbar: ViewGroup? = null
    private var bBack: ImageView? = null
    private var tvSelectedLanguageLeft: TextView? = null
    private var tvSelectedLanguageRight: TextView? = null
    private var bPhone: ImageView? = null

    private var etPhone: EditText? = null
    private var tvCountry: TextView? = null

    private var tvAgreements: TextView? = null
    private var pbLogin: View? = null

    private var bNext: TextView? = null
    private var bLogInEsia: TranslatableTextDrView? = null

    override val viewModel: LoginViewModel by viewModel()
    private val translationInteractor: TranslationInteractor by inject()

    /**
     * Both strings are looked up once, when the screen object is built, and are combined by
     * getSpannableString in initView.
     */
    private val fullText = translationInteractor.findTranslationInCache("welcome.button.esia.1")
    private val changeText = translationInteractor.findTranslationInCache("welcome.button.esia.2")


    /**
     * Colours the first occurrence of change inside full, then recolours a fixed slice of that
     * occurrence. If change is missing, indexOf gives -1 and setSpan throws, which the caller in
     * initView catches.
     */
    private fun getSpannableString(change: String, full: String): SpannableString {
        val spannable = SpannableString(full)
        val startIndex = full.indexOf(change)
        val endIndex = startIndex + change.length
        spannable.setSpan(ForegroundColorSpan(parseColor("#0167B4")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The offsets are counted from the start of change, so change must be at least 9
        // characters long or setSpan throws for a range past its end.
        spannable.setSpan(ForegroundColorSpan(parseColor("#EE2F53")), startIndex+3, startIndex+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /**
     * Holds the listener currently attached to etPhone so changePhoneMask can detach it before
     * installing one for a new mask.
     */
    private var phoneChangedMaskedListener: MaskedTextChangedListener? = null

    /**
     * Receives the library's callback on every text change. It forwards the full formatted field
     * text, not extractedValue, together with whether every mask slot is filled.
     */
    private val phoneChangedListener = object : MaskedTextChangedListener.ValueListener {
        override fun onTextChanged(
            maskFilled: Boolean,
            extractedValue: String,
            formattedValue: String,
        ) {
            // A completely filled number first hides the keyboard and reports to the view model
            // only from the callback passed to hideSoftwareKeyboard. A partial number is reported
            // at once with maskFilled false.
            if (maskFilled) {
                this@LoginPhoneScreen.hideSoftwareKeyboard {
                    viewModel.onPhoneChanged(
                        phone = etPhone?.text.toString(),
                        maskFilled = true
                    )
                }
            } else {
                viewModel.onPhoneChanged(
                    phone = etPhone?.text.toString(),
                    maskFilled = false
                )
            }
        }
    }


    override fun initView(view: View) {
        vgToolbar = view.findViewById(R.id.vgToolbar)
        bBack = view.findViewById(R.id.bBack)
        tvSelectedLanguageLeft = view.findViewById(R.id.tvSelectedLanguageLeft)
        tvSelectedLanguageRight = view.findViewById(R.id.tvSelectedLanguageRight)
        bPhone = view.findViewById(R.id.bPhone)
        etPhone = view.findViewById(R.id.etPhone)
        tvCountry = view.findViewById(R.id.tvCountry)
        tvAgreements = view.findViewById(R.id.tvAgreements)
        pbLogin = view.findViewById(R.id.pbLogin)
        bNext = view.findViewById(R.id.bNext)
        bLogInEsia = view.findViewById(R.id.bLogInEsia)

        // Any exception while building the span, such as translations that do not contain the
        // highlighted part, leaves the ESIA button with empty text instead of failing initView.
        bLogInEsia?.text = try { getSpannableString(changeText, fullText) } catch (e: java.lang.Exception) { "" }

        bNext?.setThemeBackground(
            enabledColorCode = ColorCodes.LEAD2,
            disabledColorCode = ColorCodes.COAL2
        )

        tvCountry?.apply {
            // The state set is empty, so it matches every view state and the ripple is drawn
            // regardless of pressed, focused or disabled state.
            val selectableItemBackground = StateListDrawable()
            selectableItemBackground.addState(
                intArrayOf(),
                RippleDrawable(
                    // press color
                    ColorStateList.valueOf(
                        ColorUtils.setAlphaComponent(
                            PaletteUtils.findColor(context, ColorCodes.LEAD2), 51 // 20%
                        )
                    ),
                    GradientDrawable().apply {
                        // Rounded white base layer under the ripple, with a 4 dp corner radius
                        // converted to pixels.
                        cornerRadius = dp(4, context).toFloat()
                        setColor(getColorCompat(context, android.R.color.white))
                    },
                    null
                )
            )
            background = selectableItemBackground
        }

        // Tints the primary cursor drawable with the palette's LEAD2 colour and installs it as the
        // field's cursor.
        etPhone?.apply {
            val color = PaletteUtils.findColor(context, ColorCodes.LEAD2)
            val cursor = getDrawableCompat(context, ru.velnevan.base.R.drawable.cursor_primary)
            val wrapDrawable = DrawableCompat.wrap(cursor)
            DrawableCompat.setTint(wrapDrawable, color)
            changeCursorDrawable(
                editText = this,
                drawable = cursor
            )
        }

        // Missing arguments are treated as false.
        val showBackButton = arguments?.getBoolean(ARG_SHOW_BACK_BUTTON) ?: false
        // bBack and the right language label share one condition and the left label has the
        // opposite one, so which set of toolbar views is hidden flips with showBackButton.
        bBack?.goneIf(!showBackButton)
        tvSelectedLanguageLeft?.goneIf(showBackButton)
        tvSelectedLanguageRight?.goneIf(!showBackButton)

        bBack?.setOnClickListener {
            AnalyticalService.trackEvent(MetricType.SCREEN_ENTER_PHONE.value, MetricType.KEY_EXIT.value, "-")

            screensManager.closeTopScreen()
        }

        // Выбор языка
        tvSelectedLanguageLeft?.setOnClickListener { selectLanguage() }
        tvSelectedLanguageRight?.setOnClickListener { selectLanguage() }

        // Показ телефона технической поддержки
        bPhone?.setOnClickListener {
            viewModel.showSupportPhones()
        }

        // инициализация маски
        changePhoneMask(mask = null, countryCode = "")

        // Выбор страны
        tvCountry?.setOnClickListener { selectCountry() }

        // Only starts the login. The outcome arrives through the screenState, screenEvent and flag
        // observers below.
        bNext?.setOnClickListener { viewModel.login() }

        bLogInEsia?.setOnClickListener {
            screensManager.showScreen(EsiaRegistrationScreen.newInstance(showBackButton = true))
        }

        // Наблюдаемые
        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> {
                    setLoginLoaderVisibility(isVisible = it.visible)
                }

                is ScreenState.Content -> {
                    // A content state swaps in the country's mask and code and, when a name is
                    // present, updates the country label. This clears whatever number the user had
                    // typed.
                    changePhoneMask(it.phoneMask, it.phoneCode, it.name)
                }
            }
        }
        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.LoginCode -> {
                    showLoginCodeScreen(it.phone, it.code)
                }

                is ScreenEvent.CloseScreen -> {
                    screensManager.closeTopScreen()
                }
            }
        }
        observe(viewModel.setUiBlocked, ::setUiBlocked)
        observe(viewModel.refreshSelectedLanguage, ::refreshSelectedLanguage)
        observe(viewModel.setNextButtonEnabled, ::setNextButtonEnabled)
        observe(viewModel.textAgreements, ::textAgreements)

        // The enter event is sent on each initView call, after all observers are registered.
        AnalyticalService.trackEvent(MetricType.SCREEN_ENTER_PHONE.value, MetricType.KEY_ENTER.value, "-")
    }

    /**
     * Данный метод устанавливает тект соглашения
     * Переданный текст проходит парсинг для получения HTML разметки,
     * это необходимо для поддержки выделения цветом текста и ссылки
     * @param text текст соглашения для которого необходимо получить HTML разметку
     */
    private fun textAgreements(text: String?) {
        // The link colour and stripUnderlines are applied after the HTML text, so they act on the
        // link spans this call creates. The link colour is skipped while the screen has no
        // context.
        tvAgreements?.setHtmlText(text)
        tvAgreements?.movementMethod = LinkMovementMethod.getInstance()
        context?.let {
            tvAgreements?.setLinkTextColor(
                PaletteUtils.findColor(it, ColorCodes.LEAD2)
            )
        }
        tvAgreements?.stripUnderlines()
    }

    private fun setLoginLoaderVisibility(isVisible: Boolean, onEnd: () -> Unit = {}) {
        if (isVisible) {
            showAnimation(listOf(pbLogin), 150, onEnd)
        } else {
            goneAnimation(listOf(pbLogin), 150, onEnd)
        }
    }

    /**
     * Locks or unlocks only the phone field, country picker, support phone button and Next button.
     * The language labels and the back button stay clickable.
     */
    private fun setUiBlocked(blocked: Boolean) {
        etPhone?.isEnabled = !blocked
        tvCountry?.isEnabled = !blocked
        bPhone?.isEnabled = !blocked
        bNext?.isEnabled = !blocked
    }

    private fun refreshSelectCountry(name: String? = null) {
        tvCountry?.text = name
    }

    /**
     * The old listener is removed before the field is cleared, so that clearing does not reach it.
     * The new listener is attached before setText(countryCode), so the prefix is formatted by the
     * new mask and reported to the view model through phoneChangedListener. Every call also hides
     * the login loader.
     */
    private fun changePhoneMask(
        mask: String?,
        countryCode: String? = null,
        name: String? = null,
    ) {
        // A null name leaves the current country label untouched, as in the first call from
        // initView.
        name?.let {
            refreshSelectCountry(name)
        }
        etPhone?.apply {
            phoneChangedMaskedListener?.let { removeTextChangedListener(it) }
            setText("")
            phoneChangedMaskedListener =
                MaskedTextChangedListener(
                    mask ?: DEFAULT_PHONE_MASK,
                    this,
                    phoneChangedListener
                )
            addTextChangedListener(phoneChangedMaskedListener)
            setText(countryCode)
        }
        setLoginLoaderVisibility(false)
    }

    private fun refreshSelectedLanguage(code: String) {
        tvSelectedLanguageLeft?.text = code
        tvSelectedLanguageRight?.text = code
    }

    private fun setNextButtonEnabled(isEnabled: Boolean) {
        bNext?.isEnabled = isEnabled
        // The analytics event is sent on every emission of true, not only on the first change from
        // disabled to enabled.
        if (isEnabled) {
            AnalyticalService.trackEvent(MetricType.SCREEN_ENTER_PHONE.value, MetricType.KEY_ENTERING_PHONE_NUMBER.value, "-")
        }
    }

    private fun selectLanguage() {
        screensManager.showScreen(SelectLanguagePopup().apply {
            // Selecting a language only records analytics here. The labels change when the view
            // model emits refreshSelectedLanguage.
            onLanguageSelected = { lang ->
                AnalyticalService.trackEvent(MetricType.SCREEN_ENTER_PHONE.value, MetricType.KEY_LANGUAGE_SELECTION.value, lang)
            }
        })
    }

    private fun selectCountry() {
        screensManager.showScreen(SelectCountryPopup().apply {
            // After logging, the chosen country's mask, code and name replace the current ones
            // through changePhoneMask.
            onCountrySelected = { country ->
                AnalyticalService.trackEvent(MetricType.SCREEN_ENTER_PHONE.value, MetricType.KEY_COUNTRY_SELECTION.value, country.name)

                changePhoneMask(
                    mask = country.mask,
                    countryCode = country.code,
                    name = country.name
                )
            }
        })
    }

    private fun showLoginCodeScreen(phone: String, code: String?) {
        // The Next event is logged when the view model emits LoginCode, after a successful login
        // request, not at the moment of the click.
        AnalyticalService.trackEvent(MetricType.SCREEN_ENTER_PHONE.value, MetricType.KEY_BUTTON_NEXT.value, "-")

        screensManager.showScreen(
            screen = LoginCodeScreen.newInstance(phone = phone, code = code)
        )
    }
}
