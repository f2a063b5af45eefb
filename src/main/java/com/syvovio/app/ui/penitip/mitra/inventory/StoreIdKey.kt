/*
 * Keys each stock row by its storeId, so the store decides the key.
 */
package com.syvovio.app.ui.penitip.mitra.inventory

import com.syvovio.app.data.model.StoreStockRow

internal val StoreIdKey: (StoreStockRow) -> Any = { it.storeId }
