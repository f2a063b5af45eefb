/*
 * Renders a scrollable store login form whose fields, error text and busy state all live in
 * TokoLoginViewModel rather than in local Compose state. Each keystroke writes straight into the
 * view model, and the screen reads the values back on recomposition. The primary button hands
 * onLoginSuccess to vm.login, which calls it with the store id once the repository accepts the
 * credentials. The secondary button just calls onBack.
 */
package com.syvovio.app.ui.role

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.components.Eyebrow
import com.syvovio.app.ui.components.PrimaryButton
import com.syvovio.app.ui.components.ScreenTitle
import com.syvovio.app.ui.components.SecondaryButton
import com.syvovio.app.ui.components.vmFactory
import com.syvovio.app.ui.theme.amberDim
import com.syvovio.app.ui.theme.ink
import com.syvovio.app.ui.theme.paper
import com.syvovio.app.ui.theme.stamp

@Composable
fun TokoLoginScreen(
    container: AppContainer,
    onLoginSuccess: (Long) -> Unit,
    onBack: () -> Unit,
) {
    // The factory lambda runs only when the current ViewModelStoreOwner has no TokoLoginViewModel
    // yet. Later recompositions get the same instance back, so typed input and the loading flag
    // survive them.
    val vm: TokoLoginViewModel = viewModel(factory = vmFactory { TokoLoginViewModel(container.storeRepository) })

    // Padding comes before verticalScroll, so the 24 dp inset stays fixed while the content inside
    // it scrolls. This keeps the lower buttons reachable when the screen height is small.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(paper)
            .padding(24.dp)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        Spacer(Modifier.height(24.dp))
        Eyebrow("Masuk")
        ScreenTitle("Login Toko")

        OutlinedTextField(
            value = vm.email,
            onValueChange = { vm.email = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Email") },
        )
        Spacer(Modifier.height(12.dp))
        OutlinedTextField(
            value = vm.password,
            onValueChange = { vm.password = it },
            modifier = Modifier.fillMaxWidth(),
            visualTransformation = PasswordVisualTransformation(),
            label = { Text("Password") },
        )
        // The spacer and error text appear only while vm.error is non-null, and login resets it to
        // null at the start of every attempt.
        vm.error?.let {
            Spacer(Modifier.height(8.dp))
            Text(it, color = stamp, fontSize = 12.sp)
        }
        Spacer(Modifier.height(20.dp))
        // While a request runs, the label switches and the button is disabled, so a second tap
        // cannot start another login coroutine alongside the first.
        PrimaryButton(
            text = if (vm.loading) "Memeriksa..." else "Masuk",
            onClick = { vm.login(onLoginSuccess) },
            enabled = !vm.loading,
        )
        Spacer(Modifier.height(8.dp))
        SecondaryButton(text = "Kembali", onClick = onBack)

        Spacer(Modifier.height(20.dp))
        // Notice banner: store login is still under development
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(amberDim, RoundedCornerShape(12.dp))
                .padding(horizontal = 14.dp, vertical = 12.dp),
        ) {
            Text(
                "⚠ Fitur login Toko masih dalam pengembangan — available soon.",
                modifier = Modifier.fillMaxWidth(),
                color = ink,
                fontSize = 11.5.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}
