/*
 * Groups a nullable consignment with a store name and its item detail list as one value.
 */
package com.syvovio.app.ui.penitip.titip

import com.syvovio.app.data.local.entity.ConsignmentEntity
import com.syvovio.app.data.model.ConsignmentItemDetail

data class TitipQrDetail(
    val consignment: ConsignmentEntity?,
    val storeName: String,
    val items: List<ConsignmentItemDetail>
)
