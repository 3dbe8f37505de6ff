/*
 * Shows a bottom sheet that confirms an order with a caller-supplied title and offers a quiz.
 * newInstance stores the title in the fragment arguments, and the lazy title property reads it
 * back for both the text view and the view model factory. initView binds the views and wires three
 * buttons: one logs a start event and opens a link taken from cached translations, one logs a
 * decline and closes the sheet, and one only closes it.
 */
package ru.velnevan.app.ui.order_success

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.utils.ScreenUtils
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView

class OrderSuccessPopup : MvvmBottomSheetFragment<OrderSuccessViewModel>() {
    /**
     * The title is passed to Koin as a definition parameter when the view model is first created.
     */
    override val viewModel: OrderSuccessViewModel by viewModel { parametersOf(title) }

    override val contentLayoutId: Int = R.layout.p_order_success

    private val translationInteractor: TranslationInteractor by inject()

    /**
     * Read once on first use; falls back to an empty string when the argument is absent or null,
     * and is null only when no arguments bundle was set.
     */
    private val title: String? by lazy {
        arguments?.getString(ARG_TITLE, "")
    }

    /**
     * These stay null until initView looks them up by id, so every use goes through safe calls.
     */
    private var tvText: TranslatableTextDrView? = null
    private var bOk: TranslatableTextDrView? = null
    private var bSkip: TranslatableTextDrView? = null
    private var bClose: DrImageView? = null

    override fun initView(v: View, savedInstanceState: Bundle?) {
        tvText = v.findViewById(R.id.tvText)
        bOk = v.findViewById(R.id.bOk)
        bSkip = v.findViewById(R.id.bSkip)
        bClose = v.findViewById(R.id.bClose)

        tvText?.text = title
        bOk?.setOnClickListener {
            AnalyticalService.trackEvent(
                MetricType.QUIZ.value,
                MetricType.KEY_START.value,
                ""
            )
            // The link target is the value of this translation key, looked up only in the cache.
            ScreenUtils.linkHandler(
                it.context,
                translationInteractor.findTranslationInCache("quiz.button.deeplink")
            )
        }

        bSkip?.setOnClickListener {
            AnalyticalService.trackEvent(
                MetricType.QUIZ.value,
                MetricType.KEY_NOT_NOW.value,
                ""
            )
            screensManager.closeTopScreen()
        }

        // Unlike skip, closing records no analytics event.
        bClose?.setOnClickListener {
            screensManager.closeTopScreen()
        }
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"

        fun newInstance(title: String?): OrderSuccessPopup =
            OrderSuccessPopup().apply {
                arguments = bundleOf(
                    ARG_TITLE to title
                )
            }
    }
}
