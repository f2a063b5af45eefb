package com.syvovio.app.ui.penitip.collect

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.syvovio.app.data.local.entity.StoreEntity
import com.syvovio.app.ui.components.ListRow

internal class CollectListStoreItem(
    private val items: List<StoreEntity>,
    private val onOpenDetail: (Long) -> Unit,
    private val manualPickerOpenState: MutableState<Boolean>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    /**
     * Draws one store row at index, and skips it when its arguments are unchanged.
     */
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, flags: Int) {
        val c = composer
        sourceInformation(
            c,
            "C148@6730L22:LazyDsl.kt#428nma",
        )
        var dirty2 = flags
        // When the caller has not fixed the scope's change bits, this records 4 if the scope
        // changed and 2 if it did not.
        if ((flags and 0x0e) == 0) {
            dirty2 = dirty2 or if (c.changed(scope)) 4 else 2
        }
        // Records the same for index in the next slot: 32 if it changed, 16 if not.
        if ((flags and 0x70) == 0) {
            dirty2 = dirty2 or if (c.changed(index)) 32 else 16
        }
        // Skips only when the masked bits equal 146 (every tracked slot unchanged) and the
        // composer allows skipping.
        if ((dirty2 and 0x2db) == 146 && c.skipping) {
            c.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty2,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)",
                )
            }
            val store = items[index]
            c.startReplaceableGroup(-285728926)
            val name = store.name
            val alamat = store.alamat
            c.startReplaceableGroup(-840496814)
            // The click action is rebuilt only when onOpenDetail or the store changes. Otherwise
            // the remembered instance is reused.
            val invalid = c.changed(onOpenDetail) or c.changed(store)
            var rv = c.rememberedValue()
            if (invalid || rv == Composer.Empty) {
                val action = CollectListManualPickerAction(onOpenDetail, store, manualPickerOpenState)
                c.updateRememberedValue(action)
                rv = action
            }
            // The slot holds only what was stored above, so the cast holds.
            val onClick =
                rv as Function0<Unit>
            c.endReplaceableGroup()
            ListRow(
                name,
                alamat,
                null,
                onClick,
                Modifier.padding(
                    start = 0.dp,
                    top = 0.dp,
                    end = 0.dp,
                    bottom = 8.dp,
                ),
                null,
                null,
                c,
                24576,
                100,
            )
            // Closes the group opened before reading the store. Every start needs exactly one
            // matching end.
            c.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

}
