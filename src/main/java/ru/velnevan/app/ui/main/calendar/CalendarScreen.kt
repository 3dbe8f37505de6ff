/*
 * Shows a calendar with the days that have events marked, plus a list of events under it. initView
 * finds the views, wires the back and list buttons and the adapter, then subscribes to the view
 * model's streams. screenState fills the list, and separate streams toggle the loader, the empty
 * placeholder and the calendar marks. Tapping an event logs an analytics event and then opens a
 * screen chosen by the event's type and status.
 */
package ru.velnevan.app.ui.main.calendar

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.analyzes_order.AnalyzesOrderScreen
import ru.velnevan.app.ui.consultation_details.ConsultationDetailsScreen
import ru.velnevan.app.ui.consultation_results.ConsultationResultsScreen
import ru.velnevan.app.ui.events_list.EventsListScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.managers.calendar.DayWithEventPresentModel
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.tuneVertical
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.calendar.CalendarViewCustom

/** Экран с календарем */
internal class CalendarScreen : MvvmScreen<CalendarViewModel>(R.layout.s_calendar) {

    override val viewModel: CalendarViewModel by viewModel()

    /**
     * Created lazily on first access in initView, with its click callback sending each tapped
     * event to openUpcomingEvent.
     */
    private val eventsRecyclerViewAdapter by lazy {
        EventsRecyclerViewAdapter().apply {
            onEventClicked = ::openUpcomingEvent
        }
    }

    /**
     * These stay null until initView binds them, and every handler reaches them through safe
     * calls.
     */
    private var bBack: ImageView? = null
    private var bList: ImageView? = null
    private var vCalendar: CalendarViewCustom? = null
    private var rvEvents: RecyclerView? = null
    private var vNoEvents: View? = null
    private var pbLoadContent: LoaderDrView? = null
    private var vgContent: ViewGroup? = null

    /**
     * Views are looked up before the observers subscribe, because the observer callbacks read
     * these fields.
     */
    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        bList = view.findViewById(R.id.bList)
        vCalendar = view.findViewById(R.id.vCalendar)
        rvEvents = view.findViewById(R.id.rvEvents)
        vNoEvents = view.findViewById(R.id.vNoEvents)
        pbLoadContent = view.findViewById(R.id.pbLoadContent)
        vgContent = view.findViewById(R.id.vgContent)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        bList?.setOnClickListener { showEventsList() }
        vCalendar?.setCalendar()
        rvEvents?.tuneVertical(eventsRecyclerViewAdapter)

        // The background is set only when the screen has a context.
        context?.let {
            view.setBackgroundColor(PaletteUtils.findColor(it, ColorCodes.COAL2))
        }

        viewModel.run {
            // Loading shows the loader, but Content only replaces the list items. Hiding the
            // loader is left to the separate handleScreenStateLoading stream.
            observe(screenState) { state ->
                when (state) {
                    is ScreenState.Loading -> handleScreenStateLoading(true)
                    is ScreenState.Content -> refreshEventsList(state.items)
                }
            }
            observe(setNoEventViewVisibility, ::setNoEventViewVisibility)
            observe(refreshCalendarDaysWithEvents, ::refreshCalendarDaysWithEvents)
            observe(handleScreenStateLoading, ::handleScreenStateLoading)
        }
    }

    private fun refreshCalendarDaysWithEvents(daysWithEvents: List<DayWithEventPresentModel>) {
        vCalendar?.calendarDaysWithEvents(daysWithEvents)
    }

    private fun refreshEventsList(events: List<EventListItem>) {
        eventsRecyclerViewAdapter.setData(events)
    }

    /**
     * For value true, the content group goes in the first list and the loader in the second. For
     * false the two are swapped, so a single flag toggles between them.
     */
    private fun handleScreenStateLoading(value: Boolean) {
        goneAndShowAnimation(
            listOf(if (value) vgContent else pbLoadContent),
            listOf(if (value) pbLoadContent else vgContent)
        )
    }

    private fun setNoEventViewVisibility(visible: Boolean) {
        // For example, visible true gives goneIf(false), which keeps the placeholder shown.
        vNoEvents?.goneIf(!visible)
    }

    private fun openUpcomingEvent(event: EventListItem.Event) {

        // The analytics label follows the event type, with CONSULTATION logged as "Online". The
        // event id is sent as a string.
        AnalyticalService.trackEvent(
            MetricType.CALENDAR_CONSULTATION.value,
            when (event.type) {
                EventListItem.Event.Type.LABORATORY -> "Laboratory"
                EventListItem.Event.Type.CLINIC -> "Clinic"
                EventListItem.Event.Type.CONSULTATION -> "Online"
                EventListItem.Event.Type.UNKNOWN -> "unknown"
            },
            event.id.toString()
        )
        // Laboratory events always open the order screen, whatever their status. Other types,
        // UNKNOWN included, open results when FILLED and details otherwise.
        if (event.type == EventListItem.Event.Type.LABORATORY)
            screensManager.showScreen(AnalyzesOrderScreen.newInstance(event.id))
        else
            if (event.status == ConsultationStatus.FILLED)
                screensManager.showScreen(ConsultationResultsScreen.newInstance(event.id))
            else
                screensManager.showScreen(ConsultationDetailsScreen.newInstance(event.id))
    }

    /**
     * A new EventsListScreen is pushed on each tap, without checking whether one is already open.
     */
    private fun showEventsList() {
        screensManager.showScreen(EventsListScreen())
    }
}
