/*
 * Shows one questionnaire answer step as a widget list, driven by a Koin view model built from the
 * Answer passed in the fragment's arguments. Button clicks call into the view model, which reports
 * back through three observed streams: screen state switches the list between progress and
 * content, one value decides which buttons are shown, and another enables the next button. A
 * soft-keyboard listener hides the button row while the keyboard is open and is removed in
 * onDestroyView.
 */
package ru.velnevan.app.ui.questionnaire.steps.answer

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.rw.keyboardlistener.KeyboardUtils
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.Answer
import ru.velnevan.utils.goneIf
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class AnswerFragment : MvvmScreen<AnswerViewModel>(R.layout.f_answer) {

    /**
     * The answer is read lazily, so the arguments are only touched when the view model is first
     * created.
     */
    override val viewModel: AnswerViewModel by viewModel { parametersOf(answer) }

    private val answer by lazy {
        // API 33 adds a typed getSerializable, while older releases use the untyped form with a
        // safe cast, giving null when the key is absent or holds another type.
        if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getSerializable(ARG_ANSWER, Answer::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable(ARG_ANSWER) as? Answer
        }
    }

    companion object {
        private const val ARG_ANSWER = "ARG_ANSWER"
        fun newInstance(answer: Answer) = AnswerFragment().apply {
            // A new fragment has no arguments, so a fresh bundle holding the answer is created.
            arguments = arguments ?: Bundle().apply {
                putSerializable(ARG_ANSWER, answer)
            }
        }
    }

    override fun initView(view: View) {
        lwContent = view.findViewById(R.id.lwContent)
        bNext = view.findViewById(R.id.bNext)
        bScip = view.findViewById(R.id.bScip)
        bRefresh = view.findViewById(R.id.bRefresh)
        vgButtons = view.findViewById(R.id.vgButtons)
        bNext?.setOnClickListener {
            viewModel.sendAnswer()
        }
        bScip?.setOnClickListener {
            viewModel.sendAnswer("Пропустить")
        }
        bRefresh?.setOnClickListener {
            viewModel.refresh()
        }
        viewModel.apply {
            this@AnswerFragment.observe(screenState) { screenState ->
                when (screenState) {
                    is ScreenState.Loading -> handleScreenStateLoading()
                    is ScreenState.Content -> refreshContent(screenState.items)
                    is ScreenState.Error -> {}
                }
            }
            this@AnswerFragment.observe(buttonVisible, this@AnswerFragment::buttonVisible)
            this@AnswerFragment.observe(buttonNextEnable, this@AnswerFragment::buttonNextEnable)
        }
        val listener = KeyboardUtils.SoftKeyboardToggleListener { isOpen ->
            vgButtons?.goneIf(isOpen)
        }
        // Kept in a field so the same listener can be unregistered when the view is destroyed.
        keyboardListener = listener
        KeyboardUtils.addKeyboardToggleListener(activity, listener)
    }

    override fun onDestroyView() {
        keyboardListener?.let { KeyboardUtils.removeKeyboardToggleListener(it) }
        keyboardListener = null
        super.onDestroyView()
    }

    private var lwContent: ListWidget? = null
    private var bNext: TranslatableTextDrView? = null
    private var bScip: TranslatableTextDrView? = null
    private var bRefresh: TranslatableTextDrView? = null
    private var vgButtons: LinearLayout? = null
    private var keyboardListener: KeyboardUtils.SoftKeyboardToggleListener? = null

    internal fun buttonVisible(visible: ButtonVisible) {
        // Next and skip appear only for NEXT_AND_SKIP or ALL, and refresh only for ALL; for
        // example, NEXT_AND_SKIP shows two buttons and hides refresh.
        bNext?.goneIf(listOf(ButtonVisible.NEXT_AND_SKIP, ButtonVisible.ALL).contains(visible).not())
        bScip?.goneIf(listOf(ButtonVisible.NEXT_AND_SKIP, ButtonVisible.ALL).contains(visible).not())
        bRefresh?.goneIf(visible != ButtonVisible.ALL)
    }

    internal fun buttonNextEnable(enable: Boolean) {
        bNext?.isEnabled = enable
    }

    private fun refreshContent(items: List<WidgetItem>) {
        lwContent?.setDataHideProgress(items)
    }

    private fun handleScreenStateLoading() {
        lwContent?.setProgressAndItems(true)
    }
}
