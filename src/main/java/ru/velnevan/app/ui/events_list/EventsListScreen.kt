/*
 * Shows a list of consultation events, driven by EventsListViewModel, with a back button, a loader
 * and a retry view. initView binds the views and then observes two streams: screenState swaps the
 * loader, list and retry view, and screenEvent opens the next screen. A tapped row goes from the
 * adapter to viewModel.showEventDetails, which emits ScreenEvent.ShowScreen; showScreen then picks
 * the results screen or the details screen by the row's status.
 */
package ru.velnevan.app.ui.events_list

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.consultation_details.ConsultationDetailsScreen
import ru.velnevan.app.ui.consultation_results.ConsultationResultsScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.tuneVertical
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView

class EventsListScreen : MvvmScreen<EventsListViewModel>(R.layout.s_events_list) {

    override val viewModel by viewModel<EventsListViewModel>()

    private var bBack: ImageView? = null
    private var rvEvents: RecyclerView? = null
    private var pbEvents: LoaderDrView? = null
    private var vRefresh: RefreshView? = null
    /**
     * Created on first use inside tuneVertical. Its click handler passes the tapped Event row to
     * the view model, which turns it into a screen event.
     */
    private val eventsRecyclerViewAdapter by lazy {
        EventsRecyclerViewAdapter().apply {
            onEventClicked = {
                viewModel.showEventDetails(it)
            }
        }
    }

    override fun initView(view: View) = with(view) {
        bBack = findViewById(R.id.bBack)
        rvEvents = findViewById(R.id.rvEvents)
        pbEvents = findViewById(R.id.pbEvents)
        vRefresh = findViewById(R.id.vRefresh)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        rvEvents?.tuneVertical(eventsRecyclerViewAdapter)

        // Retry passes vRefresh first and pbEvents second to the animation helper, then restarts
        // loading. The outcome comes back through screenState.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadEvents()
        }

        // Loading calls setLoadEventLoaderVisible(false) and Content calls it with true, so the
        // list and the loader trade places in the helper call between these two states. Error
        // hands over to showError(true).
        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> setLoadEventLoaderVisible(false)
                is ScreenState.Content -> refreshEvents(state.items)
                is ScreenState.Error -> showError(true)
            }
        }

        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.ShowScreen -> showScreen(event.status, event.eventId)
            }
        }
    }

    private fun showScreen(status: ConsultationStatus, eventId: Long) {
        // Only FILLED consultations open the results screen. Every other status opens the details
        // screen, and both use the same eventId.
        if (status == ConsultationStatus.FILLED) {
            screensManager.showScreen(ConsultationResultsScreen.newInstance(eventId))
        } else {
            screensManager.showScreen(ConsultationDetailsScreen.newInstance(eventId))
        }
    }

    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            listOf(if (value) pbEvents else vRefresh),
            listOf(if (value) vRefresh else pbEvents),
            300L,
            300L
        )
    }

    private fun refreshEvents(items: List<EventsListItemPresModel>) {
        // The adapter gets the new rows before the animation call, so the list already holds them
        // when it is passed to the helper.
        eventsRecyclerViewAdapter.data = items
        setLoadEventLoaderVisible(true)
    }

    private fun setLoadEventLoaderVisible(visible: Boolean, onAnimationEnd: () -> Unit = {}) {
        goneAndShowAnimation(
            listOf(if (visible) pbEvents else rvEvents),
            listOf(if (visible) rvEvents else pbEvents),
            onAnimationEndCallback = onAnimationEnd
        )
    }

}
