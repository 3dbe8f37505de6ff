/*
 * Shows a bottom-sheet confirmation whose close icon and OK button both dismiss it through the
 * shared screens manager, while the Koin-supplied view model carries no state.
 */
package ru.velnevan.app.ui.questionnaire.steps.ambulance

import android.os.Bundle
import android.view.View
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView

class AmbulanceSuccessPopup : MvvmBottomSheetFragment<AmbulanceSuccessViewModel>() {
    override val viewModel: AmbulanceSuccessViewModel by viewModel()
    override val contentLayoutId: Int = R.layout.p_ambulance_success
    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Views are looked up in initView and held in nullable fields, so the safe calls skip
        // wiring a click handler if an id is missing from the layout.
        bClose = view.findViewById(R.id.bClose)
        bOk = view.findViewById(R.id.bOk)
        bClose?.setOnClickListener {
            closeScreen()
        }
        bOk?.setOnClickListener {
            closeScreen()
        }
    }

    private fun closeScreen() {
        screensManager.closeTopScreen()
    }

    private var bClose: DrImageView? = null
    private var bOk: TranslatableTextDrView? = null
}
