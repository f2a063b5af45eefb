/*
 * Keeps one back-arrow composable, tinted with the theme's ink colour, in an object field so the
 * notification screen reuses a single lambda instance across recompositions.
 */
package com.syvovio.app.ui.notification

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.syvovio.app.ui.theme.ink

object ComposableSingletonsNotificationScreen {
    // Back-arrow icon shared by the notification screen's top bar.
    internal val backIcon: @Composable () -> Unit = composableLambdaInstance(
        -1200366507,
        false,
        @Composable {
            Icon(
                imageVector = Icons.Filled.ArrowBack,
                contentDescription = "Kembali",
                tint = ink,
            )
        },
    ) as @Composable () -> Unit
}
