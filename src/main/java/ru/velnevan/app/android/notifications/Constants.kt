/*
 * Shared integer ids for notifications and request codes; each value here is distinct.
 */
package ru.velnevan.app.android.notifications

object Constants {
    const val NOTIFICATION_ID_COMMON = 15130
    const val NOTIFICATION_ID_START_CALL = 15129
    const val REQUEST_CODE_PUSH_COMMON = 1012
    const val REQUEST_CODE_ACCEPTED_CALL = 1011
}
