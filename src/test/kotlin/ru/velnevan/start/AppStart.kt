/*
 * Runs the real app under Robolectric as a phone would, with StartedApp playing the system around
 * it and printing each screen as text, and as a PNG when drawing works. AppStart.start reads the
 * steps from system properties and hands each one to StartedApp.step, which acts and then settles:
 * the looper runs until the screen, the backend and the HTTP calls are quiet. StartedApp keeps the
 * activity task, the WebView pages and the coroutine scopes it has seen. The companion's state
 * (current, the exit guard, the default handler) outlives each app, so launch must come first and
 * close last.
 */
package ru.velnevan.start

import android.app.Activity
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.provider.Settings
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import com.bumptech.glide.Glide
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowChoreographer
import ru.velnevan.app.R
import ru.velnevan.data.api.network.managers.HostsManager
import ru.velnevan.stubs.server.BackendStandIn
import java.io.File
import java.net.URLConnection
import java.security.KeyStore
import java.time.Duration
import java.util.Locale
import java.util.WeakHashMap

/**
 * The start: runs the app as a launcher does, with Robolectric as its host and the backend
 * stand-in (stubs/server) on loopback, and prints what the screen shows after the start and after
 * each step. Not a test (the name doesn't end in Test), so only an explicit -Dtest=AppStart runs it:
 *
 *     mvn -B -q test -Dtest=AppStart -Dsteps='tap:bLogIn;type:etPhone=9001234567;tap:bNext;type:etCode=\$sms'
 *
 * Steps, separated by ';': tap:<view id or text>, type:<field id>=<text>, retype:<field id>=<text>
 * (the field's text replaced), back, wait:<seconds>, pick:<file> (answers the picker or camera
 * that the app opened), permit:yes|no (answers the app's open permission request), push:<key>=<value>&...
 * (an FCM message), event:<json> (an event on the notify stream), link:<uri> (the phone opens a link,
 * such as near://sos), drag:<view>@<x>,<y>+<dx>,<dy> (a finger), fingerprint:yes|no (the sensor answers the
 * app's prompt), form:<field>=<value>&... (the WebView's page's form sent). With -Dlink=<uri> the app starts from the link instead of the launcher. An id may take #<n>, the n-th view with that id (rows of a list).
 * In a typed text, $sms stands for the last SMS code that the backend stand-in sent.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    /**
     * use closes the app even when a step throws, so the backend and the app's coroutines end
     * before anything else runs in this JVM.
     */
    @Test
    fun start() = StartedApp.launch(link = System.getProperty("link")).use { app ->
        app.settle()
        app.printScreen("start")
        // A missing property gives no steps, only the start screen is printed; empty pieces
        // between semicolons are dropped, so "tap:a;;tap:b" runs two steps.
        System.getProperty("steps").orEmpty().split(';').map(String::trim).filter(String::isNotEmpty)
            .forEach { step ->
                app.step(step)
                app.printScreen(step)
            }
    }
}

/**
 * The host's part of a start: the stand-in backend, trusted by this JVM and set as the app's host,
 * and MainActivity launched from the launcher intent of the real App. It does the rest of the
 * system's part too: the activities that the app starts (its own launched as the system would, the
 * others kept in [started]), the stand-in's web pages in the app's WebViews, the pickers' results,
 * pushes, and a restart when the app ends its process.
 */
class StartedApp private constructor(val backend: BackendStandIn) : AutoCloseable {

    /** The app's activities, bottom to top, as the system's task holds them. */
    private val task = ArrayList<ActivityController<out Activity>>()
    /**
     * Throws while the task is empty (after endAll, or once the app is closed); printScreen and
     * describe check the task before they reach it.
     */
    val activity: FragmentActivity get() = task.last().get() as FragmentActivity
    /** Every intent that the app started, its own activities' and the other apps', in order. */
    val started = mutableListOf<Intent>()
    /** The pages loaded in each WebView, by the address that the app loaded. */
    private val pages = WeakHashMap<WebView, String>()
    /** The address that the form of each WebView's page sends to (its action), as a browser reads it. */
    private val forms = WeakHashMap<WebView, String>()
    /**
     * Redirects are not followed by the client, so load can hand each Location to the
     * WebViewClient before following it itself.
     */
    private val browser = OkHttpClient.Builder().followRedirects(false).followSslRedirects(false).build()
    /** The permission requests that the user answered. */
    private val answered = mutableListOf<Intent>()
    /**
     * The scopes (root jobs) of the app's coroutines seen waiting on the coroutines' clock, as a worker's loop
     * does between its passes: the process's end ends them, with whatever they would start later.
     */
    private val scopes = mutableSetOf<Job>()
    /** Set when the app asked to end its process (Runtime.exit). */
    @Volatile private var exited = false
    /** How many times the app ended its process and was started again. */
    var restarts = 0
        private set
    /**
     * Numbers the screenshots from 1 in each run, so a new run overwrites screen-1.png,
     * screen-2.png and so on.
     */
    private var shots = 0

