/*
 * Shows the user's phone number in an editable field and lets them submit a new one. Confirm
 * passes the field's text to the view model, which answers through screenState (loader on or off,
 * or the number to show) and a one-shot NavigateUp event. Both that event and the back button
 * close the top screen the same way.
 */
package ru.velnevan.app.ui.change_phone_number

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import org.koin.androidx.viewmodel.ext.android.viewModel

import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.LoaderDrView

class ChangeNumberScreen : MvvmScreen<ChangeNumberViewModel>(R.layout.s_change_phone_number) {

    override val viewModel: ChangeNumberViewModel by viewModel()

    private var etPhone: EditText? = null
    private var bBack: ImageView? = null
    private var bConfirm: TextView? = null
    private var pbSendToServer: LoaderDrView? = null

    override fun initView(view: View) {
        etPhone = view.findViewById(R.id.etPhone)
        bBack = view.findViewById(R.id.bBack)
        bConfirm = view.findViewById(R.id.bConfirm)
        pbSendToServer = view.findViewById(R.id.pbSendToServer)
        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        bConfirm?.setOnClickListener {
            // Sends the raw, untrimmed field text, which the view model compares verbatim with the
            // number it loaded.
            viewModel.confirmChanges(etPhone?.text.toString())
        }

        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> setLoaderVisibility(
                    state.loader
                )
                is ScreenState.Content -> showPhoneNumber(state.item)
            }
        }
        observe(viewModel.screenEvents) { event ->
            when (event) {
                ScreenEvent.NavigateUp -> handleScreenEventNavigateUp()
            }
        }
    }

    private fun showPhoneNumber(phoneNumber: String) {
        etPhone?.setText(phoneNumber)
    }

    /**
     * Disabling confirm while the loader is visible blocks a second send during a request. The
     * button and loader swap positions in the two lists depending on visible, so true trades the
     * button for the loader and false trades it back, with the two 150L durations.
     */
    private fun setLoaderVisibility(visible: Boolean, onAnimationComplete: () -> Unit = {}) {
        bConfirm?.isEnabled = !visible
        goneAndShowAnimation(
            listOf(if (visible) bConfirm else pbSendToServer),
            listOf(if (visible) pbSendToServer else bConfirm),
            150L,
            150L,
            onAnimationComplete
        )
    }

    private fun handleScreenEventNavigateUp() {
        screensManager.closeTopScreen()
    }
}
