/*
 * Extension helpers on Context for colours, drawables, system services, shared preferences, asset
 * text, pending intents, finding the hosting Activity and restarting the app. Several extensions
 * have a top-level twin that takes the context as its first argument. An extension compiles to a
 * static method with the receiver as first parameter, so each twin needs its own @JvmName to avoid
 * a clashing JVM signature. Null handling differs per helper.
 */
package ru.velnevan.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlarmManager
import android.app.DownloadManager
import android.app.KeyguardManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.media.AudioManager
import android.os.Build
import android.os.PowerManager
import android.os.Vibrator
import android.os.VibratorManager
import android.view.inputmethod.InputMethodManager

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/**
 * Resolves the colour through ContextCompat, which applies the context's theme on API 23 and later
 * and throws Resources.NotFoundException for an unknown id.
 */
@ColorInt
fun Context.getColorCompat(@ColorRes color: Int): Int = ContextCompat.getColor(this, color)

/**
 * Called with the context first; a missing context gives 0, a transparent colour.
 */
@ColorInt
@JvmName("getColorCompatOf")
fun getColorCompat(context: Context?, @ColorRes color: Int): Int = context?.getColorCompat(color) ?: 0

/**
 * Throws a NullPointerException when the resource cannot be loaded, instead of returning null to
 * the caller.
 */
fun Context.getDrawableCompat(@DrawableRes id: Int): Drawable = ContextCompat.getDrawable(this, id)!!

/**
 * Unlike getColorCompatOf, this does not tolerate a null context: the !! throws
 * NullPointerException.
 */
@JvmName("getDrawableCompatOf")
fun getDrawableCompat(context: Context?, @DrawableRes resourceId: Int): Drawable = context!!.getDrawableCompat(resourceId)

/**
 * Like the other lookups below, the non-null cast throws if getSystemService returns null.
 */
fun Context.getInputMethodManager(): InputMethodManager =
    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

fun Context.getNotificationsManager(): NotificationManagerCompat =
    NotificationManagerCompat.from(this)

@JvmName("getNotificationsManagerOf")
fun getNotificationsManager(context: Context) = context.getNotificationsManager()

fun Context.getAlarmManager(): AlarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager

/**
 * Starts the intent only when some activity resolves it, so a missing handler calls the callback
 * instead of throwing ActivityNotFoundException.
 */
fun Context.tryToStartActivity(
    intent: Intent,
    onStartActivityFailedCallback: () -> Unit = {}
) = intent.run {
    // resolveActivity asks PackageManager for a matching activity. On Android 11 and later it sees
    // only packages this app may query, so an installed but hidden handler also leads to the
    // callback. Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK on the intent,
    // which is left to the caller.
    if (resolveActivity(packageManager) != null) startActivity(this)
    else onStartActivityFailedCallback()
}

/**
 * Opens the named private preferences file and runs the edit through the inline overload below.
 */
fun Context.editSharedPrefs(name: String, action: SharedPreferences.Editor.() -> Unit) {
    editSharedPrefs(getSharedPrefs(name), action)
}

/**
 * Silences lint's check for an uncommitted edit, since apply is called inside the block.
 */
@SuppressLint("CommitPrefEdits")
inline fun editSharedPrefs(preferences: SharedPreferences, action: SharedPreferences.Editor.() -> Unit) {
    // The edit is applied asynchronously after the action block runs, so callers need not call
    // apply or commit themselves.
    preferences.edit().apply {
        action()
        apply()
    }
}

/**
 * MODE_PRIVATE keeps the file to this app. The same name always opens the same file, so "settings"
 * maps to settings.xml in the app's shared_prefs directory.
 */
fun Context.getSharedPrefs(name: String): SharedPreferences = getSharedPreferences(name, Context.MODE_PRIVATE)

/**
 * Any failure, such as a missing asset or a read error, yields null rather than an exception.
 */
fun Context.getAssetsFileContent(fileName: String): String? = try {
    // use closes the reader even when reading fails; the whole file is read into memory as UTF-8
    // text.
    assets.open(fileName).bufferedReader().use { it.readText() }
} catch (e: Exception) {
    null
}

@JvmName("getAssetsFileContentOf")
fun getAssetsFileContent(context: Context, fileName: String) = context.getAssetsFileContent(fileName)

fun Context.getAudioManager(): AudioManager = this.getSystemService(Context.AUDIO_SERVICE) as AudioManager

/**
 * From Android 12 (API 31) the vibrator comes from VibratorManager; older versions use the
 * deprecated VIBRATOR_SERVICE lookup.
 */
fun Context.getVibratorService(): Vibrator {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val vibratorManager = getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
        vibratorManager.defaultVibrator
    } else {
        @Suppress("DEPRECATION")
        getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }
}

fun Context.getDownloadManager(): DownloadManager = this.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

/**
 * The cast is not a safe cast, so a null service throws here instead of returning null.
 */
fun Context.getLocationManager(): LocationManager? = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager

fun Context.getPowerManager(): PowerManager? = this.getSystemService(Context.POWER_SERVICE) as PowerManager

fun Context.getKeyguardManager(): KeyguardManager? = this.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

/**
 * Width and height follow the current resources' display metrics, so the values swap with
 * orientation.
 */
fun Context.getDisplaySize(): Point {
    val displayMetrics = this.resources.displayMetrics
    return Point(displayMetrics.widthPixels, displayMetrics.heightPixels)
}

@JvmName("getDisplaySizeOf")
fun getDisplaySize(context: Context) = context.getDisplaySize()

fun Context.getOpenDownloadsIntent(): PendingIntent? {
    // NEW_TASK lets the downloads screen start from outside an activity, and CLEAR_TASK drops
    // whatever was already in that task so it opens fresh.
    val intent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
        .apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK }

    // Goes through getPendingIntentActivity, so it shares request code 0 with every other
    // PendingIntent made there; an equal intent gets the same PendingIntent back.
    return getPendingIntentActivity(intent)
}

/**
 * Request code is always 0 and FLAG_UPDATE_CURRENT is set, so a later call with a matching intent
 * replaces the extras of the earlier PendingIntent.
 */
fun Context.getPendingIntentActivity(intent: Intent): PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    // FLAG_IMMUTABLE exists only from API 23, hence the version split. With it, whoever fires the
    // PendingIntent cannot fill in or change the wrapped intent.
    PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
} else {
    PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
}

/**
 * Same rules as getPendingIntentActivity: two calls whose intents differ only in extras share one
 * PendingIntent, and the later extras win.
 */
fun Context.getPendingIntentBroadcast(intent: Intent): PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
} else {
    PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
}

/**
 * Unwraps ContextWrapper layers recursively until an Activity is found; returns null for null or
 * for a chain that ends in a non-Activity context.
 */
fun Context?.scanForActivity(): Activity? {
    if (this == null) return null

    if (this is Activity) return this
    else if (this is ContextWrapper) return baseContext.scanForActivity()

    return null
}

/**
 * Relaunches the package's launch activity in a fresh task, then ends the process with exit code
 * 0.
 */
fun Context.triggerRebirth() {
    // Only the launch component is kept. makeRestartActivityTask builds a main launcher intent for
    // it with NEW_TASK and CLEAR_TASK, so the app's task restarts from its launch screen.
    with(packageManager) {
        val intent = getLaunchIntentForPackage(packageName)
        startActivity(Intent.makeRestartActivityTask(intent?.component))
    }
    // Ends the JVM, so nothing after this call runs and all in-memory state is lost.
    Runtime.getRuntime().exit(0)
}

@JvmName("triggerRebirthOf")
fun triggerRebirth(context: Context) = context.triggerRebirth()
