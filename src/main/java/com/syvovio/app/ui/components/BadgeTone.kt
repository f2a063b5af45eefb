/*
 * Lists the three tones a badge can be shown in.
 */
package com.syvovio.app.ui.components

enum class BadgeTone { GREEN, AMBER, STAMP }
