package ru.velnevan.start

import android.app.Activity
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import okhttp3.OkHttpClient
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
import ru.velnevan.app.R
import ru.velnevan.data.api.network.managers.HostsManager
import ru.velnevan.stubs.server.BackendStandIn
import java.io.File
import java.security.KeyStore
import java.time.Duration

/**
 * The start: runs the app as a launcher does, with Robolectric as its host and the backend
 * stand-in (stubs/server) on loopback, and prints what the screen shows after the start and after
 * each step. Not a test (the name doesn't end in Test), so only an explicit -Dtest=AppStart runs it:
 *
 *     mvn -B -q test -Dtest=AppStart -Dsteps='tap:bLogIn;type:etPhone=9001234567;tap:bNext;type:etCode=\$sms'
 *
 * Steps, separated by ';': tap:<view id or text>, type:<field id>=<text>, back, wait:<seconds>.
 * In a typed text, $sms stands for the last SMS code that the backend stand-in sent.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() = StartedApp.launch().use { app ->
        app.settle()
        app.printScreen("start")
        System.getProperty("steps").orEmpty().split(';').map(String::trim).filter(String::isNotEmpty)
            .forEach { step ->
                app.step(step)
                app.printScreen(step)
            }
    }
}

/**
 * The host's part of a start: the stand-in backend, trusted by this JVM and set as the app's host,
 * and MainActivity launched from the launcher intent of the real App.
 */
class StartedApp private constructor(val backend: BackendStandIn) : AutoCloseable {

    private lateinit var controller: ActivityController<out Activity>
    val activity: FragmentActivity get() = controller.get() as FragmentActivity
    private var shots = 0

    private fun launch(): StartedApp {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        controller = Robolectric.buildActivity(launcher, intent).setup()
        return this
    }

    /** Job 2's path from the welcome: phone, SMS code and a new PIN; it ends on the main screen. */
    fun logIn(phone: String = "9001234567", pin: String = "1234"): StartedApp {
        settle()
        listOf("tap:bLogIn", "type:etPhone=$phone", "tap:bNext", "type:etCode=\$sms").forEach(::step)
        pin.forEach { step("tap:bKey$it") }
        return this
    }

    /** A second start in the same process: the activity is closed and launched again. */
    fun relaunch(): StartedApp {
        controller.pause().stop().destroy()
        return launch().also { settle() }
    }

    /** The top screen: ScreensManager's top fragment in the screens container. */
    fun topScreen(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.vgScreensContainer)

