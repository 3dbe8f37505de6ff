/*
 * Shows the result for a questionnaire Answer stored in the fragment arguments, and passes that
 * Answer to a Koin-created ResultViewModel. initView binds the views and wires button clicks to
 * view-model calls. It then observes the view model: screenState loads or fills the list,
 * eventScreen drives navigation through screensManager, and the other streams set button
 * visibility, translation codes and the loader. Creating the fragment through newInstance is what
 * stores the Answer under ARG_ANSWER; without it, answer is null and the view model receives null.
 */
package ru.velnevan.app.ui.questionnaire.steps.result

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.confirm_create_order.ConfirmCreateOrderPopup
import ru.velnevan.app.ui.doctors.DoctorsScreen
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.questionnaire.steps.ambulance.AmbulanceSuccessPopup
import ru.velnevan.app.ui.select_bank_card.SelectBankCardScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.Answer
import ru.velnevan.data.api.network.models.ConfirmCreateOrder
import ru.velnevan.utils.goneIf
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class ResultFragment : MvvmScreen<ResultViewModel>(R.layout.f_result) {

    /**
     * The lambda supplies the Answer read from the arguments as the view model's parameter, so
     * answer is resolved when the view model is first requested.
     */
    override val viewModel: ResultViewModel by viewModel {
        parametersOf(answer)
    }

    /**
     * View references stay null until initView binds them, which is why every use goes through a
     * safe call.
     */
    private var bResearch: TranslatableTextDrView? = null
    private var bRefresh: TranslatableTextDrView? = null
    private var lwContent: ListWidget? = null
    private var bContact: TranslatableTextDrView? = null
    private var bMyNotes: TranslatableTextDrView? = null
    private var bChat: TranslatableTextDrView? = null
    private var pbContent: LoaderDrView? = null
    private var vgButtons: LinearLayout? = null


    /**
     * This is null when the arguments are missing or the stored value is not an Answer. Android 13
     * and later use the typed getSerializable and older versions use the deprecated untyped one,
     * and the trailing as? applies to both branches.
     */
    private val answer: Answer? by lazy {
        arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable(ARG_ANSWER, Answer::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getSerializable(ARG_ANSWER)
            } as? Answer
        }
    }

    override fun initView(view: View) {
        lwContent = view.findViewById(R.id.lwContent)
        bResearch = view.findViewById(R.id.bResearch)
        bContact = view.findViewById(R.id.bContact)
        bRefresh = view.findViewById(R.id.bRefresh)
        bMyNotes = view.findViewById(R.id.bMyNotes)
        bChat = view.findViewById(R.id.bChat)
        pbContent = view.findViewById(R.id.pbContent)
        vgButtons = view.findViewById(R.id.vgButtons)

        // These listeners forward to the view model. bContact is wired later in buttonVisible,
        // because its action depends on the visibility mode.
        bRefresh?.setOnClickListener { viewModel.refresh() }
        bResearch?.setOnClickListener { viewModel.nextScreen() }
        bChat?.setOnClickListener { viewModel.chatScreen() }
        bMyNotes?.setOnClickListener { viewModel.myNotesScreen() }

        with(viewModel) {
            // Error leaves the list as it is; only Loading and Content touch lwContent.
            observe(
                lifecycleOwner = this@ResultFragment,
                source = screenState,
                onChanged = {
                    when (it) {
                        is ScreenState.Loading -> handleScreenStateLoading()
                        is ScreenState.Content -> refreshContent(it.items)
                        is ScreenState.Error -> Unit
                    }
                }
            )
            // Each one-off navigation event maps to a screensManager action below.
            observe(this@ResultFragment, eventScreen) {
                when (it) {
                    is EventScreen.SpecializationScreen -> showDoctors()
                    is EventScreen.ProductScreen -> showProduct()
                    is EventScreen.AmbulanceSuccess -> showAmbulanceSuccess()
                    is EventScreen.ConfirmCreateOrder -> showScreenConfirm()
                    is EventScreen.SelectBankCard -> showScreenBankCard()
                    is EventScreen.CloseScreen -> closeScreen()
                }
            }
            // Function references route the remaining streams to the private setters below.
            observe(this@ResultFragment, buttonVisible, ::buttonVisible)
            observe(this@ResultFragment, buttonText, ::buttonText)
            observe(this@ResultFragment, buttonTextContacts, ::buttonTextContacts)
            observe(this@ResultFragment, loaderVisible, ::loaderVisible)
        }
    }

    /**
     * Opens order confirmation as a duty order with the choice enabled.
     */
    private fun showScreenConfirm() {
        val screen = ConfirmCreateOrderPopup.newInstance(
            ConfirmCreateOrder(
                isDuty = true,
                showChoice = true
            )
        )
        screensManager.showScreen(screen)
    }

    private fun showScreenBankCard() {
        val screen = SelectBankCardScreen.newInstance(isDuty = true)
        screensManager.showScreen(screen)
    }

    private fun buttonText(it: String) {
        bResearch?.changeTextTranslationCode(it)
    }

    private fun buttonTextContacts(it: String) {
        bContact?.changeTextTranslationCode(it)
    }

    /**
     * vgButtons gets the flag and pbContent its negation, so the buttons and the loader are always
     * set to opposite states.
     */
    private fun loaderVisible(visible: Boolean) {
        vgButtons?.goneIf(visible)
        pbContent?.goneIf(!visible)
    }

    private fun refreshContent(items: List<WidgetItem>) {
        lwContent?.setDataHideProgress(items)
    }

    private fun handleScreenStateLoading() {
        lwContent?.setProgressAndItems(true)
    }

    /**
     * Each button is gone unless the mode is in its list. For example, CHAT keeps bRefresh, bChat
     * and bMyNotes and hides bContact and bResearch, while SIGN keeps only bRefresh and bResearch.
     * bRefresh is kept for all six listed modes.
     */
    private fun buttonVisible(visible: ButtonVisible) {
        // visible
        bRefresh?.goneIf(
            visible !in listOf(
                ButtonVisible.REFRESH,
                ButtonVisible.CONTACTS,
                ButtonVisible.AMBULANCE,
                ButtonVisible.SIGN,
                ButtonVisible.CHAT,
                ButtonVisible.MY_NOTES,
            )
        )
        bContact?.goneIf(
            visible !in listOf(
                ButtonVisible.CONTACTS,
                ButtonVisible.AMBULANCE
            )
        )
        bResearch?.goneIf(
            visible !in listOf(
                ButtonVisible.SIGN
            )
        )
        bChat?.goneIf(
            visible !in listOf(
                ButtonVisible.CHAT
            )
        )
        bMyNotes?.goneIf(
            visible !in listOf(
                ButtonVisible.CHAT,
                ButtonVisible.MY_NOTES
            )
        )

        // click
        when (visible) {
            // The bContact listener is replaced on every emission. AMBULANCE calls an ambulance,
            // and any other mode requests feedback, even modes where bContact is hidden.
            ButtonVisible.AMBULANCE -> bContact?.setOnClickListener { viewModel.callAmbulance() }
            else -> bContact?.setOnClickListener { viewModel.requestFeedback() }
        }
    }

    private fun showDoctors() {
        screensManager.showScreen(
            DoctorsScreen.newInstance()
        )
    }

    private fun showProduct() {
        // Product and close events both trim the stack back to MainScreen.
        screensManager.closeUntil(MainScreen::class.java)
    }

    private fun showAmbulanceSuccess() {
        // The stack is trimmed back to MainScreen first, and then the success popup is shown on
        // top.
        screensManager.closeUntil(MainScreen::class.java)
        screensManager.showScreen(screen = AmbulanceSuccessPopup())
    }

    private fun closeScreen() {
        screensManager.closeUntil(MainScreen::class.java)
    }

    companion object {
        private const val ARG_ANSWER = "ARG_ANSWER"

        fun newInstance(answer: Answer) = ResultFragment().apply {
            // A freshly constructed fragment has no arguments, so a new Bundle carrying the Answer
            // is attached.
            arguments = this.arguments ?: Bundle().apply { putSerializable(ARG_ANSWER, answer) }
        }
    }
}
