/*
 * Builds one AppContainer when the activity is created, starts seeding starter data in the
 * background, and shows the navigation graph inside the app theme.
 */
package com.syvovio.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.navigation.AppNavGraph
import com.syvovio.app.ui.theme.SyvoVioTheme
import com.syvovio.app.util.SeedData
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = AppContainer(applicationContext)
        // The three seed calls run in order inside this coroutine. setContent below runs at once
        // without waiting for them, so the first screens can draw before seeding has finished.
        lifecycleScope.launch {
            SeedData.seedIfEmpty(container)
            container.profileRepository.ensureSeeded()
            container.paymentSettingsRepository.ensureSeeded()
        }
        setContent { SyvoVioTheme { AppNavGraph(container) } }
    }
}
