/*
 * Screen for entering a promo code. It reads a product id, a bank card id and an id list from its
 * arguments and passes them to the view model. It forwards every text change to the view model and
 * shows the view model's streams as a loader, a result icon, error text and the accept button's
 * enabled state. When the view model emits a chosen code, the screen hands it to onPromoCodeSelect
 * and closes itself.
 */
package ru.velnevan.app.ui.enter_promo_code

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.visible
import ru.velnevan.views.EditTextWithTitleDrView
import ru.velnevan.views.LoaderDrView

class EnterPromoCodeScreen: MvvmScreen<EnterPromoCodeViewModel>(R.layout.s_enter_promo_code) {

    // Non-positive ids are treated as absent
    private val productId: Long? by lazy { arguments?.getLong(ARG_PRODUCT_ID)?.takeIf { it > 0 } }
    private val bankCardId: Long? by lazy { arguments?.getLong(ARG_BANK_CARD_ID)?.takeIf { it > 0 } }
    /**
     * Null only when the arguments or the array are missing; a stored empty array gives an empty
     * list.
     */
    private val emcIds: List<Long>? by lazy { arguments?.getLongArray(ARG_EMD_IDS)?.toList() }

    /**
     * The lazy ids are read on first access to the view model, so arguments must be set by then.
     * For example, a stored product id of 0 reaches the view model as null.
     */
    override val viewModel: EnterPromoCodeViewModel by viewModel { parametersOf(productId, bankCardId, emcIds) }

    private var bBack: ImageView? = null
    private var etPromoCode: EditTextWithTitleDrView? = null
    private var bAccept: TextView? = null
    private var pbCheckPromoCode: LoaderDrView? = null
    private var ivCheckPromoCodeResult: ImageView? = null
    private var tvError: TextView? = null

    /**
     * Defaults to a no-op, so a selection with no callback set only closes the screen.
     */
    var onPromoCodeSelect: (promoCode: String) -> Unit = {}

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        etPromoCode = view.findViewById(R.id.etPromoCode)
        bAccept = view.findViewById(R.id.bAccept)
        pbCheckPromoCode = view.findViewById(R.id.pbCheckPromoCode)
        ivCheckPromoCodeResult = view.findViewById(R.id.ivCheckPromoCodeResult)
        tvError = view.findViewById(R.id.tvError)

        bAccept?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }

        etPromoCode?.input?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The title appears only while the field has text and is cleared to null when it
                // empties. Every edit, clearing included, still reaches the view model.
                etPromoCode?.setTitleTranslationCode(if (s.toString().isNotEmpty()) "enter.promocode.code.hint" else null)
                viewModel.onPromoCodeChanged(s.toString())
            }
        })

        bAccept?.setOnClickListener {
            // Tracked on every tap, before the view model checks the code, with "-" as the value.
            AnalyticalService.trackEvent(MetricType.SCREEN_PAYMENT.value, MetricType.KEY_SUCCESS_PROMO_CODE.value, "-")

            viewModel.acceptPromoCode()
        }

        // CodeLoader shows the spinner and hides the icon. CodeResult hides only the icon and
        // leaves the spinner as it is.
        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.CodeLoader -> showCheckPromoCodeLoader()
                is ScreenEvent.CodeResult -> hideCheckPromoCodeResult()
            }
        }
        observe(viewModel.showCheckPromoCodeResult) { showCheckPromoCodeResult(it) }
        observe(viewModel.setNextButtonEnabled) { setNextButtonEnabled(it) }
        observe(viewModel.setError) { setError(it) }
        observe(viewModel.onPromoCodeSelect) { promoCodeSelect(it) }
    }

    private fun promoCodeSelect(promoCode: String) {
        // The callback runs before the screen is closed.
        onPromoCodeSelect(promoCode)
        screensManager.closeTopScreen()
    }

    private fun showCheckPromoCodeLoader() {
        pbCheckPromoCode?.visible()
        ivCheckPromoCodeResult?.gone()
    }

    private fun showCheckPromoCodeResult(isCodeCorrect: Boolean) {
        ivCheckPromoCodeResult?.setImageResource(
            if (isCodeCorrect) ru.velnevan.base.R.drawable.ic_success else ru.velnevan.base.R.drawable.ic_error
        )
        // The image is set first, so the icon fades in already showing the right result while the
        // spinner is hidden, with 150 ms timings.
        goneAndShowAnimation(listOf(pbCheckPromoCode), listOf(ivCheckPromoCodeResult), 150L, 150L)
    }

    private fun hideCheckPromoCodeResult() {
        ivCheckPromoCodeResult?.gone()
    }

    private fun setNextButtonEnabled(isEnabled: Boolean) {
        bAccept?.isEnabled = isEnabled
    }

    private fun setError(error: String?) {
        tvError?.text = error
        // A null error hides the view. An empty string still leaves it visible, with no text.
        tvError?.goneIf(error == null)
    }

    companion object {

        private const val ARG_PRODUCT_ID = "ARG_PRODUCT_ID"
        private const val ARG_BANK_CARD_ID = "ARG_BANK_CARD_ID"
        private const val ARG_EMD_IDS = "ARG_EMD_IDS"

        fun newInstance(productId: Long, bankCardId: Long, emcIds: List<Long>): EnterPromoCodeScreen = EnterPromoCodeScreen().apply {
            // A bundle is built only if the instance has no arguments yet. Zero or negative ids
            // are later read as absent, so newInstance(0, 7, emptyList()) yields a null product,
            // bank card 7 and an empty list.
            arguments = arguments ?: Bundle().apply {
                putLong(ARG_PRODUCT_ID, productId)
                putLong(ARG_BANK_CARD_ID, bankCardId)
                putLongArray(ARG_EMD_IDS, emcIds.toLongArray())
            }
        }
    }
}
