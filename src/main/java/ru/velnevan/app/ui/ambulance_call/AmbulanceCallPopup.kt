/*
 * Bottom sheet with two buttons: one closes the sheet through onBackPressed, the other forwards
 * the tap to AmbulanceCallViewModel.onCall. The view model comes from the Koin viewModel delegate.
 */
package ru.velnevan.app.ui.ambulance_call

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment

class AmbulanceCallPopup : MvvmBottomSheetFragment<AmbulanceCallViewModel>() {

    override val viewModel: AmbulanceCallViewModel by viewModel()
    override val contentLayoutId = R.layout.p_ambulance_call

    /**
     * Both stay null until initView runs; the safe calls below skip attaching a listener when
     * findViewById finds no view with that id.
     */
    private var bClose: ImageView? = null
    private var bAmbulanceCall: ImageView? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bClose = view.findViewById(R.id.bClose)
        bAmbulanceCall = view.findViewById(R.id.bAmbulanceCall)

        bClose?.setOnClickListener {
            onBackPressed()
        }

        bAmbulanceCall?.setOnClickListener {
             viewModel.onCall()
        }
    }
}
