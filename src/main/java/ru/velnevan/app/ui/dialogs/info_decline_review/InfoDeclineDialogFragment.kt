/*
 * Shows a fixed informational dialog that takes no arguments and returns nothing. The companion's
 * show builds a fresh instance and hands it to the given FragmentManager. onCreate applies the
 * frameless DialogTheme style. onCreateView inflates the df_info_decline layout as the entire
 * dialog content.
 */
package ru.velnevan.app.ui.dialogs.info_decline_review

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ru.velnevan.base.R

class InfoDeclineDialogFragment : DialogFragment() {

    companion object {

        fun newInstance(): InfoDeclineDialogFragment {
            val fragment = InfoDeclineDialogFragment()
            return fragment
        }

        fun show(
            fragmentManager: FragmentManager?,
        ) {
            // A null manager, or one whose state is already saved, makes the call a silent no-op,
            // because committing a fragment after state is saved throws.
            if (fragmentManager == null) return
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
        // setStyle has to run here, before the dialog and its view are built, for the style to
        // take effect.
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(
            ru.velnevan.app.R.layout.df_info_decline,
            container,
            false
        )
    }

    // </editor-fold>
}
