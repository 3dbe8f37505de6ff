/*
 * Declares actions that open outside apps: dialer, browser, map, mail and Esia.
 */
package ru.velnevan.app.managers.activities

interface StartActivitiesManager {
    fun openEsia()
    fun openPhoneApp(phone: String)
    fun openBrowser(url: String)
    fun showLocationOnMap(latitude: Double, longitude: Double)
    fun openAppSendMail(mail: String)
}
