/*
 * Contract for asking calendar permission, listing or creating calendars, and adding an order's
 * event.
 */
package ru.velnevan.app.services.google_calendar

import android.net.Uri
import ru.velnevan.data.api.network.models.OrderInfo

interface GoogleCalendarManager {

    fun checkPermission(info: OrderInfo)
    fun getCalendars(): List<ListCalendars>
    fun createCalendar(): Uri?
    fun insertEvent()

}
