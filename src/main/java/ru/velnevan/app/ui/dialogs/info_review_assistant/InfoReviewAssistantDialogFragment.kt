/*
 * Displays a static informational dialog whose content is entirely the df_info_review_assitant
 * layout. Callers go through the companion's show, which creates an instance and commits it with
 * an empty tag. The fragment only sets its frameless style in onCreate and inflates the layout in
 * onCreateView.
 */
package ru.velnevan.app.ui.dialogs.info_review_assistant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ru.velnevan.base.R

class InfoReviewAssistantDialogFragment : DialogFragment() {

    companion object {
        fun newInstance(): InfoReviewAssistantDialogFragment {
            return InfoReviewAssistantDialogFragment()
        }

        fun show(
            fragmentManager: FragmentManager?,
        ) {
            if (fragmentManager == null) return
            // Skipping when state is already saved avoids the exception a fragment commit throws
            // after onSaveInstanceState; in that case the dialog is simply not shown.
            if (fragmentManager.isStateSaved) return
            newInstance().show(fragmentManager, "")
        }
    }

    // <editor-fold desc="init">

    /*===============================================================================*/
    /*= init                                                                        =*/
    /*===============================================================================*/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is applied in onCreate because it must be set before the dialog window and
        // view exist.
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(
            ru.velnevan.app.R.layout.df_info_review_assitant,
            container,
            false
        )
    }

    // </editor-fold>
}