    /**
     * Runs the main looper, with its clock, until the screen and the backend are quiet for [quietMs] and
     * the app's HTTP client has no call running.
     */
    fun settle(maxMs: Long = 30_000, quietMs: Long = 500) {
        val start = System.currentTimeMillis()
        var seen = ""
        var since = start
        while (System.currentTimeMillis() - start < maxMs) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
            val now = "${describe()}${backend.requestCount.get()}"
            if (now != seen || runningCalls() > 0) {
                seen = now
                since = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - since >= quietMs) {
                return
            }
        }
    }

    private fun runningCalls(): Int =
        GlobalContext.getOrNull()?.getOrNull<OkHttpClient>()?.dispatcher?.runningCallsCount() ?: 0

    fun step(step: String) {
        val (verb, arg) = step.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        when (verb) {
            "tap" -> generateSequence(await(arg)) { it.parent as? View }.first { it.isClickable }.performClick()
            "type" -> (await(arg.substringBefore('=')) as EditText).apply {
                requestFocus()
                arg.substringAfter('=').replace("\$sms", backend.lastSmsCode.orEmpty()).forEach { text.insert(selectionEnd.coerceAtLeast(0), it.toString()) }
            }
            "back" -> windows().last().let { root ->
                root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            }
            "wait" -> repeat((arg.toDouble() * 10).toInt()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(100)
            }
            else -> error("Unknown step: $step")
        }
        settle()
    }

    /** The screen as text: each window's visible views with an id or a text, indented by depth. */
    fun describe(): String = buildString {
        windows().forEach { root ->
            if (root !== activity.window.decorView) append("  -- window ${root.javaClass.simpleName}\n")
            describe(root, 0, this)
        }
    }

    fun printScreen(title: String) {
        val stack = activity.supportFragmentManager.fragments.joinToString(" > ") { it.javaClass.simpleName }
        println("==== after $title: screen ${topScreen()?.javaClass?.name} (fragments: $stack)")
        print(describe())
        screenshot()?.let { println("     picture: $it") }
    }

    /** Writes a PNG of the activity's window, when the graphics mode draws for real. */
    private fun screenshot(): File? = runCatching {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start/screen-${++shots}.png").apply {
            parentFile.mkdirs()
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }.getOrNull()

    /** Prints [view] if it has an id or a text; in the screens container only the top screen is shown. */
    private fun describe(view: View, depth: Int, out: StringBuilder) {
        if (!view.isShown) return
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
        val hint = (view as? EditText)?.hint?.toString()?.takeIf { it.isNotBlank() }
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
            if (view.id != R.id.vgScreensContainer || top == null || child === top) {
                describe(child, if (printed) depth + 1 else depth, out)
            }
        }
    }

    /** [find], letting the app run on for up to [maxMs] while the view isn't there yet. */
    private fun await(key: String, maxMs: Long = 15_000): View {
        val start = System.currentTimeMillis()
        while (true) {
            runCatching { find(key) }.onSuccess { return it }
            if (System.currentTimeMillis() - start > maxMs) return find(key)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** Views by id entry name first, then by text, in the top window first. */
    private fun find(key: String): View {
        val views = windows().reversed().flatMap { all(it) }.filter { it.isShown }
        return views.firstOrNull { it.id != View.NO_ID && runCatching { it.resources.getResourceEntryName(it.id) }.getOrNull() == key }
            ?: views.firstOrNull { (it as? TextView)?.text?.toString() == key }
            ?: views.firstOrNull { (it as? TextView)?.text?.contains(key) == true }
            ?: error("No view with id or text \"$key\"")
    }

    private fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { all(group.getChildAt(it)) } } ?: emptyList())

    /** Root views of the windows on screen (activity, dialogs, popups), bottom to top. */
    private fun windows(): List<View> = WindowManagerGlobal.getInstance().let { wm ->
        wm.viewRootNames.mapNotNull { wm.getRootView(it) }.filter { it.isShown }
    }

    override fun close() {
        controller.pause().stop().destroy()
        backend.shutdown()
        stopKoin()
    }

    companion object {
        /** Starts the backend, makes this JVM trust its certificate, points the app at it, launches. */
        fun launch(): StartedApp {
            startProviders()
            val backend = BackendStandIn().apply { start() }
            trust(backend)
            GlobalContext.get().get<HostsManager>().changeCurrentHost(backend.host)
            return StartedApp(backend).launch()
        }

        /**
         * The system starts the manifest's content providers with the app (androidx.startup's, which
         * sets up WorkManager and ProcessLifecycleOwner); Robolectric leaves that to its host.
         */
        private fun startProviders() {
            val app = RuntimeEnvironment.getApplication()
            app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().forEach {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
            }
        }

        /** The JVM's trust store becomes one that holds the stand-in's certificate. */
        internal fun trust(backend: BackendStandIn) {
            val file = File("target/start/backend-trust.p12").apply { parentFile.mkdirs() }
            KeyStore.getInstance("PKCS12").apply {
                load(null, null)
                setCertificateEntry("backend-stand-in", backend.certificate.certificate)
                file.outputStream().use { store(it, PASSWORD.toCharArray()) }
            }
            System.setProperty("javax.net.ssl.trustStore", file.absolutePath)
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD)
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        }

        private const val PASSWORD = "stand-in"
    }
}
