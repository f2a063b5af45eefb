package com.syvovio.app.ui.penitip.collect

import com.syvovio.app.data.local.entity.StoreEntity

// Key item daftar: id toko.
internal object CollectListStoreIdKey : (StoreEntity) -> Any {
    /**
     * The id is the list key, so ids must be unique within one list; the lazy list rejects
     * duplicate keys.
     */
    override fun invoke(store: StoreEntity): Any = store.id
}
