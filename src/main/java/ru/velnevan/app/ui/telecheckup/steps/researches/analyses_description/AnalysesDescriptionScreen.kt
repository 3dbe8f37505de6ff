/*
 * Fragment that renders an HTML text passed to it as an argument and offers a back button.
 * newInstance must be used so that the content is stored in the arguments bundle; the back button
 * closes screens through screensManager.
 */
package ru.velnevan.app.ui.telecheckup.steps.researches.analyses_description

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.BaseFragment
import ru.velnevan.utils.setHtmlText

class AnalysesDescriptionScreen : BaseFragment(R.layout.s_analyses_description) {

    companion object {
        private const val ARG_CONTENT = "ARG_CONTENT"

        fun newInstance(
            content: String
        ): AnalysesDescriptionScreen {
            val screen = AnalysesDescriptionScreen()
            val args = screen.arguments ?: Bundle().apply {
                putString(ARG_CONTENT, content)
            }
            screen.arguments = args

            return screen
        }
    }

    private var bBack: ImageView? = null
    private var tvContent: TextView? = null

    override fun initView(v: View, savedInstanceState: Bundle?) {
        bBack = v.findViewById(R.id.bBack)
        tvContent = v.findViewById(R.id.tvContent)

        bBack?.setOnClickListener { screensManager.closeUntil(AnalysesDescriptionScreen::class.java, true) }
        // requireArguments throws if the fragment was created without newInstance; the stored
        // string is rendered as HTML.
        tvContent?.setHtmlText(requireArguments().getString(ARG_CONTENT))
    }

}
