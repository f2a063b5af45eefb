package com.syvovio.app.ui.penitip.collect

/** Callback that does nothing. */
private object CollectDetailScreenNoOp : () -> Unit {
    /**
     * Returns Unit with no side effect, so it fits any slot that needs a callback.
     */
    override fun invoke() = Unit
}
