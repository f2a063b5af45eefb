/*
 * Stores one flag in a private SharedPreferences file: isDone reads false until markDone writes
 * true.
 */
package com.syvovio.app.util

import android.content.Context

/** Whether onboarding was finished on this device. */
object OnboardingPrefs {
    private const val PREFS = "onboarding"
    private const val KEY_DONE = "done"

    fun isDone(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_DONE, false)

    fun markDone(context: Context) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_DONE, true).apply()
    }
}
