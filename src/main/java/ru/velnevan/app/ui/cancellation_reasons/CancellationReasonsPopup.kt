/*
 * Bottom sheet that lists cancellation reasons for an order, with accept and cancel buttons. The
 * order id goes from the fragment arguments into the view model through Koin parameters. Screen
 * state switches between the loader and the reason list. Screen events open the denote screen or
 * close back to MainScreen. A separate flag enables the accept button. Each stop of the fragment
 * calls cancelConsultation on the view model.
 */
package ru.velnevan.app.ui.cancellation_reasons

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.denote_reason.DenoteReasonPopup
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.visible
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class CancellationReasonsPopup : MvvmBottomSheetFragment<CancellationReasonsViewModel>() {

    companion object {
        private const val ARG_ORDER_ID = "ARG_ORDER_ID"

        fun newInstance(orderId: Long) = CancellationReasonsPopup().apply {
            arguments = Bundle().apply {
                putLong(ARG_ORDER_ID, orderId)
            }
        }
    }

    override val contentLayoutId = R.layout.p_cancellation_reason
    private val orderId: Long? by lazy {
        // This is null only when there are no arguments. If the key is missing from the Bundle,
        // getLong returns 0.
        arguments?.getLong(ARG_ORDER_ID)
    }

    private var lvPopup: LinearLayout? = null
    private var lvContent: LinearLayout? = null
    private var lwReasons: ListWidget? = null
    private var bAccept: TranslatableTextDrView? = null
    private var bCancel: TranslatableTextDrView? = null
    private var pbLoader: LoaderDrView? = null

    /**
     * The parameter lambda runs when the view model is first created, so orderId is read from the
     * arguments at that moment.
     */
    override val viewModel: CancellationReasonsViewModel by viewModel { parametersOf(orderId) }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        lvPopup = view.findViewById(R.id.lvPopup)
        lvContent = view.findViewById(R.id.lvContent)

        lwReasons = view.findViewById(R.id.lwReasons)
        bAccept = view.findViewById(R.id.bAccept)
        bCancel = view.findViewById(R.id.bCancel)
        pbLoader = view.findViewById(R.id.pbLoader)

        bAccept?.setOnClickListener {
            viewModel.confirm()
        }
        bCancel?.setOnClickListener {
            screensManager.closeTopScreen()
        }

        viewModel.run {
            observe(screenState) {
                when (it) {
                    is ScreenState.Loading -> showLoader(true)
                    is ScreenState.Content -> setContent(it.items)
                }
            }
            observe(screenEvent) {
                when (it) {
                    is ScreenEvent.Denote -> showDenoteScreen(it.orderId)
                    is ScreenEvent.Close -> closeScreen()
                }
            }
            observe(enableButton, this@CancellationReasonsPopup::enableButton)
        }
    }

    private fun enableButton(value: Boolean) {
        bAccept?.isEnabled = value
    }

    private fun showLoader(isShow: Boolean) {
        // Showing the loader fades nothing out and fades the loader in, and hiding it does the
        // reverse. In both cases the callback then refreshes the peek height and makes the content
        // visible.
        val fromViews = if (isShow) listOf() else listOf(pbLoader)
        val toViews = if (isShow) listOf(pbLoader) else listOf()
        goneAndShowAnimation(fromViews, toViews, 300L, 300L) {
            refreshPeekHeight()
            lvContent?.visible()
        }
    }

    private fun setContent(items: List<WidgetItem>) {
        // The list gets its data before the loader is hidden, so the peek-height refresh in the
        // animation callback runs with the reasons already in place.
        lwReasons?.setDataHideProgress(items)
        showLoader(false)
    }

    override fun onStop() {
        // This runs before the superclass handling on every stop, not only when the sheet is
        // dismissed.
        viewModel.cancelConsultation()
        super.onStop()
    }

    private fun showDenoteScreen(orderId: Long) {
        screensManager.showScreen(DenoteReasonPopup.newInstance(orderId))
    }

    private fun closeScreen() {
        screensManager.closeUntil(MainScreen::class.java)
    }
}
