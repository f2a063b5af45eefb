package com.syvovio.app.util

/** A backup could not be written or read; the message is shown to the user. */
class BackupException(message: String, cause: Throwable? = null) : Exception(message, cause)
