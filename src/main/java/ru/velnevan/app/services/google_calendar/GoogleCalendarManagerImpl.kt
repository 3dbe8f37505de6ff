/*
 * Adds a booked consultation to the user's calendar. checkPermission saves the order and asks for
 * calendar read and write permissions. On grant, it makes sure a local calendar named after the
 * app exists, then opens the calendar app's insert screen filled from the order's time slot.
 * getCalendars and createCalendar query the calendar content provider directly, while insertEvent
 * only hands an Intent to the activity given to init. The saved orderInfo is read by insertEvent
 * and both time helpers, so checkPermission must run first, and init must run before insertEvent.
 */
package ru.velnevan.app.services.google_calendar

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.TimeZone
import ru.velnevan.app.R
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.ui.access_denied.AccessDeniedPopup
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.data.api.network.models.OrderInfo
import ru.velnevan.domain.managers.permissions.AndroidPermissionsManager

class GoogleCalendarManagerImpl(
    private val context: Context,
    private val permissionsManager: AndroidPermissionsManager,
    private val dialogsManager: DialogsManager,
    private val screensManager: ScreensManager
) : GoogleCalendarManager {

    companion object {
        /**
         * Tags this permission request so the callback can tell its result apart; the callback
         * checks it together with the grant flag.
         */
        private const val REQUEST_GOOGLE_CALENDAR_PERMISSIONS_CODE = 111010111
    }

    /**
     * Holds the host activity weakly so this manager does not keep it alive. Reading it before
     * init throws, which the catch in insertEvent turns into the error snackbar. If the activity
     * has been collected, get() returns null and no screen opens.
     */
    private lateinit var mActivityWeakRef: WeakReference<AppCompatActivity>


    fun init(activity: AppCompatActivity) {
        mActivityWeakRef = WeakReference(activity)
    }

    /**
     * Set by checkPermission and read later by insertEvent and both time helpers; stays null until
     * the first call.
     */
    private var orderInfo: OrderInfo? = null


    override fun checkPermission(info: OrderInfo) {
        orderInfo = info
        val permissions = listOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
        permissionsManager.requestPermissions(
            REQUEST_GOOGLE_CALENDAR_PERMISSIONS_CODE,
            onPermissionsResultsCallback = { requestCode, isGranted ->
                if (requestCode == REQUEST_GOOGLE_CALENDAR_PERMISSIONS_CODE && isGranted) {
                    // Inserts the local calendar only when no app calendar exists yet; the
                    // returned Uri is ignored.
                    val appName = context.getString(R.string.app_name)
                    // Matches the same name and LOCAL account type that createCalendar writes, so
                    // repeated grants do not add duplicate calendars.
                    if (getCalendars().none { it.name == appName && it.accountType == "LOCAL" }) {
                        createCalendar()
                    }
                    insertEvent()
                } else {
                    // Reached when permission is refused or the request code differs.
                    screensManager.showScreen(
                        AccessDeniedPopup()
                    )
                }
            },
            permissions = permissions
        )
    }

    /**
     * Returns an empty list when the provider gives a null cursor.
     */
    override fun getCalendars(): List<ListCalendars> {
        val calendarEvents = ArrayList<ListCalendars>()
        val projection = arrayOf(
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.NAME,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.ACCOUNT_TYPE
        )
        // Keeps only calendars whose access level equals owner access, sorted by ascending id.
        val cursor =
            context.contentResolver.query(CalendarContract.Calendars.CONTENT_URI, projection, CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " = " + CalendarContract.Calendars.CAL_ACCESS_OWNER, null, CalendarContract.Calendars._ID + " ASC")
        cursor?.let {
            while (cursor.moveToNext()) {
                val event = ListCalendars()
                // Column indices follow the projection order: 0 id, 1 name, 2 account name, 3
                // account type. A null name becomes an empty string.
                event.id = cursor.getLong(0)
                event.name = cursor.getString(1) ?: ""
                event.accountName = cursor.getString(2)
                event.accountType = cursor.getString(3)
                calendarEvents.add(event)
            }
        }
        cursor?.close()
        return calendarEvents
    }

    /**
     * Inserts a visible, synced local calendar named after the app and returns the provider's Uri
     * for the new row, or null if the insert yields none.
     */
    override fun createCalendar(): Uri? {
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.ACCOUNT_NAME, context.getString(R.string.app_name))
            put(CalendarContract.Calendars.ACCOUNT_TYPE, "LOCAL")
            put(CalendarContract.Calendars.NAME, context.getString(R.string.app_name))
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, context.getString(R.string.app_name))
            put(CalendarContract.Calendars.CALENDAR_COLOR, Color.parseColor("#449837"))
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, context.getString(R.string.app_name))
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.VISIBLE, 1)
        }

        var builder: Uri.Builder =
            CalendarContract.Calendars.CONTENT_URI.buildUpon()
        builder = builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, context.getString(R.string.app_name))
        builder = builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "LOCAL")
        // The account query parameters and the sync adapter flag make the insert run as a sync
        // adapter, which the calendar provider requires for creating calendars.
        builder = builder.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")

        return context.contentResolver.insert(builder.build(), values)
    }

    override fun insertEvent() {
        // Does not write the event itself: it opens the calendar app's insert screen already
        // filled in, and the user saves it there.
        val event = Intent(Intent.ACTION_INSERT)
            .setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, getCurrentTimeStart())
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, getCurrentTimeEnd())
            .putExtra(CalendarContract.Events.TITLE, "Консультация ${orderInfo?.to?.specialization} онлайн")
            .putExtra(
                CalendarContract.Events.DESCRIPTION, "${orderInfo?.to?.specialization} ${orderInfo?.to?.doctor}"
            )

            .putExtra(CalendarContract.Events.EVENT_LOCATION, "Online")
            .putExtra(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)


        // startActivity throws when no app handles the intent, and the catch turns that into an
        // error snackbar.
        try {
            mActivityWeakRef.get()?.startActivity(event)
        } catch (e: Exception) {
            dialogsManager.showMessageErrorSnackbar("Приложение Google Calendar не найдено")
        }

    }

    /**
     * Builds the slot end in the default time zone from slotDate and slotTimeTo, with seconds set
     * to 0. monthOfYear is shifted because Calendar months start at 0, so monthOfYear 3 becomes 2.
     */
    private fun getCurrentTimeEnd(): Long {
        val mCalendar = Calendar.getInstance()
        mCalendar.set(
            orderInfo?.to?.doctorTimeSlot?.slotDate?.year ?: 0,
            (orderInfo?.to?.doctorTimeSlot?.slotDate?.monthOfYear ?: 1) - 1,
            orderInfo?.to?.doctorTimeSlot?.slotDate?.dayOfMonth ?: 0,
            orderInfo?.to?.doctorTimeSlot?.slotTimeTo?.hourOfDay ?: 0,
            orderInfo?.to?.doctorTimeSlot?.slotTimeTo?.minuteOfHour ?: 0,
            0
        )
        return mCalendar.time.time
    }

    /**
     * Works like getCurrentTimeEnd but takes the hour and minute from slotTimeFrom, so a 9:30
     * start gives hour 9, minute 30, second 0 on the slot's day.
     */
    private fun getCurrentTimeStart(): Long {
        val mCalendar = Calendar.getInstance()
        mCalendar.set(
            orderInfo?.to?.doctorTimeSlot?.slotDate?.year ?: 0,
            (orderInfo?.to?.doctorTimeSlot?.slotDate?.monthOfYear ?: 1) - 1,
            orderInfo?.to?.doctorTimeSlot?.slotDate?.dayOfMonth ?: 0,
            orderInfo?.to?.doctorTimeSlot?.slotTimeFrom?.hourOfDay ?: 0,
            orderInfo?.to?.doctorTimeSlot?.slotTimeFrom?.minuteOfHour ?: 0,
            0
        )
        return mCalendar.time.time
    }

}
