/*
 * Lets the user edit their email address. The screen binds its views, passes the confirm tap with
 * the field's text to ChangeEmailViewModel, and renders whatever the view model publishes. Content
 * fills the field, and Loading swaps the confirm button with the loader. A NavigateUp event or the
 * back button closes the top screen through screensManager. Views are looked up once in initView,
 * so the private view fields stay null until then.
 */
package ru.velnevan.app.ui.change_email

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

class ChangeEmailScreen : MvvmScreen<ChangeEmailViewModel>(
    layoutId = R.layout.s_change_email
) {

    override val viewModel: ChangeEmailViewModel by viewModel()

    private var bBack: ImageView? = null
    private var bConfirm: TextView? = null
    private var etEmail: EditText? = null
    private var pbSendToServer: LoaderDrView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        bConfirm = view.findViewById(R.id.bConfirm)
        etEmail = view.findViewById(R.id.etEmail)
        pbSendToServer = view.findViewById(R.id.pbSendToServer)

        bBack?.setOnClickListener {
            handleScreenEventNavigateUp()
        }
        bConfirm?.setOnClickListener {
            // The field text is sent as it stands, and the view model decides whether anything
            // changed.
            viewModel.confirmChanges(etEmail?.text.toString())
        }

        // The when covers both ScreenState subclasses, Content and Loading, so every published
        // state reaches the view.
        observe(viewModel.screenState) { screenState ->
            when (screenState) {
                is ScreenState.Content -> showEmail(screenState.item)
                is ScreenState.Loading -> setLoaderVisibility(screenState.loader)
            }
        }
        observe(viewModel.screenEvents) { event ->
            when (event) {
                ScreenEvent.NavigateUp -> handleScreenEventNavigateUp()
            }
        }
    }

    private fun showEmail(email: String) {
        etEmail?.setText(email)
    }

    /**
     * Loading(true) disables bConfirm and swaps it out for pbSendToServer. Loading(false) reverses
     * the swap and enables the button again. The callback defaults to doing nothing.
     */
    private fun setLoaderVisibility(isVisible: Boolean, onAnimationEnd: () -> Unit = {}) {
        bConfirm?.isEnabled = !isVisible
        goneAndShowAnimation(
            listOf(if (isVisible) bConfirm else pbSendToServer),
            listOf(if (isVisible) pbSendToServer else bConfirm),
            150,
            150,
            onAnimationEnd
        )
    }

    private fun handleScreenEventNavigateUp() {
        screensManager.closeTopScreen()
    }
}
