/*
 * Bottom sheet that shows a call prompt for one call card id. The id travels in the fragment
 * arguments, is read lazily and is passed to the view model as its Koin parameter. initView binds
 * the views and observes the view model's screen state. Loading shows the loader, while Content
 * fills the texts, toggles the optional parts and hides the loader again. Tapping the call icon
 * hands the phone number back to the view model through onCall.
 */
package ru.velnevan.app.ui.call_popup

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setHtmlText
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView

class CallPopup : MvvmBottomSheetFragment<CallViewModel>() {

    // region Views
    private var bClose: DrImageView? = null
    private var bAmbulanceCall: AppCompatImageView? = null
    private var vgContent: LinearLayout? = null
    private var tvTitle: TranslatableTextDrView? = null
    private var tvSubTitle: TranslatableTextDrView? = null
    private var tvDescription: TranslatableTextDrView? = null
    private var tvButton: TranslatableTextDrView? = null
    private var vgFullScreenLoader: LoaderDrView? = null
    // endregion

    override val contentLayoutId = R.layout.p_call
    /**
     * Lazy, so the arguments are read on first use, after newInstance has set them. It is null
     * when there are no arguments, and getLong yields 0 when the key is absent.
     */
    private val callCardId by lazy { arguments?.getLong(ARG_ID) }
    override val viewModel: CallViewModel by viewModel { parametersOf(callCardId) }

    override fun initView(view: View, savedInstanceState: Bundle?) = with(view) {
        // region View initialization
        tvTitle = findViewById(R.id.tvTitle)
        bClose = findViewById(R.id.bClose)
        tvSubTitle = findViewById(R.id.tvSubTitle)
        tvDescription = findViewById(R.id.tvDescription)
        bAmbulanceCall = findViewById(R.id.bAmbulanceCall)
        tvButton = findViewById(R.id.tvButton)
        vgContent = findViewById(R.id.vgContent)
        vgFullScreenLoader = findViewById(R.id.vgFullScreenLoader)
        // endregion

        bClose?.setOnClickListener { onBackPressed() }

        // Inside with(view), a bare this is the view, so the fragment is named explicitly as the
        // observer.
        this@CallPopup.observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> showLoader()
                is ScreenState.Content -> showCallPopupText(state.item)
            }
        }
    }

    private fun showLoader() {
        goneAndShowAnimation(
            goneViews = emptyList(),
            visibleViews = listOf(vgFullScreenLoader)
        )
    }

    /**
     * The subtitle hides when it is empty, and the call icon and button text hide together when
     * there is no phone. refreshPeekHeight runs last, after every visibility change above.
     */
    private fun showCallPopupText(model: CallPresModel) {
        tvTitle?.setHtmlText(model.title)
        tvSubTitle?.setHtmlText(model.subTitle)
        tvDescription?.setHtmlText(model.description)
        tvButton?.setHtmlText(model.buttonText)
        tvSubTitle?.goneIf(model.subTitle.isNullOrEmpty())
        bAmbulanceCall?.goneIf(model.phone.isNullOrEmpty())
        tvButton?.goneIf(model.phone.isNullOrEmpty())
        // The listener is replaced on each Content state; a null phone makes the tap do nothing.
        bAmbulanceCall?.setOnClickListener {
            model.phone?.let { phone ->
                viewModel.onCall(phone)
            }
        }
        goneAndShowAnimation(
            goneViews = listOf(vgFullScreenLoader),
            visibleViews = emptyList()
        )
        refreshPeekHeight()
    }

    companion object {

        private const val ARG_ID = "ARG_ID"

        /**
         * Stores the id under ARG_ID, the key that callCardId reads back.
         */
        fun newInstance(id: Long) = CallPopup().apply {
            arguments = bundleOf(ARG_ID to id)
        }
    }
}
