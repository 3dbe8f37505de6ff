/*
 * Bottom sheet where the user types a free-text reason for an order and sends it. Text edits and
 * the send button are forwarded to DenoteReasonViewModel, which answers through LiveData.
 * buttonEnable gates the send button, setLoaderVisibility swaps the button for a loader, and a
 * Close event returns the screen stack to MainScreen. The order id travels from the fragment
 * arguments into the Koin parameters.
 */
package ru.velnevan.app.ui.denote_reason

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.velnevan.app.R
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.TranslatedEditTextDrView

class DenoteReasonPopup :
    MvvmBottomSheetFragment<DenoteReasonViewModel>() {

    companion object {
        private const val ARG_ORDER_ID = "ARG_ORDER_ID"        
        
        /**
         * The order id is stored in a new Bundle when the fragment has no arguments yet, which is
         * the case right after construction.
         */
        fun newInstance(orderId: Long): DenoteReasonPopup {
            return DenoteReasonPopup().apply {
                val bundle = arguments ?: Bundle().apply {
                    putLong(ARG_ORDER_ID, orderId)
                }
                arguments = bundle
            }
        }        
    }
    
    override val contentLayoutId = R.layout.p_denote_reason
    
    private var lvContent: LinearLayout? = null
    private var etAnswer: TranslatedEditTextDrView? = null
    private var bSend: TranslatableTextDrView? = null
    private var pbSend: LoaderDrView? = null
    
    /**
     * It is read lazily, so the arguments are first touched when the view model is created;
     * Bundle.getLong yields 0 if the key is absent.
     */
    private val orderId by lazy { arguments?.getLong(ARG_ORDER_ID) }
    
    /**
     * The order id is passed as a Koin parameter, and the module's get() for orderId picks it up.
     */
    private val koinViewModel by viewModel<DenoteReasonViewModel> {
        parametersOf(orderId)
    }

    override val viewModel: DenoteReasonViewModel get() = koinViewModel

    override fun initView(view: View, savedInstanceState: Bundle?) {
        lvContent = view.findViewById(R.id.lvContent)
        etAnswer = view.findViewById(R.id.etAnswer)
        bSend = view.findViewById(R.id.bSend)
        pbSend = view.findViewById(R.id.pbSend)

        bSend?.setOnClickListener {
            viewModel.answer()
        }

        // Every edit sends the whole current text for validation; the view model decides whether
        // the send button is enabled.
        etAnswer?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.checkAnswer(etAnswer?.text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // The observers are registered after the views are bound, because their callbacks use
        // bSend and pbSend.
        viewModel.apply {
            observe(screenEvent) {
                when (it) {
                    is ScreenEvent.Close -> {
                        closeScreen()
                    }
                }
            }

            observe(buttonEnable, this@DenoteReasonPopup::buttonEnable)
            observe(setLoaderVisibility, this@DenoteReasonPopup::setLoaderVisibility)
        }        
    }

    fun buttonEnable(value: Boolean) {
        bSend?.isEnabled = value
    }

    /**
     * With visible true, bSend is hidden and pbSend is shown; with false it is the reverse, so the
     * same two views just trade places.
     */
    fun setLoaderVisibility(visible: Boolean) {
        goneAndShowAnimation(
            listOf(if (visible) bSend else pbSend),
            listOf(if (visible) pbSend else bSend),
            150L,
            150L
        )
    }
        
    /**
     * This closes screens back down to MainScreen rather than closing only this popup.
     */
    private fun closeScreen() {
        screensManager.closeUntil(MainScreen::class.java)
    }    
}
