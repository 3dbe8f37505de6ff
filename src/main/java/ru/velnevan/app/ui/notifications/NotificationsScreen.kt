/*
 * Drives the notifications screen. initView binds the layout's views, wires the back and retry
 * clicks, and then observes the view model's screen state and its one-off events. Each handler
 * chooses which of the loader, the empty message, the list and the authorization wrapper is
 * visible. showError cross-fades the loader with the retry view.
 */
package ru.velnevan.app.ui.notifications

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.authorization_suggest.AuthorizationSuggestFragment
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.tuneVertical
import ru.velnevan.utils.visible
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView

class NotificationsScreen : MvvmScreen<NotificationsViewModel>(R.layout.s_notifications) {
    override val viewModel by viewModel<NotificationsViewModel>()

    /**
     * One adapter instance is kept for the screen, and every Content list is pushed into it
     * through setData.
     */
    private val notificationsRecyclerViewAdapter =
        NotificationsRecyclerViewAdapter()

    private var bBack: DrImageView? = null
    private var rvNotifications: RecyclerView? = null
    private var pbLoadNotifications: LoaderDrView? = null
    private var vNoNotifications: TranslatableTextDrView? = null
    private var vgAuthorizationFragmentWrapper: FrameLayout? = null
    private var vRefresh: RefreshView? = null


    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        rvNotifications = view.findViewById(R.id.rvNotifications)
        pbLoadNotifications = view.findViewById(R.id.pbLoadNotifications)
        vNoNotifications = view.findViewById(R.id.vNoNotifications)
        vgAuthorizationFragmentWrapper = view.findViewById(R.id.vgAuthorizationFragmentWrapper)
        vRefresh = view.findViewById(R.id.vRefresh)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }

        rvNotifications?.tuneVertical(notificationsRecyclerViewAdapter)

        // Retry first swaps the retry view back to the loader, so the loader is already visible
        // when the view model starts loading again.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadNotifications()
        }


        // Error only swaps the loader for the retry view and leaves the list, the empty message
        // and the wrapper as they were.
        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> handleScreenStateContent(it.items)
                is ScreenState.Error -> showError(true)
            }
        }

        // Events arrive apart from the state stream, and AuthorizationRequired is the only case
        // handled here.
        observe(viewModel.screenEvents) {
            when (it) {
                is ScreenEvent.AuthorizationRequired -> handleScreenStateAuthorizationRequired(it)
            }
        }
    }

    /**
     * With true, the loader fades out and the retry view fades in. With false, the same two views
     * swap back.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            listOf(if (value) pbLoadNotifications else vRefresh),
            listOf(if (value) vRefresh else pbLoadNotifications),
            300L,
            300L
        )
    }

    private fun handleScreenStateLoading() {
        vNoNotifications?.gone()
        pbLoadNotifications?.visible()
        rvNotifications?.gone()
        vgAuthorizationFragmentWrapper?.gone()
    }

    private fun handleScreenStateContent(items: List<NotificationsListItem>) {
        // An empty list shows the no-notifications message and hides the list. A non-empty list
        // does the reverse.
        vNoNotifications?.goneIf(condition = items.isNotEmpty())
        pbLoadNotifications?.gone()
        rvNotifications?.goneIf(condition = items.isEmpty())
        vgAuthorizationFragmentWrapper?.gone()

        notificationsRecyclerViewAdapter.setData(items)
    }

    /**
     * Hides the content views and shows the wrapper. It then passes the event's text to the
     * AuthorizationSuggestFragment found under the child fragment manager.
     */
    private fun handleScreenStateAuthorizationRequired(state: ScreenEvent.AuthorizationRequired) {
        vNoNotifications?.gone()
        pbLoadNotifications?.gone()
        rvNotifications?.gone()
        vgAuthorizationFragmentWrapper?.visible()
        (childFragmentManager.findFragmentById(R.id.fragmentAuthorizationSuggest) as AuthorizationSuggestFragment)
            .setText(state.text)
    }
}
