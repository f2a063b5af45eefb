/*
 * Forwards a photo identifier string to the view model's removePhoto when invoked.
 */
package com.syvovio.app.ui.penitip.titip

private class TitipStep1RemovePhoto(private val vm: TitipFormViewModel) : (String) -> Unit {
    override fun invoke(it: String) = vm.removePhoto(it)
}

internal fun removePhotoAction(vm: TitipFormViewModel): (String) -> Unit = TitipStep1RemovePhoto(vm)
