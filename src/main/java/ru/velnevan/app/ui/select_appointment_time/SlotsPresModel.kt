/*
 * Bundles display text with the Slot list it goes with, for the appointment-time screen.
 */
package ru.velnevan.app.ui.select_appointment_time

import ru.velnevan.widgets.appointment_time.Slot

class SlotsPresModel(val slotsLengthText: String, val slots: List<Slot>)
