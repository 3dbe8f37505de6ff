/*
 * Bottom sheet where the user types a consultation review. Each edit is forwarded to the view
 * model, which stores the text and decides whether the answer button is enabled. The text reaches
 * the onMessageSaved callback only when the view model is cleared, not when a button is pressed,
 * so both buttons just close the top screen. The callback itself is stored in the view model, so
 * reading or assigning it goes through the view model.
 */
package ru.velnevan.app.ui.complete_consultation_review

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.showSoftwareKeyboard

/**
 * Понелька для написания отзыва о консультации
 */
class CompleteConsultationReviewPopup :
    MvvmBottomSheetFragment<CompleteConsultationReviewViewModel>() {

    override val viewModel: CompleteConsultationReviewViewModel by viewModel()
    override val contentLayoutId = R.layout.p_complete_consultation_review

    private var bClose: ImageView? = null
    private var etMessages: EditText? = null
    private var bAnswer: TextView? = null

    /** Обработка написания отзыва */
    var onMessageSaved: (String) -> Unit
        get() = viewModel.onMessageSaved
        set(value) {
            viewModel.onMessageSaved = value
        }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bClose = view.findViewById(R.id.bClose)
        etMessages = view.findViewById(R.id.etMessages)
        bAnswer = view.findViewById(R.id.bAnswer)

        bClose?.setOnClickListener {
            // Emptying the stored text first makes the later onCleared call deliver an empty
            // string instead of what was typed.
            viewModel.resetMessage()
            screensManager.closeTopScreen()
        }

        etMessages?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    viewModel.onMessageChanged(s.toString())
                }

                override fun beforeTextChanged(
                    text: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit

                override fun onTextChanged(
                    text: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) = Unit
            })
            // Focus and the soft keyboard are requested 300 ms later rather than immediately
            // during view setup.
            postDelayed({
                requestFocus()
                showSoftwareKeyboard(this)
            }, 300)
        }
        bAnswer?.setOnClickListener {
            // Nothing is saved here directly; the typed text is handed to onMessageSaved when the
            // view model is cleared.
            screensManager.closeTopScreen()
        }

        // The button starts disabled because the view model's state starts false, and it then
        // follows each update; text made only of spaces keeps it disabled.
        observe(viewModel.buttonEnable) { setSaveButtonEnabled(it) }
    }

    override fun applyTheme() {
        bAnswer?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
    }

    private fun setSaveButtonEnabled(enabled: Boolean) {
        bAnswer?.isEnabled = enabled
    }
}
