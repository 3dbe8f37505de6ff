/*
 * Plain holder for one calendar row read by getCalendars.
 */
package ru.velnevan.app.services.google_calendar

class ListCalendars {

    var id: Long = 0
    var name: String = ""
    var accountName: String = ""
    var accountType: String = ""

}