    /**
     * Applies the system's launch rules to the app's own activities. CLEAR_TASK empties the task
     * first. An instance already in the task is reused for singleTask, for CLEAR_TOP, or for
     * singleTop when it is on top: it comes to the top and gets newIntent. Otherwise the top is
     * paused and stopped and a new activity is set up above it. Intents that resolve to another
     * package are only printed.
     */
    private fun launch(intent: Intent) {
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo
        if (info == null || info.packageName != app.packageName) {
            println("     started outside the app: ${intent.action} ${intent.data ?: ""}")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(info.name) as Class<Activity>
        // Emptied first, so at is then -1 and a fresh activity is always built.
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) endAll()
        val at = task.indexOfLast { it.get().javaClass == type }
        val singleTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0
        if (at >= 0 && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 || (singleTop && at == task.lastIndex))) {
            // Example: the task holds A, B, C and A is launched with CLEAR_TOP, so at is 0. C is
            // paused, stopped and destroyed, B (stopped already) is destroyed, and A restarts and
            // resumes before it gets the intent.
            if (at != task.lastIndex) {
                task.removeLast().pause().stop().destroy()
                while (task.lastIndex > at) task.removeLast().destroy()
                task.last().restart().start().resume()
            }
            // Also reached when the reused activity is already on top; then it only gets the
            // intent.
            task.last().newIntent(intent)
        } else {
            task.lastOrNull()?.pause()?.stop()
            // setup() creates, starts, resumes and shows the activity, so the new one is the
            // resumed top.
            task += Robolectric.buildActivity(type, intent).setup()
        }
    }

    /** Ends the task's activities: the top one is resumed, the others are stopped already. */
    private fun endAll() {
        // Only the top needs pausing and stopping; the controllers are then destroyed from the top
        // down.
        task.lastOrNull()?.pause()?.stop()
        while (task.isNotEmpty()) task.removeLast().destroy()
    }

    /** Job 2's path from the welcome: phone, SMS code and a new PIN; it ends on the main screen. */
    fun logIn(phone: String = "9001234567", pin: String = "1234"): StartedApp {
        // Settles first so that bLogIn is on screen. The code step's $sms becomes the backend's
        // last SMS code, and each PIN digit is a tap on its key: pin 1234 taps bKey1, bKey2,
        // bKey3, bKey4.
        settle()
        listOf("tap:bLogIn", "type:etPhone=$phone", "tap:bNext", "type:etCode=\$sms").forEach(::step)
        pin.forEach { step("tap:bKey$it") }
        return this
    }

    /** A second start in the same process: the activity is closed and launched again, from [link] if given. */
    fun relaunch(link: String? = null): StartedApp {
        // Only the activities end; Koin, the backend and the App instance stay, unlike in restart.
        endAll()
        return launch(link).also { settle() }
    }

    /**
     * Taps tomorrow's day in the calendar on screen (a time screen's: today's slots that have passed are not offered); at a
     * month's end the next month is turned to first. The month's grid starts on the Monday before its first day.
     */
    fun tapTomorrow() {
        // On the last day of a month, tomorrow is the 1st, so ivNextMonth is tapped first to bring
        // its month into the grid.
        val day = java.time.LocalDate.now().plusDays(1)
        if (day.dayOfMonth == 1) step("tap:ivNextMonth")
        // The index counts grid cells from 1. The 1st's weekday value (Monday 1 to Sunday 7) minus
        // 1 is the number of leading cells. Example: a month that starts on a Wednesday (3) has 2
        // leading cells, so the 15th is vDayContainer#17.
        step("tap:vDayContainer#${day.withDayOfMonth(1).dayOfWeek.value - 1 + day.dayOfMonth}")
    }

    /** The launcher's start, or a start from [link] as the phone opens a link. */
    private fun launch(link: String? = null): StartedApp {
        val app = RuntimeEnvironment.getApplication()
        // The launcher intent must exist (!!): the app has to declare a launcher activity. Its
        // flags are not among those that launch(Intent) reads, and the task is empty here at every
        // start, so a new activity is built.
        launch(link?.let(::linkIntent) ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED))
        return this
    }

    /**
     * A BROWSABLE VIEW intent, as a link opened from outside sends one. launch(Intent) then
     * resolves it, and starts the app only if one of the app's filters takes the uri.
     */
    private fun linkIntent(link: String) = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        .addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    /** The text of [key] in the phone's language, as the stand-in's translations give it. */
    fun tr(key: String): String = backend.translations(Locale.getDefault().language)!![key].asString

    /** The top screen: ScreensManager's top fragment in the screens container. */
    fun topScreen(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.vgScreensContainer)

    /**
     * Runs the main looper, with its clock, until the screen and the backend are quiet for [quietMs] and
     * the app's HTTP client has no call running; a timer of the app (java.util.Timer, on this machine's
     * clock: the logout's 1 s) that has a task waiting gets up to [TIMER_MS] of quiet to run it, and an
     * exit that the app asked for is done first.
     */
    fun settle(maxMs: Long = 30_000, quietMs: Long = 500) {
        // The loop returns silently once maxMs has passed, whether or not the app ever went quiet.
        val start = System.currentTimeMillis()
        var seen = ""
        var since = start
        var timed = false
        while (System.currentTimeMillis() - start < maxMs) {
            // Each pass moves the looper's clock 50 ms, plus about 20 ms of real time inside run.
            run(50)
            // A fingerprint of the state: task size, the screen as text and the backend's request
            // count. Any change, or an HTTP call in flight, starts the quiet period over.
            val now = "${task.size}${describe()}${backend.requestCount.get()}"
            val quiet = System.currentTimeMillis() - since
            if (now != seen || runningCalls() > 0) {
                seen = now
                since = System.currentTimeMillis()
            } else if (!exited && quiet >= quietMs) {
                // Example with the defaults: quiet reaches 600 ms while a Timer thread waits, so
                // timed is set. At 1100 ms none waits: its task ran, so since is reset and another
                // 500 ms of quiet is needed. From TIMER_MS on, waiting is always false and settle
                // returns.
                val waiting = quiet < TIMER_MS && timerWaiting()
                if (timed && !waiting && quiet < TIMER_MS) since = System.currentTimeMillis() // its task ran: what it started runs on
                else if (!waiting) return
                timed = waiting
            }
        }
    }

    /** Lets the app run for [ms] of its clock (and a little real time), then does the system's part. */
    private fun run(ms: Long) {
        try {
            // idleFor moves the main looper's clock and runs what falls due. ProcessExit, thrown
            // by ExitGuard when the app's code exits on this thread, cuts that run short.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        } catch (e: ProcessExit) {
            // the process ends here: nothing after the exit runs
        }
        // Gathered on every pass, so endCoroutines can also cancel scopes that happen to be
        // running, not waiting, when it is called.
        scopes += waitingScopes()
        // Real time for the app's background threads (HTTP calls, dispatchers) between looper
        // slices.
        Thread.sleep(20)
        // Restart comes before the started intents are taken, so the intent that the app started
        // before it exited is launched into the new process.
        if (exited) restart()
        // nextStartedActivity removes each intent it returns, so each one is recorded and launched
        // only once; the sequence ends at the first null.
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.forEach {
            started += it
            launch(it)
        }
        // Finishing tops are popped one by one, and the activity below each is resumed; the bottom
        // activity is kept even when it is finishing.
        while (task.size > 1 && task.last().get().isFinishing) {
            task.removeLast().pause().stop().destroy()
            task.last().restart().start().resume()
        }
        // Finishing activities below the top are only destroyed, being stopped already; destroy
        // returns the controller that remove takes out.
        task.filter { it !== task.last() && it.get().isFinishing }.forEach { task.remove(it.destroy()) }
        // Every WebView in every window is checked. pages holds the last address handed to load,
        // so each new lastLoadedUrl is served once, and a WeakHashMap lets views that are gone be
        // collected.
        windows().flatMap(::all).filterIsInstance<WebView>().forEach { view ->
            val url = shadowOf(view).lastLoadedUrl
            if (url != null && pages[view] != url) {
                pages[view] = url
                load(view, url)
            }
        }
    }

    /** Lets the app run until [done] (a restart, a timer's work), for up to [maxMs], then settles. */
    fun waitFor(maxMs: Long = 10_000, done: () -> Boolean) {
        // If done never comes within maxMs, it settles anyway without failing.
        runUntil(maxMs, done)
        settle()
    }

    private fun runUntil(maxMs: Long, done: () -> Boolean) {
        val start = System.currentTimeMillis()
        while (!done() && System.currentTimeMillis() - start < maxMs) run(50)
    }

    /**
     * Timer's thread class is not public, so it is matched by name. A TimerThread in TIMED_WAITING
     * is taken as one that has a task scheduled.
     */
    private fun timerWaiting() = Thread.getAllStackTraces().keys.any { it.javaClass.name == "java.util.TimerThread" && it.state == Thread.State.TIMED_WAITING }

    /**
     * 0 while Koin is stopped or holds no client, as between endProcess and the next onCreate.
     */
    private fun runningCalls(): Int =
        GlobalContext.getOrNull()?.getOrNull<OkHttpClient>()?.dispatcher?.runningCallsCount() ?: 0

    /**
     * The system ends the process and starts it again with the intent that the app started before
     * it ended (a restart): the activities are gone, the App is created anew, with what it stored.
     */
    private fun restart() {
        // Cleared first, so an exit during the new onCreate counts as a new one.
        exited = false
        restarts++
        println("==== the app ended its process; it starts again")
        endAll()
        endProcess()
        // onCreate runs again on the same Application object; what the app stored on disk stays.
        RuntimeEnvironment.getApplication().onCreate()
        // Called again so that the handler in place after the new onCreate is the one forwarded
        // to.
        passExitsBy()
    }

    /**
     * A browser's part for a page of the stand-in (loopback): loads [url] as a browser does, follows
     * its redirects, tells the app's WebViewClient of each address, and answers the script that the
     * app runs on the finished page with the page's body.
     */
    private fun load(view: WebView, url: String) {
        // Without a WebViewClient the page is not loaded.
        val client = shadowOf(view).webViewClient ?: return
        var address = url
        // Only loopback addresses are fetched. A redirect to any other host ends the loop without
        // calling the client.
        while (address.toHttpUrlOrNull()?.host in LOOPBACK) {
            client.onPageStarted(view, address, null)
            val response = browser.newCall(Request.Builder().url(address).build()).execute()
            // The Location is resolved against the request's URL, so a relative "/done" becomes an
            // absolute loopback address.
            val next = response.header("Location")?.let { response.request.url.resolve(it) }?.toString()
            val body = response.use { it.body?.string().orEmpty() }
            println("     page ${response.code} $address")
            // If shouldOverrideUrlLoading returns true, the app has taken the redirect itself, and
            // loading stops there.
            if (response.isRedirect && next != null) {
                if (client.shouldOverrideUrlLoading(view, PageRequest(next))) return
                address = next
                continue
            }
            // Kept from before the callbacks, so that only a script the app evaluates in
            // onPageFinished (a new callback object) gets the body.
            val script = shadowOf(view).lastEvaluatedJavascriptCallback
            // The first form's double-quoted action, resolved against the page; a page without one
            // gets null. The form step sends to this address in the last WebView that has one.
            forms[view] = Regex("<form[^>]*action=\"([^\"]*)\"").find(body)?.let { address.toHttpUrlOrNull()!!.resolve(it.groupValues[1]).toString() }
            client.doUpdateVisitedHistory(view, address, false)
            client.onPageFinished(view, address)
            shadowOf(view).lastEvaluatedJavascriptCallback?.takeIf { it !== script }
                ?.onReceiveValue(Gson().toJson(body.substringAfter("<body>").substringBeforeLast("</body>")))
            return
        }
    }

    /**
     * A redirect as shouldOverrideUrlLoading receives it: a main-frame GET, marked as a redirect,
     * with no user gesture.
     */
    private class PageRequest(private val url: String) : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = true
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    fun step(step: String) {
        val (verb, arg) = step.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        try {
            // tap climbs from the found view to the first clickable ancestor, as a touch on a
            // label reaches its clickable row; first throws when none is clickable. wait:2 makes
            // 20 passes of 100 ms of looper time, with about 100 ms of real time each.
            when (verb) {
                "tap" -> generateSequence(await(arg)) { it.parent as? View }.first { it.isClickable }.let { if (it.isEnabled) it.performClick() } // a disabled view takes no touch
                "type", "retype" -> (await(arg.substringBefore('=')) as EditText).apply {
                    // Focus first, then one character at a time at the cursor, so each keystroke's
                    // watchers run as they do for typing; a cursor of -1 inserts at 0.
                    requestFocus()
                    if (verb == "retype") text.clear()
                    arg.substringAfter('=').replace("\$sms", backend.lastSmsCode.orEmpty()).forEach { text.insert(selectionEnd.coerceAtLeast(0), it.toString()) }
                }
                "back" -> windows().last().let { root ->
                    root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                    // Sent to the top window, so a dialog or popup takes the back key before the
                    // activity does.
                    root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
                }
                // the phone's time and this machine's go on together (the stand-in keeps the real one)
                "wait" -> repeat((arg.toDouble() * 10).toInt()) { run(100); Thread.sleep(80) }
                "pick" -> pick(File(arg))
                "permit" -> permit(arg == "yes")
                "push" -> push(arg)
                "link" -> launch(linkIntent(arg))
                "relaunch" -> relaunch(arg.ifEmpty { null })
                "notification" -> notificationTap(arg)
                "event" -> { // once the app's NotifyWorker has its stream open (it opens it 3 s after its start)
                    // Waits up to 30 s for an open stream without failing; check then fails the
                    // step if no stream took the event.
                    runUntil(30_000) { backend.openStreams.get() > 0 }
                    check(backend.sendEvent(arg)) { "No notify stream took the event $arg" }
                }
                "drag" -> (Regex("(.+)@(.+),(.+)\\+(.+),(.+)").matchEntire(arg) ?: error("Not drag:<view>@<x>,<y>+<dx>,<dy>: $arg")).destructured.let { (key, x, y, dx, dy) ->
                    drag(await(key), x.toFloat(), y.toFloat(), dx.toFloat(), dy.toFloat())
                }
                "fingerprint" -> if (arg == "yes") ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully() else ShadowBiometricPrompt.failCurrentSessionOnce()
                // the page's form filled in and sent, as a browser sends a GET form
                "form" -> windows().flatMap(::all).filterIsInstance<WebView>().last { forms[it] != null }.let { it.loadUrl(forms[it] + "?" + arg) }
                else -> error("Unknown step: $step")
            }
        } catch (e: ProcessExit) {
            // the process ends here: nothing after the exit runs
        }
        // Every step settles, one that ended the process included, so the next step and the
        // printed screen see the restarted app.
        settle()
    }

    /**
     * A finger on [view]: pressed at ([x], [y]) of its size (0.5,0.5: its middle), moved by [dx], [dy] px in
     * a few MOVEs, held still (no fling), lifted; each event goes through the view's window as a touch of
     * the screen does (the parents' touch handling takes part), at the looper's times, which run on.
     */
    private fun drag(view: View, x: Float, y: Float, dx: Float, dy: Float) {
        // Coordinates are relative to the window. Example: a view at (0,200) sized 1080×600 with
        // x=0.5, y=0.5, dx=0, dy=-300 is pressed at (540,500) and reaches (540,200).
        val at = IntArray(2).also(view::getLocationInWindow)
        val down = SystemClock.uptimeMillis()
        // With no movement it is a press and a release only.
        val moves = if (dx == 0f && dy == 0f) 0 else 5
        // Every event has the gesture's down time, as one MotionEvent gesture needs. Each is
        // followed by heldMs of looper time, so handlers and scrolls run between events.
        fun touch(action: Int, part: Float, heldMs: Long = 16) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + view.width * x + dx * part, at[1] + view.height * y + dy * part, 0)
            view.rootView.dispatchTouchEvent(event.apply { source = InputDevice.SOURCE_TOUCHSCREEN })
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(heldMs))
        }
        // Five MOVEs split dx and dy evenly (fractions 0.2 to 1.0); the last one is followed by
        // 250 ms of looper time.
        touch(MotionEvent.ACTION_DOWN, 0f)
        (1..moves).forEach { touch(MotionEvent.ACTION_MOVE, it / moves.toFloat(), if (it == moves) 250 else 16) }
        if (moves > 0) touch(MotionEvent.ACTION_MOVE, 1f) // still there after a rest: no speed left to fling
        touch(MotionEvent.ACTION_UP, 1f)
    }

    /**
     * The picker's or the camera's part: the last activity that the app started for a result, outside
     * the app, answers with [file]: the camera writes it to the app's output uri, a picker hands a
     * content uri of the phone's documents.
     */
    private fun pick(file: File) {
        // The latest intent with a picker action, answered before or not; it throws if the app
        // never opened one.
        val request = started.last { it.action in PICKERS }
        val output = @Suppress("DEPRECATION") request.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
        // With EXTRA_OUTPUT (a capture), the file's bytes go to that uri and the result has no
        // data. Otherwise the result's data is a PickedFiles uri of the file's absolute path.
        val result = if (output != null) {
            activity.contentResolver.openOutputStream(output)!!.use { file.inputStream().copyTo(it) }
            Intent()
        } else {
            Intent().setData(PickedFiles.uri(file))
        }
        // receiveResult delivers RESULT_OK to the activity as the answer to that very request.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result)
    }

    /**
     * The phone's permission dialog: the user allows ([granted]) or denies the permissions of the
     * app's oldest request not yet answered; the app can ask again only once it is answered.
     */
    private fun permit(granted: Boolean) {
        // The oldest unanswered request, so open requests are answered in the order the app made
        // them.
        val request = started.firstOrNull { it.action == REQUEST_PERMISSIONS && it !in answered } ?: error("No permission request is open")
        answered += request
        val permissions = request.getStringArrayExtra(REQUEST_PERMISSIONS_NAMES)!!
        // The app's permissions change before the result arrives, so a permission check in the
        // result callback agrees with it.
        shadowOf(RuntimeEnvironment.getApplication()).apply { if (granted) grantPermissions(*permissions) else denyPermissions(*permissions) }
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Every permission gets the same result: two names denied give [-1, -1], two allowed give
        // [0, 0].
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra(REQUEST_PERMISSIONS_NAMES, permissions).putExtra(REQUEST_PERMISSIONS_RESULTS, IntArray(permissions.size) { result }))
    }

    /** FCM's part: the app's messaging service, created for the message, gets it as FCM hands it on. */
    private fun push(message: String) {
        val bundle = Bundle().apply {
            // Pairs without '=' are dropped, and values are URL-decoded: title=Hi%20there gives
            // "Hi there".
            message.split('&').filter { '=' in it }.forEach { putString(it.substringBefore('='), Uri.decode(it.substringAfter('='))) }
            // Any gcm.n. key brings gcm.n.e=1 with it, the marker that FCM's notification messages
            // carry beside their gcm.n. fields.
            if (keySet().any { it.startsWith("gcm.n.") }) putString("gcm.n.e", "1")
        }
        val app = RuntimeEnvironment.getApplication()
        // Found as the system finds it, by the messaging action in the app's manifest; !! fails if
        // the app declares no such service.
        val info = app.packageManager.resolveService(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)!!.serviceInfo
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(info.name) as Class<FirebaseMessagingService>).create()
        service.get().onMessageReceived(RemoteMessage(bundle))
        service.destroy()
    }

    /** A tap on the notification that FCM shows for [message] while the app is away: the launcher's intent with its data as extras. */
    private fun notificationTap(message: String) {
        val app = RuntimeEnvironment.getApplication()
        // Extras are parsed as in push. The launch goes through launch(Intent), so an existing
        // launcher activity gets them only under singleTask or singleTop rules; otherwise a new
        // one is stacked.
        launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).apply {
            message.split('&').filter { '=' in it }.forEach { putExtra(it.substringBefore('='), Uri.decode(it.substringAfter('='))) }
        })
    }

    /** The screen as text: each window's visible views with an id or a text, indented by depth. */
    fun describe(): String = buildString {
        if (task.isEmpty()) append("  (no activity: the app is closed)\n")
        windows().forEach { root ->
            if (root !== task.lastOrNull()?.get()?.window?.decorView) append("  -- window ${root.javaClass.simpleName}\n")
            describe(root, 0, this)
        }
    }

    fun printScreen(title: String) {
        if (task.isEmpty()) return println("==== after $title: the app is closed")
        // The activity's top-level fragments, in the order the manager holds them.
        val stack = activity.supportFragmentManager.fragments.joinToString(" > ") { it.javaClass.simpleName }
        println("==== after $title: ${activity.javaClass.simpleName}, screen ${topScreen()?.javaClass?.name} (fragments: $stack)")
        print(describe())
        // Printed only when a picture was written.
        screenshot()?.let { println("     picture: $it") }
    }

    /** Writes a PNG of the activity's window, when the graphics mode draws for real. */
    private fun screenshot(): File? = runCatching {
        // runCatching turns any failure into null, such as createBitmap throwing on a window of
        // zero size.
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // ++shots numbers the file before it is written, so the first picture is screen-1.png.
        File("target/start/screen-${++shots}.png").apply {
            parentFile.mkdirs()
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }.getOrNull()

    /** Prints [view] if it has an id or a text; in the screens container only the top screen is shown. */
    private fun describe(view: View, depth: Int, out: StringBuilder) {
        // isShown needs the view and all its parents visible, so a hidden parent drops its whole
        // subtree.
        if (!view.isShown) return
        // getResourceEntryName throws for ids not from resources (generated ones), which then
        // count as no id.
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
        val hint = (view as? EditText)?.hint?.toString()?.takeIf { it.isNotBlank() }
        // A hint alone doesn't print a view; it is only added to one printed for its id or text.
        val printed = id != null || text != null
        if (printed) {
            out.append("  ".repeat(depth + 1)).append(view.javaClass.simpleName)
            id?.let { out.append(" #").append(it) }
            text?.let { out.append(" \"").append(it.replace("\n", "\\n")).append('"') }
            hint?.let { out.append(" hint \"").append(it).append('"') }
            if (!view.isEnabled) out.append(" (disabled)")
            out.append('\n')
        }
        if (view !is ViewGroup) return
        val top = topScreen()?.view
        for (i in 0 until view.childCount) {
            val child = view.getChildAt(i)
            // Inside the screens container only the top screen is entered, or every child when
            // there is no top screen. Depth grows only under printed views, so unnamed layout
            // groups add no indent.
            if (view.id != R.id.vgScreensContainer || top == null || child === top) {
                describe(child, if (printed) depth + 1 else depth, out)
            }
        }
    }

    /** [find], letting the app run on for up to [maxMs] while the view isn't there yet. */
    private fun await(key: String, maxMs: Long = 15_000): View {
        // Retries every 50 ms of looper time and makes one last try after maxMs; that failure's
        // message carries the activity, the screen and the whole screen as text.
        val start = System.currentTimeMillis()
        while (true) {
            runCatching { find(key) }.onSuccess { return it }
            if (System.currentTimeMillis() - start > maxMs) return runCatching { find(key) }.getOrElse {
                error("${it.message} on ${task.lastOrNull()?.get()?.javaClass?.simpleName}, screen ${runCatching { topScreen() }.getOrNull()?.javaClass?.simpleName}:\n${describe()}")
            }
            run(50)
        }
    }

    /**
     * Views by id entry name first, then by text, in the top window first; "<id>#<n>" is the n-th
     * view with that id. Only shown views: not on a pager's page beside the shown one (wholly beside
     * a parent); what a list holds below its end is reached, as the user scrolls to it.
     */
    private fun find(key: String): View {
        // Top window first, so a dialog's button wins over one beneath it. An exact text comes
        // before a contained one: "OK" finds a view reading "OK" before one reading "BOOK".
        val views = windows().reversed().flatMap { onScreen(it) }.filter { it.isShown && !beside(it) }
        // Only a number after the last '#' selects, 1-based: vDayContainer#3 is the third match,
        // while a key like "a#b" stays whole.
        val n = key.substringAfterLast('#', "").toIntOrNull()
        val name = if (n != null) key.substringBeforeLast('#') else key
        val byId = views.filter { it.id != View.NO_ID && runCatching { it.resources.getResourceEntryName(it.id) }.getOrNull() == name }
        return (if (n != null) byId.getOrNull(n - 1) else byId.firstOrNull())
            ?: views.firstOrNull { (it as? TextView)?.text?.toString() == key }
            ?: views.firstOrNull { (it as? TextView)?.text?.contains(key) == true }
            ?: error("No view with id or text \"$key\"")
    }

    /** Whether [view] lies wholly beside (left or right of) one of its parents: a pager's other page. */
    private fun beside(view: View): Boolean {
        // left becomes the view's left edge in each ancestor's coordinates: each step adds the
        // child's left and translation and takes off the parent's scroll. The view is beside when
        // its right edge is at or before 0, or its left at or past the width. Example: a page at
        // 1080 in a 1080-wide pager scrolled to 0 is beside; parents with no width yet are passed
        // over.
        var left = 0
        var child = view
        while (true) {
            val parent = child.parent as? ViewGroup ?: return false
            left += child.left + child.translationX.toInt() - parent.scrollX
            if (parent.width > 0 && (left + view.width.coerceAtLeast(1) <= 0 || left >= parent.width)) return true
            child = parent
        }
    }

    /** [view] and the views in it that the user sees: in the screens container, the top screen's only. */
    private fun onScreen(view: View): List<View> {
        // Unlike all, it skips the screens container's children other than the top screen's view,
        // and keeps all of them when there is none.
        val group = view as? ViewGroup ?: return listOf(view)
        val top = if (view.id == R.id.vgScreensContainer) topScreen()?.view else null
        return listOf(view) + (0 until group.childCount).map(group::getChildAt).filter { top == null || it === top }.flatMap(::onScreen)
    }

    /**
     * Every view under [view], shown or not, used where WebViews are looked for.
     */
    private fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { all(group.getChildAt(it)) } } ?: emptyList())

    /** Root views of the windows on screen (the top activity's, dialogs, popups), bottom to top. */
    private fun windows(): List<View> = WindowManagerGlobal.getInstance().let { wm ->
        val hidden = task.dropLast(1).map { it.get().window.decorView }
        // The roots come in the order their windows were added, which is taken as bottom to top.
        wm.viewRootNames.mapNotNull { wm.getRootView(it) }.filter { it.isShown && it !in hidden }
    }

    override fun close() {
        // Cleared first, so the exception handlers treat whatever fails from now on as happening
        // after the app's end.
        current = null
        endCoroutines() // before the backend goes: what they would do on its failure doesn't run
        // the app's threads outlive it here: what they throw goes nowhere until the next app's start has its handler
        Thread.getAllStackTraces().keys.filter { it !== Thread.currentThread() }.forEach {
            // Each live thread except this one gets a handler that forwards only while some app is
            // current.
            it.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { thread, e ->
                if (current != null) Thread.getDefaultUncaughtExceptionHandler()?.uncaughtException(thread, e)
            }
        }
        endAll()
        backend.shutdown()
        endProcess()
    }

    /**
     * What the end of the app's process ends here: its coroutines, its Koin and its HTTP client, so that
     * nothing the app left running (its workers' loops) reaches a backend or the next app's Koin.
     */
    private fun endProcess() {
        // The coroutines end before anything else, so none of them resumes into the parts torn
        // down below.
        endCoroutines()
        backend.processEnded()
        Glide.tearDown() // Glide lives with the process: the next one makes its own
        // so does WorkManager: its work ends, and the next app's start makes its own
        WorkManagerImpl.getInstance()?.cancelAllWork()
        // WorkManager's static instance is cleared, so getInstance returns null and startProviders
        // runs androidx.startup again on the next start.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        // The client's executor is shut, so the ended app's client runs no further calls.
        GlobalContext.getOrNull()?.getOrNull<OkHttpClient>()?.dispatcher?.executorService?.shutdown()
        // Last, because the client above is read from Koin.
        stopKoin()
    }

    /**
     * The app's coroutines end with its process: the scopes seen waiting and those waiting now are
     * cancelled, so that none resumes later (a worker's loop after its delay, a stream's reconnect) and
     * injects from the next app's Koin.
     */
    private fun endCoroutines() {
        (scopes + waitingScopes()).forEach { it.cancel(ProcessEnd()) }
        // Each process's scopes are its own; the next one starts with none.
        scopes.clear()
    }

    /** What Runtime.exit throws while an app runs here: the host ends the app, not this JVM. */
    private class ProcessExit : SecurityException("the app ended its process")

    companion object {
        /**
         * The app now running, or null once it is closed. The exception handlers and ExitGuard
         * read it from other threads.
         */
        @Volatile private var current: StartedApp? = null

        /** Starts the backend, makes this JVM trust its certificate, points the app at it, launches. */
        fun launch(link: String? = null): StartedApp {
            Locale.setDefault(Locale("ru", "RU")) // the phone's language: the clinic's users' own
            // the screen's frames come with the looper's clock, as a phone's do: an animation (a story's 4 s frame)
            // takes its time, where Robolectric would run it out at once whenever the looper idles
            ShadowChoreographer.setPaused(true)
            // The backend runs and is trusted before any TLS client of the app can be made.
            val backend = BackendStandIn().apply { start() }
            trust(backend)
            // the app is pointed at the stand-in before any of its parts (WorkManager's workers) makes its HTTP client
            GlobalContext.get().get<HostsManager>().changeCurrentHost(backend.host)
            // what the last app left running may have made this one's HTTP client before that: its Koin starts anew,
            // and the coroutines of the app that the host made before the test (or any earlier one's) end
            waitingScopes().forEach { it.cancel(ProcessEnd()) }
            // Order matters: the host is changed in the Koin graph already there, that graph
            // stops, and onCreate starts the app again. Providers and the phone's apps follow,
            // before the first activity.
            stopKoin()
            RuntimeEnvironment.getApplication().onCreate()
            startProviders()
            installApps()
            // Exits and failures are caught from the first activity on.
            passExitsBy()
            // current is set before the launch, so an exit during the first activity's start finds
            // the app.
            return StartedApp(backend).also { current = it }.launch(link)
        }

        /**
         * The app's exit (Runtime.exit) ends the app here, not this JVM: the host notes it and restarts
         * the app ([restart]). What the exit throws on the app's threads goes nowhere, as nothing runs
         * after an exit, and so does what fails on them once the app is closed; any other uncaught
         * exception goes to the app's handler.
         */
        private fun passExitsBy() {
            // Installed once per JVM; later starts keep the same guard.
            @Suppress("DEPRECATION")
            if (System.getSecurityManager() !is ExitGuard) System.setSecurityManager(ExitGuard())
            // The handler in place now is the one that failures are forwarded to.
            val appHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { thread, e ->
                if (current == null) {
                    // what an app left running fails once its process is gone (its Koin stopped)
                    println("==== uncaught after the app's end, on ${thread.name}: $e")
                } else if (generateSequence(e) { it.cause }.none { it is ProcessExit }) {
                    println("==== uncaught on ${thread.name}: ${e.stackTraceToString()}")
                    appHandler?.uncaughtException(thread, e)
                }
            }
        }

        /**
         * The root jobs of the coroutines that wait on kotlinx's DefaultExecutor, the clock of every delay on
         * Dispatchers.Default and IO (a worker's loop between its passes, a stream's reconnect).
         */
        private fun waitingScopes(): List<Job> {
            // DefaultExecutor's event loop holds the delayed tasks; its heap is null until
            // something has been scheduled, which gives an empty list.
            val executor = Class.forName("kotlinx.coroutines.DefaultExecutor").getField("INSTANCE").get(null)
            val delayed = Class.forName("kotlinx.coroutines.EventLoopImplBase").getDeclaredField("_delayed")
                .apply { isAccessible = true }.get(executor) ?: return emptyList()
            val tasks = mutableListOf<Any>()
            // the heap's own find, under its lock, visits each task
            delayed.javaClass.getMethod("find", Function1::class.java).invoke(delayed, { task: Any -> tasks += task; false })
            // Only tasks with a cont field (a delay that resumes a coroutine) count. Each Job is
            // followed up to its root, so one cancel ends a whole scope, and distinct merges a
            // scope that has several waits.
            return tasks.mapNotNull { task -> task.javaClass.declaredFields.find { it.name == "cont" }?.apply { isAccessible = true }?.get(task) as? CancellableContinuation<*> }
                .mapNotNull { it.context[Job] }.map { job -> generateSequence(job) { it.parent }.last() }.distinct()
        }

        /** What a coroutine of an ended app is cancelled with. */
        private class ProcessEnd : java.util.concurrent.CancellationException("the app's process ended")

        @Suppress("DEPRECATION")
        private class ExitGuard : SecurityManager() {
            /**
             * An exit from the app's code (the JVM's own exit has none) ends the current app, if any, once the
             * app has started the activity to come back with (its restart's); an ended app's work that outlived
             * it here (a worker's loop) started that in its own ended process, and its exit ends only that work.
             */
            override fun checkExit(status: Int) {
                // Looks for a frame in the app's package that lies outside this class's package;
                // exits from anything else (the test runner, this harness) go through.
                val fromApp = StackWalker.getInstance().walk { frames ->
                    frames.anyMatch { it.className.startsWith("ru.velnevan.") && !it.className.startsWith(StartedApp::class.java.packageName) }
                }
                if (!fromApp) return
                // The app is marked for restart only if it has an activity queued to start;
                // without one, the exit still throws and ends only the code that called it.
                if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) current?.exited = true
                // Throwing from checkExit stops Runtime.exit, so the JVM lives on; run and step
                // catch it on the main thread.
                throw ProcessExit()
            }

            /**
             * Every other check passes, so the guard stops nothing but the app's exits.
             */
            override fun checkPermission(perm: java.security.Permission) {}
        }

        /**
         * The system starts the manifest's content providers with the app (androidx.startup's, which
         * sets up WorkManager and ProcessLifecycleOwner); Robolectric leaves that to its host.
         */
        private fun startProviders() {
            val app = RuntimeEnvironment.getApplication()
            // the app's process, named after its package as the system names it: WorkManager works in it only
            app.applicationInfo.processName = app.packageName
            ShadowApplication.setProcessName(app.packageName)
            // androidx.startup runs once per process: a new app (a new process here) starts its WorkManager anew
            if (WorkManagerImpl.getInstance() == null) AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
            // Each of the manifest's providers is created with its ProviderInfo, as the system
            // attaches it.
            app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().forEach {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
            }
            // Registered under its authority, so the app's content resolver reaches the uris that
            // pick hands over.
            Robolectric.buildContentProvider(PickedFiles::class.java).create(PickedFiles.AUTHORITY)
        }

        /** The phone's other apps, which take the app's outside intents: their activities and filters. */
        private fun installApps() {
            val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
            PHONE_APPS.forEach { (name, filter) ->
                val component = ComponentName("android.phone.apps", name)
                // Repeated starts in one JVM don't add the activity twice. The DEFAULT category is
                // added because startActivity's implicit intents carry it.
                packages.addActivityIfNotPresent(component)
                packages.addIntentFilterForActivity(component, filter.apply { addCategory(Intent.CATEGORY_DEFAULT) })
            }
        }

        /**
         * A getter, so each call builds new filters, and addCategory in installApps never changes
         * a filter from an earlier start. Every picker action goes to the one Files activity.
         */
        private val PHONE_APPS: List<Pair<String, IntentFilter>> get() = listOf(
            "Dialler" to IntentFilter(Intent.ACTION_DIAL).apply { addDataScheme("tel") },
            "Browser" to IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("http"); addDataScheme("https") },
            "Mail" to IntentFilter(Intent.ACTION_SENDTO).apply { addDataScheme("mailto") },
            "Settings" to IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply { addDataScheme("package") },
            "Camera" to IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE),
            "Viewer" to IntentFilter(Intent.ACTION_VIEW).apply { addDataType("*/*") },
            "Share" to IntentFilter(Intent.ACTION_SEND).apply { addDataType("*/*") },
        ) + PICKERS.map { "Files" to IntentFilter(it).apply { addDataType("*/*") } }

        /**
         * The actions that pick answers; the camera's capture is one of them, as it too gives back
         * a file.
         */
        private val PICKERS = listOf(Intent.ACTION_GET_CONTENT, Intent.ACTION_OPEN_DOCUMENT, Intent.ACTION_PICK, MediaStore.ACTION_IMAGE_CAPTURE)
        /**
         * The only hosts that load fetches.
         */
        private val LOOPBACK = setOf("localhost", "127.0.0.1")
        /**
         * The platform's permission request intent and its extras, written out as literals.
         */
        private const val REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS"
        private const val REQUEST_PERMISSIONS_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        private const val REQUEST_PERMISSIONS_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"

        /** The JVM's trust store becomes one that holds the stand-ins' certificate. */
        internal fun trust(backend: BackendStandIn) {
            val file = File("target/start/backend-trust.p12").apply { parentFile.mkdirs() }
            // written once a JVM, as the certificate is: no client reads it while it is rewritten
            if (System.getProperty("javax.net.ssl.trustStore") == file.absolutePath) return
            // A new PKCS12 store whose only trusted entry is the backend's certificate; through
            // the default store, TLS then trusts that certificate alone.
            KeyStore.getInstance("PKCS12").apply {
                load(null, null)
                setCertificateEntry("backend-stand-in", backend.certificate.certificate)
                file.outputStream().use { store(it, PASSWORD.toCharArray()) }
            }
            // JSSE reads these properties when it first makes its default trust manager, so
            // clients built before that keep their old trust.
            System.setProperty("javax.net.ssl.trustStore", file.absolutePath)
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD)
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        }

        private const val PASSWORD = "stand-in"
        /**
         * The longest quiet that settle gives a waiting java.util.Timer; a timer set further out
         * is not waited for.
         */
        private const val TIMER_MS = 1_500L
    }
}

/** The phone's documents, as a picker hands them: content://<AUTHORITY>/<path of the file>. */
class PickedFiles : ContentProvider() {
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor {
        val file = file(uri)
        // Any projection gets the two columns read from a picked document, its name and size,
        // taken from the file on disk.
        return MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf(file.name, file.length())) }
    }

    /**
     * Guessed from the file name's extension; null when it isn't known.
     */
    override fun getType(uri: Uri): String? = URLConnection.guessContentTypeFromName(file(uri).name)

    /**
     * Opened read-only, whatever mode is asked for.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY)

    /**
     * Nothing can be written: the documents are only read.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    /**
     * The uri's path is the file's absolute path, as uri() builds it.
     */
    private fun file(uri: Uri) = File(uri.path!!)

    companion object {
        const val AUTHORITY = "android.phone.documents"
        fun uri(file: File): Uri = Uri.Builder().scheme("content").authority(AUTHORITY).path(file.absolutePath).build()
    }
}
