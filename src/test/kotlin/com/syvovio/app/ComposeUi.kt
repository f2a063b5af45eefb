package com.syvovio.app

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.syvovio.app.data.local.AppDatabase
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor

fun db(): AppDatabase = AppDatabase.getInstance(RuntimeEnvironment.getApplication())

/** Runs [block] on the app's database and waits for its result. */
fun <T> q(block: suspend AppDatabase.() -> T): T = runBlocking { db().block() }

/** Skips the onboarding wizard, keeping the sample data, to role select. */
fun ComposeUi<MainActivity>.skipOnboarding() {
    click("Lewati")
    click("Selesai")
}

/** Minimal Compose driver for Robolectric tests (no compose ui-test artifacts): `val ui = ComposeUi.launch<MainActivity>()`. */
class ComposeUi<A : Activity>(val controller: ActivityController<A>) {
    val activity: A get() = controller.get()

    companion object {
        inline fun <reified A : Activity> launch(fresh: Boolean = true): ComposeUi<A> {
            if (fresh) resetDatabase()
            forgetFileProviderRoots()
            unstickUiDispatcher()
            return ComposeUi(Robolectric.buildActivity(A::class.java).setup()).also { it.idle() }
        }

        /** AppDatabase is a process-wide singleton: forget it so each test starts from an empty database. */
        fun resetDatabase() {
            val field = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
            (field.get(null) as AppDatabase?)?.close()
            field.set(null, null)
        }

        /** FileProvider caches each authority's roots in a static map, but every test has its own files folders:
         *  without this, a second test that stores a photo fails ("Failed to find configured root"). */
        fun forgetFileProviderRoots() {
            val cache = androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            synchronized(cache.get(null)!!) { (cache.get(null) as MutableMap<*, *>).clear() }
        }

        /** Robolectric empties the main looper after each test. If Compose's static AndroidUiDispatcher.Main had a
         *  dispatch posted right then (e.g. a Room Flow emission arriving late), it stays "scheduled" forever and
         *  every later test stops recomposing/animating. Re-post its callback (harmless when nothing is pending). */
        fun unstickUiDispatcher() {
            val d = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
            val cb = AndroidUiDispatcher::class.java.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(d)
            // Its Choreographer may also have kept a frame "scheduled" that was emptied away.
            Choreographer::class.java.getDeclaredField("mFrameScheduled").apply { isAccessible = true }
                .setBoolean(d.choreographer, false)
            Handler(Looper.getMainLooper()).post(cb as Runnable)
            d.choreographer.postFrameCallback(cb as Choreographer.FrameCallback)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /** Flushes snapshot writes, then runs main-looper tasks advancing the fake clock so Choreographer frames run. */
    fun idle() {
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    /** A relayout that cannot resize the root (e.g. a LazyColumn's new items) only invalidates the view, and Compose
     *  runs it from dispatchDraw, which Robolectric's legacy graphics never calls: waitUntil runs it, as compose ui-test does. */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun layoutPending() {
        val pending = windowRoots().mapNotNull(::findRoot).filter { it.hasPendingMeasureOrLayout }
        if (pending.isEmpty()) return
        pending.forEach { it.measureAndLayoutForTest() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun close() { controller.pause().stop().destroy(); idle() }

    /** PNG of the whole window; the test class needs @GraphicsMode(GraphicsMode.Mode.NATIVE). */
    fun screenshot(file: java.io.File) {
        val v = activity.window.decorView
        val bmp = android.graphics.Bitmap.createBitmap(v.width, v.height, android.graphics.Bitmap.Config.ARGB_8888)
        v.draw(android.graphics.Canvas(bmp))
        file.outputStream().use { bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun findRoot(v: View): ViewRootForTest? = v as? ViewRootForTest
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findRoot(g.getChildAt(it)) } }

    /** Every window's root view, topmost first: dialogs, sheets and menus before the activity's. */
    private fun windowRoots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        return (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>).reversed()
    }

    fun nodes(): List<SemanticsNode> {
        fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::walk)
        val roots = windowRoots().mapNotNull(::findRoot).ifEmpty { error("no ComposeView") }
        return roots.flatMap { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text) +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Every Text, TextField value and contentDescription on screen (the "dump"). */
    fun texts(): List<String> = nodes().flatMap { it.texts() }

    fun find(text: String, substring: Boolean = false): SemanticsNode =
        nodes().firstOrNull { n -> n.texts().any { if (substring) text in it else it == text } }
            ?: error("no node with text '$text'; on screen: ${texts()}")

    /** The node or its nearest ancestor carrying [key] (the Text inside a Button / TextField label). */
    private fun SemanticsNode.with(key: SemanticsPropertyKey<*>) =
        generateSequence(this) { it.parent }.firstOrNull { key in it.config } ?: error("no ${key.name} at/above $this")

    /** Whether the clickable that holds [text] is enabled. */
    fun enabled(text: String): Boolean =
        SemanticsProperties.Disabled !in find(text).with(SemanticsActions.OnClick).config

    fun click(text: String) {
        check(find(text).with(SemanticsActions.OnClick).config[SemanticsActions.OnClick].action!!())
        idle()
    }

    /** [label]: the TextField's label, placeholder or current text. */
    fun setText(label: String, value: String) {
        val field = nodes().firstOrNull { n -> label in n.texts() && runCatching { n.with(SemanticsActions.SetText) }.isSuccess }
            ?: error("no text field '$label'; on screen: ${texts()}")
        check(field.with(SemanticsActions.SetText).config[SemanticsActions.SetText].action!!(AnnotatedString(value)))
        idle()
        // Leave the field, as a user closing the keyboard would: under Robolectric a focused
        // field's blinking cursor and an open popup can keep each other drawing for ever.
        activity.currentFocus?.clearFocus()
        idle()
    }

    /** Answers the activity the last tap started for a result with RESULT_OK and [data]; returns the request's intent. */
    fun answer(data: Intent?): Intent {
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data)
        idle()
        return request.intent
    }

    fun textFieldValue(label: String): String =
        find(label).with(SemanticsActions.SetText).config[SemanticsProperties.EditableText].text

    /** Polls: idles the main looper (fake clock) and sleeps so real background threads (Room's executor) progress. */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 10_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            layoutPending()
            if (cond()) return
            // A frame request can still get lost between tests' emptied loopers: ask again.
            unstickUiDispatcher()
            activity.window.decorView.requestLayout()
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${texts()}" }
            Thread.sleep(10)
        }
    }
}
