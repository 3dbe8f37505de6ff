/*
 * Bottom sheet that offers a move to ESIA. The close button dismisses the sheet directly. The lead
 * button calls the view model, which opens ESIA and posts CloseScreen, and the observer here
 * closes the top screen in response. applyTheme colours the lead button from the palette codes.
 */
package ru.velnevan.app.ui.lead_to_esia

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground

class LeadToEsiaPopup : MvvmBottomSheetFragment<LeadToEsiaViewModel>() {

    override val viewModel: LeadToEsiaViewModel by viewModel()
    override val contentLayoutId: Int = R.layout.p_lead_to_esia

    /**
     * These are nullable because initView assigns them, and safe calls skip listeners and theming
     * if a lookup returns null.
     */
    private var bClose: ImageView? = null
    private var bLead: TextView? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bClose = view.findViewById(R.id.bClose)
        bLead = view.findViewById(R.id.bLead)

        bClose?.setOnClickListener {
            screensManager.closeTopScreen()
        }
        bLead?.setOnClickListener {
            viewModel.leadToEsia()
        }

        observe(viewModel.screenEvent){
            when(it){
                is ScreenEvent.CloseScreen -> {
                    screensManager.closeTopScreen()
                }
            }
        }

    }

    /**
     * Does nothing if bLead is still null at the time this runs.
     */
    override fun applyTheme() {
        bLead?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
    }

}
