/*
 * Shows a bottom-sheet popup where the user makes a choice for one order, with progress shown
 * while data loads and while the choice is submitted. The order id comes from the fragment
 * arguments and is passed to the view model when it is built. The view model drives the UI through
 * four observed streams. Screen state fills the list or shows the loader, and screen events return
 * to the main screen. Two flags swap the choice button with its progress view and enable or
 * disable the button. Tapping the button asks the view model to post the choice.
 */
package ru.velnevan.app.ui.choice_communication

import android.animation.LayoutTransition
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.gone
import ru.velnevan.utils.visible
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

internal class ChoiceCommunicationPopup : MvvmBottomSheetFragment<ChoiceCommunicationViewModel>() {

    /**
     * Lazy so the arguments are read only after the fragment has them. The value is null only when
     * there are no arguments at all; a bundle without the key yields 0.
     */
    private val orderId: Long? by lazy { arguments?.getLong(ARG_ORDER_ID) }
    override val contentLayoutId = R.layout.p_choice_communication
    /**
     * The delegate builds the view model on first access and passes orderId as its parameter, so
     * orderId is resolved at that moment.
     */
    override val viewModel: ChoiceCommunicationViewModel by viewModel { parametersOf(orderId) }

    private var lvContent: LinearLayout? = null
    private var lwContent: ListWidget? = null
    private var bChoice: TranslatableTextDrView? = null
    private var pbChoice: LoaderDrView? = null
    private var lvInfo: LinearLayout? = null
    private var ivClose: AppCompatImageView? = null
    private var pbLoader: LoaderDrView? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        lvContent = view.findViewById(R.id.lvContent)
        lwContent = view.findViewById(R.id.lwContent)
        bChoice = view.findViewById(R.id.bChoice)
        pbChoice = view.findViewById(R.id.pbChoice)
        lvInfo = view.findViewById(R.id.lvInfo)
        ivClose = view.findViewById(R.id.ivClose)
        pbLoader = view.findViewById(R.id.pbLoader)

        // Animates size changes among the container's children, so the sheet resizes smoothly when
        // the list or loader appears or disappears.
        lvContent?.layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)

        with(viewModel) {
            observe(screenState) {
                when (it) {
                    is ScreenState.Loading -> showLoader(true)
                    is ScreenState.Content -> showContent(it.items)
                }
            }
            observe(screenEvent) { it ->
                when (it) {
                    is ScreenEvent.Main -> getMainMenu()
                }
            }
            // true hides the choice button and shows pbChoice; false does the reverse.
            observe(setLoaderVisibility) { setLoaderVisibility(it) }
            observe(setButtonEnable) { setButtonEnable(it) }
        }


        bChoice?.setOnClickListener {
            viewModel.postChoice()
        }

        ivClose?.setOnClickListener {
            // Hides only the info block; the sheet stays open.
            lvInfo?.let { it.gone() }
        }

        AnalyticalService.trackEvent(
            MetricType.SCREEN_SELECT_COMMUNICATION.value,
            MetricType.KEY_ENTER.value, "-"
        )
    }

    private fun showContent(list: List<WidgetItem>) {
        lwContent?.setDataHideProgress(list)
        showLoader(false)
    }

    /**
     * In both branches, once the 300 ms animation ends, the peek height is recomputed and
     * lvContent is shown, so the sheet height follows the new content.
     */
    private fun showLoader(isShow: Boolean) {
        goneAndShowAnimation(
            goneViews = if (isShow) emptyList() else listOf(pbLoader),
            visibleViews = if (isShow) listOf(pbLoader) else emptyList(),
            goneDuration = 300L, visibleDuration = 300L
        ) {
            refreshPeekHeight()
            lvContent?.visible()
        }
    }

    private fun setButtonEnable(isEnable: Boolean) {
        bChoice?.isEnabled = isEnable
    }

    private fun setLoaderVisibility(
        isVisible: Boolean,
        onAnimationEnd: () -> Unit = {}
    ) {
        // Swaps the button and its progress view in 150 ms steps. For isVisible = true, bChoice is
        // hidden, pbChoice is shown, and onAnimationEnd runs afterwards.
        goneAndShowAnimation(
            goneViews = listOf(if (isVisible) bChoice else pbChoice),
            visibleViews = listOf(if (isVisible) pbChoice else bChoice),
            goneDuration = 150L,
            visibleDuration = 150L,
            onAnimationEndCallback = onAnimationEnd
        )
    }

    private fun getMainMenu() {
        screensManager.closeUntil(MainScreen::class.java)
    }

    companion object {
        /**
         * newInstance and the orderId reader both use this key string, so they stay in step.
         */
        private const val ARG_ORDER_ID = "ARG_AGE_GROUP"

        fun newInstance(orderId: Long): ChoiceCommunicationPopup {
            val fragment = ChoiceCommunicationPopup()
            val arguments: Bundle? = fragment.arguments

            // A freshly created fragment has no arguments, so this branch runs on every call and
            // stores the order id.
            if (arguments == null) {
                fragment.arguments = Bundle().apply {
                    putLong(ARG_ORDER_ID, orderId)
                }
            }

            return fragment
        }
    }
}
