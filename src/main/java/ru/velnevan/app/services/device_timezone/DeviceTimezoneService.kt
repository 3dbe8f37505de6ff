/*
 * Declares the single entry point for checking the device time zone.
 */
package ru.velnevan.app.services.device_timezone

interface DeviceTimezoneService {
    fun checkTimezone()
}
