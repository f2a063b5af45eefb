/*
 * Content-type lambda that yields null for any item it receives.
 */
package com.syvovio.app.ui.penitip.mitra.inventory

val StokContentTypeNone: (Any?) -> Any? = { null }
