/*
 * Stores the given product string, or null, in the view model's filter.
 */
package com.syvovio.app.ui.penitip.titip

internal class ProdukFilterSetter(private val vm: TitipListViewModel) : (String?) -> Unit {
    override fun invoke(produk: String?) {
        vm.filterProduk = produk
    }
}
