/*
 * Shows a dialog without a title, inflated from the df_info_success layout, whose bSend control
 * only closes it. Callers use the companion show, which creates a new instance and does nothing
 * when there is no FragmentManager or its state is already saved.
 */
package ru.velnevan.app.ui.dialogs.success

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ru.velnevan.base.R
import ru.velnevan.views.TranslatableTextDrView

class InfoSuccessDialogFragment : DialogFragment() {

    private var bSend: TranslatableTextDrView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ru.velnevan.app.R.layout.df_info_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        bSend = view.findViewById(ru.velnevan.app.R.id.bSend)

        bSend?.setOnClickListener {
            dismiss()
        }

    }

    companion object {
        fun newInstance() = InfoSuccessDialogFragment()

        fun show(fragmentManager: FragmentManager?) {
            // DialogFragment.show commits a fragment transaction, which throws after state is
            // saved, so the call is dropped here instead of crashing.
            if (fragmentManager == null || fragmentManager.isStateSaved) return
            newInstance().show(fragmentManager, "")
        }

    }


}
