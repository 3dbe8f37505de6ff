/*
 * Lets the user type a promo code and confirm it, while the view model decides everything and this
 * screen only mirrors its output. Each text edit goes to the view model. It answers through
 * screenState with either a check loader or a success or error icon. It also sends separate
 * streams that enable the Next button and swap it with its own loader. A CloseScreen event pops
 * the top screen. Views are looked up before the observers are attached, so the observer callbacks
 * find the fields already set.
 */
package ru.velnevan.app.ui.activate_product

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.utils.showSoftwareKeyboard
import ru.velnevan.utils.visible
import ru.velnevan.views.EditTextWithTitleDrView
import ru.velnevan.views.LoaderDrView

class ActivateProductScreen : MvvmScreen<ActivateProductViewModel>(R.layout.s_activate_product) {

    override val viewModel: ActivateProductViewModel by viewModel()

    private var bBack: ImageView? = null
    private var etPromoCode: EditTextWithTitleDrView? = null
    private var bNext: TextView? = null
    private var pbNext: LoaderDrView? = null
    private var ivCheckPromoCodeResult: ImageView? = null
    private var pbCheckPromoCode: LoaderDrView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        etPromoCode = view.findViewById(R.id.etPromoCode)
        bNext = view.findViewById(R.id.bNext)
        pbCheckPromoCode = view.findViewById(R.id.pbCheckPromoCode)
        ivCheckPromoCodeResult = view.findViewById(R.id.ivCheckPromoCodeResult)
        pbNext = view.findViewById(R.id.pbNext)

        bNext?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }

        // Focus and keyboard are raised at once so typing can start immediately. If the composite
        // view exposes no input, neither the keyboard nor the text listener is set up.
        etPromoCode?.input?.let { editText ->
            editText.requestFocus()
            showSoftwareKeyboard(editText)
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    text: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    text: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                // Forwards the whole text after every edit, so the view model sees each
                // intermediate value, not just the finished code.
                override fun afterTextChanged(s: Editable?) {
                    viewModel.onPromoCodeChanged(s.toString())
                }
            })
        }

        bNext?.setOnClickListener {
            // The view-model call is handed to hideSoftwareKeyboard as a lambda rather than made
            // directly, so when it runs depends on that helper.
            hideSoftwareKeyboard { viewModel.onNextButtonClicked() }
        }

        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> showCheckPromoCodeLoader()
                is ScreenState.Content -> showCheckPromoCodeResult(state.item)
            }
        }
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.CloseScreen -> screensManager.closeTopScreen()
            }
        }
        observe(viewModel.setNextButtonEnabled) { enabled -> setNextButtonEnabled(enabled) }
        observe(viewModel.setNextStepLoaderVisible) { isLoaderVisible ->
            setNextStepLoaderVisible(isLoaderVisible)
        }
    }

    private fun showCheckPromoCodeLoader() {
        pbCheckPromoCode?.visible()
        ivCheckPromoCodeResult?.gone()
    }

    /**
     * true selects ic_success and false selects ic_error. The image is set before the 150 ms
     * cross-fade away from the loader, so the icon appears already updated.
     */
    private fun showCheckPromoCodeResult(result: Boolean) {
        ivCheckPromoCodeResult?.setImageResource(
            if (result) ru.velnevan.base.R.drawable.ic_success else ru.velnevan.base.R.drawable.ic_error
        )
        goneAndShowAnimation(listOf(pbCheckPromoCode), listOf(ivCheckPromoCodeResult), 150, 150)
    }

    fun setNextButtonEnabled(enabled: Boolean) {
        bNext?.isEnabled = enabled
    }

    /**
     * Swaps the button and its loader. With true, bNext fades out and pbNext fades in, each over
     * 150 ms. With false the roles reverse. The optional callback runs when the animation ends.
     */
    private fun setNextStepLoaderVisible(
        isLoaderVisible: Boolean,
        onAnimationComplete: () -> Unit = { }
    ) {
        goneAndShowAnimation(
            goneViews = listOf(if (isLoaderVisible) bNext else pbNext),
            visibleViews = listOf(if (isLoaderVisible) pbNext else bNext),
            goneDuration = 150,
            visibleDuration = 150,
            onAnimationEndCallback = onAnimationComplete
        )
    }
}
