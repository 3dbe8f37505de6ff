/*
 * Wraps an AuthorizationSuggestFragment, declared as a child at R.id.fragmentAuthorizationSuggest,
 * in a toolbar with a back button, a title and a divider. newInstance packs the text, the title
 * and the back-button flag into the arguments Bundle. initView reads them back, shows or hides the
 * toolbar views, and forwards the text to the child fragment.
 */
package ru.velnevan.app.ui.authorization_suggest

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import ru.velnevan.app.R
import ru.velnevan.base.mvvm.BaseFragment
import ru.velnevan.utils.goneIf

class AuthorizationSuggestWrapperFragment : BaseFragment(R.layout.f_authorization_suggest_wrapper) {

    private var bBack: ImageView? = null
    private var tvToolbarTitle: TextView? = null
    private var vDivider: View? = null


    override fun initView(view: View, savedInstanceState: Bundle?) {
        bBack = view.findViewById(R.id.bBack)
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        vDivider = view.findViewById(R.id.vDivider)

        // Falls back to true both when the key is absent and when arguments is null, matching the
        // newInstance default.
        val showBackButton = arguments?.getBoolean(ARG_SHOW_BACK_BUTTON, true) ?: true
        // A single flag drives all three views, so the title and the divider are hidden together
        // with the back button.
        bBack?.goneIf(!showBackButton)
        tvToolbarTitle?.goneIf(!showBackButton)
        vDivider?.goneIf(!showBackButton)

        bBack?.setOnClickListener {
            screensManager.closeTopScreen()
        }

        // A null title was stored as a null string, so nothing is set and the layout's own text
        // remains.
        arguments?.getString(ARG_TOOLBAR_TITLE, null)?.also {
            tvToolbarTitle?.text = it
        }

        // The cast requires the child fragment to be found and to be an
        // AuthorizationSuggestFragment, or it throws; the text only shows if the child has already
        // run its initView.
        arguments?.getString(ARG_TEXT, null)?.also {
            (childFragmentManager.findFragmentById(R.id.fragmentAuthorizationSuggest) as AuthorizationSuggestFragment)
                .setText(text = it)
        }
    }

    companion object {

        private const val ARG_SHOW_BACK_BUTTON = "ARG_SHOW_BACK_BUTTON"
        private const val ARG_TEXT = "ARG_TEXT"
        private const val ARG_TOOLBAR_TITLE = "ARG_TOOLBAR_TITLE"

        fun newInstance(
            text: String,
            toolbarTitle: String? = null,
            showBackButton: Boolean = true
        ): AuthorizationSuggestWrapperFragment {
            val fragment = AuthorizationSuggestWrapperFragment()
            fragment.apply {
                // A freshly constructed fragment has null arguments, so the new Bundle is the one
                // that gets attached.
                arguments = arguments ?: Bundle().apply {
                    putString(ARG_TOOLBAR_TITLE, toolbarTitle)
                    putBoolean(ARG_SHOW_BACK_BUTTON, showBackButton)
                    putString(ARG_TEXT, text)
                }
            }
            return fragment
        }
    }
}
