/*
 * Bundles an icon string, title, description and click callback for one item.
 */
package com.syvovio.app.ui.penitip.mitra

data class MitraItem(val icon: String, val title: String, val desc: String, val onClick: () -> Unit)
