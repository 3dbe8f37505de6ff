/*
 * Shows an error page whose title and description come from fragment arguments. When either is
 * missing, it falls back to the cached translation for "vpn.title" or "vpn.description". initView
 * binds the views, fills in the texts and wires the support phone and email selectors, the app
 * restart and the return to MainScreen with the My Notes menu. Whether both custom texts were
 * supplied decides which of the refresh and back buttons stays visible and what the system back
 * press does.
 */
package ru.velnevan.app.ui.error

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.app.R
import ru.velnevan.app.services.support_emails.ShowSupportEmailsService
import ru.velnevan.app.services.support_phones.ShowSupportPhonesService
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.base.BackPressedHandler
import ru.velnevan.base.mvvm.BaseFragment
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.Menu
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.triggerRebirth
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView

class ErrorScreen : BaseFragment(R.layout.s_error), KoinComponent, BackPressedHandler {

    private val translationInteractor: TranslationInteractor by inject()
    private val showSupportPhonesService: ShowSupportPhonesService by inject()
    private val showSupportEmailsService: ShowSupportEmailsService by inject()
    private val mainScreenContentService: MainScreenNavigateManager by inject()

    /**
     * Read from the arguments on first access. It is null when newInstance was given no value for
     * the key, because putString stores the null as passed.
     */
    private val title: String? by lazy { arguments?.getString(ARG_TITLE) }
    private val description: String? by lazy { arguments?.getString(ARG_DESCRIPTION) }

    private var tvTitle: TranslatableTextDrView? = null
    private var tvDescription: TranslatableTextDrView? = null
    private var vgSupportMail: LinearLayout? = null
    private var vgSupportCall: LinearLayout? = null
    private var bRefresh: TranslatableTextDrView? = null
    private var bBack: DrImageView? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        tvTitle = view.findViewById(R.id.tvTitle)
        tvDescription = view.findViewById(R.id.tvDescription)
        vgSupportMail = view.findViewById(R.id.vgSupportMail)
        vgSupportCall = view.findViewById(R.id.vgSupportCall)
        bRefresh = view.findViewById(R.id.bRefresh)
        bBack = view.findViewById(R.id.bBack)

        // Title and description fall back separately. For example, a custom title with a null
        // description shows the custom title beside the cached translated description.
        tvTitle?.text = title ?: translationInteractor.findTranslationInCache("vpn.title")
        tvDescription?.text =
            description ?: translationInteractor.findTranslationInCache("vpn.description")

        vgSupportCall?.setOnClickListener { showPhone() }
        vgSupportMail?.setOnClickListener { showEmails() }

        // Without custom texts the back button is hidden; with both texts the refresh button is hidden
        bBack?.goneIf(title == null && description == null)
        bRefresh?.goneIf(title != null && description != null)
        bRefresh?.setOnClickListener { resetApp() }
        bBack?.setOnClickListener { showMyNotes() }

    }

    private fun resetApp() {
        // Runs only while the fragment has a context; when detached, the click does nothing.
        context?.let { triggerRebirth(it) }
    }

    private fun showMyNotes() {
        // The menu is chosen first, then screens above MainScreen are closed, so the user lands on
        // the main screen with My Notes selected.
        mainScreenContentService.openMenu(Menu.MY_NOTES)
        screensManager.closeUntil(MainScreen::class.java)
    }

    private fun showPhone() {
        showSupportPhonesService.showSupportPhonesSelector()
    }

    private fun showEmails() {
        showSupportEmailsService.showSupportEmailsSelector()
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_DESCRIPTION = "ARG_DESCRIPTION"

        fun newInstance(title: String? = null, description: String? = null): ErrorScreen {
            return ErrorScreen().apply {
                // A freshly constructed fragment has no arguments, so the new Bundle is what gets
                // attached here.
                this.arguments = this.arguments ?: Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_DESCRIPTION, description)
                }
            }
        }
    }

    /**
     * Always returns true, so the press counts as handled in both branches. For example,
     * newInstance("T", null) has a null description, so back finishes the whole activity instead
     * of opening My Notes.
     */
    override fun onBackPressed(): Boolean {
        if (title != null && description != null) {
            showMyNotes()
        } else {
            activity?.finish()
        }
        return true
    }
}
