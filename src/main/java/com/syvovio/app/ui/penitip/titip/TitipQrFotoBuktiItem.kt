/*
 * Shows the photo evidence section of a consignment. It draws a label, then a placeholder row when
 * no photo URIs are stored, or a grid of the stored photos otherwise.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvovio.app.data.local.entity.ConsignmentEntity
import com.syvovio.app.ui.components.ListRow
import com.syvovio.app.ui.components.SectionLabel

/** Foto bukti section. */
@Composable
internal fun FotoBuktiSection(consignment: ConsignmentEntity) {
    run {
        SectionLabel("Bukti Foto")
              // An empty list gets the placeholder. Any non-empty list, even with one URI, goes to
              // PhotoViewGrid.
              if (consignment.fotoBuktiUris.isEmpty()) {
                  ListRow(
                      title = "Belum ada foto",
                      subtitle = "barang & toko",
                      modifier = Modifier.padding(bottom = 4.dp),
                  )
              } else {
                  PhotoViewGrid(consignment.fotoBuktiUris)
              }
    }
}
