/*
 * Shows a bottom sheet that lists partners from the view model and lets the user switch partner or
 * add one. initView binds the views and then subscribes to three view-model streams. Screen state
 * either shows the loader or refills the list. Close events dismiss the sheet. A separate boolean
 * stream swaps the list and the loader in either direction. A close caused by a partner change can
 * also recolor the status bar.
 */
package ru.velnevan.app.ui.select_partner

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.activate_product.ActivateProductScreen
import ru.velnevan.app.ui.call.CallScreen
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.tuneVertical
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView

class SelectPartnerPopup : MvvmBottomSheetFragment<SelectPartnerViewModel>() {

    override val contentLayoutId: Int = R.layout.p_select_partner

    override val viewModel by viewModel<SelectPartnerViewModel>()

    private var bClose: DrImageView? = null
    private var rvClinics: RecyclerView? = null
    private var pbLoader: LoaderDrView? = null

    /**
     * Lazy, so the adapter and its callbacks are created on first use. A tapped partner is passed
     * to changePartner by its id, and the add row opens the activation screen.
     */
    private val partnersRecyclerViewAdapter by lazy {
        PartnersRecyclerViewAdapter().apply {
            onPartnerClicked = { viewModel.changePartner(it.id) }
            onAddPartnerClicked = { showActivateProductScreen() }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bClose = view.findViewById(R.id.bClose)
        rvClinics = view.findViewById(R.id.rvClinics)
        pbLoader = view.findViewById(R.id.pbLoader)

        // Passes false, so closing by the button never recolors the status bar.
        bClose?.setOnClickListener { closeScreen(false) }

        rvClinics?.tuneVertical(partnersRecyclerViewAdapter)

        with(viewModel) {
            // Content only replaces the adapter data and does not hide the loader, which is left
            // to the setChangePartnerLoaderVisibility stream.
            observe(screenState) { screenState ->
                when (screenState) {
                    is ScreenState.Loading -> setChangePartnerLoaderVisibility(true)
                    is ScreenState.Content -> refreshPartners(screenState.items)
                }
            }

            observe(screenEvent) { screenEvent ->
                when (screenEvent) {
                    is ScreenEvent.CloseScreen -> closeScreen(screenEvent.changePartner)
                }
            }

            observe(setChangePartnerLoaderVisibility, ::setChangePartnerLoaderVisibility)
        }
    }

    private fun refreshPartners(clinics: List<PartnersListItem>) {
        partnersRecyclerViewAdapter.setData(clinics)
    }

    /**
     * With visible true the list fades out and the loader fades in, and false does the reverse;
     * each phase takes 150 ms.
     */
    private fun setChangePartnerLoaderVisibility(
        visible: Boolean,
        onAnimationComplete: () -> Unit = {}
    ) {
        // First list is hidden, second is shown
        goneAndShowAnimation(
            listOf(if (visible) rvClinics else pbLoader),
            listOf(if (visible) pbLoader else rvClinics),
            150L,
            150L
        ) {
            // Runs after the swap, so the peek height fits whichever view is now shown.
            refreshPeekHeight()
            onAnimationComplete()
        }
    }

    private fun closeScreen(changePartner: Boolean) {
        // Recolors only when the sheet closes after a partner change and verifyShowScreen accepts
        // the CallScreen class name.
        if (changePartner && screensManager.verifyShowScreen(CallScreen::class.java.name))
            changeStatusBarColor()

        screensManager.closeUntil(SelectPartnerPopup::class.java, true)
    }

    private fun changeStatusBarColor() {
        // Does nothing if the fragment has no context or activity window.
        context?.let { context ->
            activity?.window?.let { window ->
                window.statusBarColor = PaletteUtils.findColor(context, ColorCodes.LEAD2)
            }
        }
    }

    private fun showActivateProductScreen(){
        screensManager.showScreen(ActivateProductScreen())
    }
}
