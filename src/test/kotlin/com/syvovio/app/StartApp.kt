/*
 * Launches MainActivity with fresh = false, prints every text on the screen and saves a
 * native-rendered screenshot.
 */
package com.syvovio.app

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** README's start command: opens MainActivity, prints what the screen shows, saves target/start.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val ui = ComposeUi.launch<MainActivity>(fresh = false)
        // Waits up to three seconds for any text, so the screen has content before it is printed.
        ui.waitUntil(timeoutMs = 3_000) { ui.texts().isNotEmpty() }
        println("Screen shows:")
        ui.texts().forEach { println("  $it") }
        ui.screenshot(File("target/start.png"))
        println("Picture: target/start.png")
    }
}
