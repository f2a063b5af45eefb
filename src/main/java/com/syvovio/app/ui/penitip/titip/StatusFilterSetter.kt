/*
 * Callback that stores a consignment status, or null, in the view model's status filter field.
 */
package com.syvovio.app.ui.penitip.titip

import com.syvovio.app.data.local.entity.ConsignmentStatus

internal class StatusFilterSetter(private val vm: TitipListViewModel) : (ConsignmentStatus?) -> Unit {
    override fun invoke(status: ConsignmentStatus?) {
        vm.filterStatus = status
    }
}
