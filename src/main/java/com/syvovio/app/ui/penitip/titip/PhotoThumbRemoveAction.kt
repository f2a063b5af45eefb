/*
 * A click handler that gives its stored uri to onRemove when invoked.
 */
package com.syvovio.app.ui.penitip.titip

internal class PhotoThumbRemoveAction(
    private val onRemove: (String) -> Unit,
    private val uri: String,
) : () -> Unit {
    override fun invoke() = onRemove(uri)
}
