package com.syvovio.app.ui.penitip.collect

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.syvovio.app.data.model.CollectionItemDetail
import com.syvovio.app.data.model.CollectionSummary
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.components.Eyebrow
import com.syvovio.app.ui.components.PrintReceiptSheetContent
import com.syvovio.app.ui.components.ScreenTitle
import com.syvovio.app.ui.components.SecondaryButton
import com.syvovio.app.ui.components.vmFactory
import com.syvovio.app.ui.theme.AmberDim
import com.syvovio.app.ui.theme.Ink
import com.syvovio.app.ui.theme.Paper
import com.syvovio.app.util.PhotoUtil
import com.syvovio.app.util.ReceiptFormatter
import kotlinx.coroutines.launch

/**
 * The order matches currentStep values 1 to 4.
 */
private val STEP_TITLES = listOf("Qty Aktual", "Ringkasan Stok", "Pembayaran", "Cetak Struk")

@Composable
fun CollectDetailScreen(
    container: AppContainer,
    storeId: Long,
    onBack: () -> Unit,
) {
    val vm: CollectDetailViewModel = viewModel(factory = vmFactory {
        CollectDetailViewModel(
            container.collectionRepository,
            container.storeRepository,
            container.paymentSettingsRepository,
            container.profileRepository,
            storeId,
        )
    })
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // Receipt + share-sheet state
    var printSheetOpen by remember { mutableStateOf(false) }
    var receiptData by remember { mutableStateOf<Pair<CollectionSummary, List<CollectionItemDetail>>?>(null) }

    // Keyed on justFinalized, so this runs once it turns true. The null check keeps an already
    // loaded receipt from being fetched again, and the step moves to 4 only after the receipt data
    // has been loaded.
    LaunchedEffect(vm.justFinalized) {
        if (vm.justFinalized && receiptData == null) {
            receiptData = vm.loadReceiptData()
            vm.currentStep = 4 // auto-advance to Cetak Struk
        }
    }

    // uri is null when the picker is cancelled, and the copy may also return null. proofPhotoUri
    // is set only when both succeed, and it points to the app-storage copy rather than the picked
    // source.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri
        ->
        uri?.let { src -> PhotoUtil.copyToAppStorage(context, src)?.let { vm.proofPhotoUri = it.toString() } }
    }

    val total = vm.currentTotal()


    Column(modifier = Modifier.fillMaxSize().background(Paper)) {
        Column(modifier = Modifier.padding(horizontal = 20.dp)) {
            Spacer(Modifier.height(16.dp))
            Eyebrow("Collect · ${vm.store?.name ?: ""}")
            ScreenTitle("Ambil Dana & Update Stok")
            if (vm.lines.isNotEmpty()) StepIndicator(vm.currentStep, STEP_TITLES)
        }

        if (vm.lines.isEmpty()) {
            // No inventory yet: show an empty state instead of the steps.
            Column(modifier = Modifier.padding(horizontal = 20.dp)) {
                Box(modifier = Modifier.fillMaxWidth().background(AmberDim, RoundedCornerShape(16.dp)).padding(20.dp),
                    contentAlignment = Alignment.Center) {
                    Text(
                        "Belum ada stok tercatat di toko ini untuk di-opname.",
                        color = Ink, fontSize = 12.5.sp, textAlign = TextAlign.Center,
                    )
                }
                Spacer(Modifier.height(8.dp))
                SecondaryButton("Kembali ke Daftar", onClick = onBack)
                Spacer(Modifier.height(24.dp))
            }
            // Leaves only the Column lambda, so the step content is skipped while the sheet code
            // below still runs.
            return@Column
        }

        when (vm.currentStep) {
            1 -> StepQtyAktual(vm, onBack = onBack, onNext = { vm.currentStep = 2 })
            2 -> StepRingkasan(vm, total, onBack = { vm.currentStep = 1 }, onNext = { vm.currentStep = 3 })
            // The finalize callback is empty; moving on to step 4 happens in the justFinalized
            // effect above.
            3 -> StepPembayaran(vm, total, launcher, onBack = { vm.currentStep = 2 }, onFinalize = { vm.finalize { } })
            4 -> StepCetakStruk(vm, receipt = receiptData, onPrint = {
                scope.launch {
                    // Step 4 can show with no receipt loaded yet. Loading it before opening the
                    // sheet makes sure the sheet's non-null condition holds.
                    if (receiptData == null) receiptData = vm.loadReceiptData()
                    printSheetOpen = true
                }
            }, onBack = onBack)
        }
    }

    // Bluetooth/share sheet
    if (printSheetOpen && receiptData != null) {
        // The non-null check is in the enclosing if, but receiptData is a delegated local, so it
        // is not smart-cast and needs !!.
        val (summary, items) = receiptData!!
        ModalBottomSheet(onDismissRequest = { printSheetOpen = false }) {
            // The receipt bytes and share text are rebuilt whenever this sheet recomposes.
            PrintReceiptSheetContent(
                container = container,
                bytes = ReceiptFormatter.buildEscPosBytes(summary, items, vm.paymentSettings, vm.ownerProfile),
                shareText = ReceiptFormatter.buildShareText(summary, items, vm.paymentSettings, vm.ownerProfile),
                shareTitle = "Bagikan Struk Collect",
                onClose = { printSheetOpen = false },
            )
        }
    }
}
