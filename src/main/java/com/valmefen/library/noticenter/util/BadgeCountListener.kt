package com.valmefen.library.noticenter.util

/**
 * Badge counts per group (e.g. {"notice":"2"}), given instead of storing them in prefs.
 */
interface BadgeCountListener {
    fun onSuccess(badges: Map<String, String>)
}
