package com.syvovio.app.ui.penitip.titip

// Default content type for every item: none.
object TitipStep2DefaultKey : (Any?) -> Nothing? {
    /**
     * The argument is ignored, so every item gets the same null.
     */
    override fun invoke(item: Any?): Nothing? = null
}
