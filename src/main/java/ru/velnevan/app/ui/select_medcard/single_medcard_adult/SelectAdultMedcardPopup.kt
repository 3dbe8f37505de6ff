/*
 * Shows a bottom sheet listing adult medical cards, titled from a fragment argument. The view
 * model drives it: the loading state shows the list's progress indicator, and the content state
 * fills the list and recalculates the sheet's peek height. When the view model reports a changed
 * card, the popup calls its own onMedcardChanged callback. A separate stream cross-fades the list
 * and a loader.
 */
package ru.velnevan.app.ui.select_medcard.single_medcard_adult

import android.os.Bundle
import android.view.View
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class SelectAdultMedcardPopup : MvvmBottomSheetFragment<SelectAdultMedcardViewModel>() {

    override val viewModel: SelectAdultMedcardViewModel by viewModel()

    override val contentLayoutId: Int
        get() = R.layout.p_select_adult_medcard

    private var tvTitle: TranslatableTextDrView? = null
    private var bClose: DrImageView? = null
    private var rvMedcards: ListWidget? = null
    private var pbLoader: LoaderDrView? = null

    /**
     * Defaults to a no-op, so a change reported before a caller assigns it is dropped. It is a
     * plain field, not an argument, so it is lost if the fragment is recreated.
     */
    var onMedcardChanged: () -> Unit = {}

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"

        fun newInstance(title: String): SelectAdultMedcardPopup {
            return SelectAdultMedcardPopup().apply {
                // On a fresh instance arguments is null, so a new Bundle holding the title is
                // created here.
                arguments = arguments ?: Bundle().apply {
                    putString(ARG_TITLE, title)
                }
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        tvTitle = view.findViewById(R.id.tvTitle)
        bClose = view.findViewById(R.id.bClose)
        rvMedcards = view.findViewById(R.id.rvMedcards)
        pbLoader = view.findViewById(R.id.pbLoader)

        // requireArguments throws if the popup was created without an arguments Bundle.
        tvTitle?.text = requireArguments().getString(ARG_TITLE)
        bClose?.setOnClickListener {
            screensManager.closeUntil(SelectAdultMedcardPopup::class.java, true)
        }

        viewModel.apply {
            observe(screenState) {
                when (it) {
                    is ScreenState.Loading -> handleScreenStateLoading()

                    is ScreenState.Content -> refreshMedcards(it.items)
                }
            }
            // Inside apply this name resolves to the view model's stream, not the fragment's
            // callback field of the same name. medcardChanged connects the two.
            observe(onMedcardChanged) {
                medcardChanged()
            }
            observe(setChangeMedcardLoaderVisibility) {
                setChangeMedcardLoaderVisibility(it)
            }
        }
    }

    private fun medcardChanged() {
        onMedcardChanged()
    }

    private fun refreshMedcards(items: List<WidgetItem>) {
        rvMedcards?.setDataHideProgress(items)
        // The list's height has changed, so the sheet's collapsed height is measured again.
        refreshPeekHeight()
    }

    private fun handleScreenStateLoading() {
        rvMedcards?.setProgressAndItems(true)
    }

    /**
     * For true, rvMedcards fades out over 150 ms and then pbLoader fades in over 150 ms. False
     * swaps the two. The observer passes no callback, so completion does nothing.
     */
    private fun setChangeMedcardLoaderVisibility(isLoaderVisibility: Boolean, onAnimationComplete: () -> Unit = {}) {
        val firstHalfAlpha0Views = listOf<View?>(
            if (isLoaderVisibility) rvMedcards else pbLoader
        )
        val secondHalfAlpha1Views = listOf<View?>(
            if (isLoaderVisibility) pbLoader else rvMedcards
        )

        goneAndShowAnimation(
            goneViews = firstHalfAlpha0Views,
            visibleViews = secondHalfAlpha1Views,
            goneDuration = 150L,
            visibleDuration = 150L,
            onAnimationEndCallback = onAnimationComplete
        )
    }
}
