/*
 * Provides a content-type function that returns null for every item and ignores its argument.
 */
package com.ralvinia.pos.ui

internal object ItemsDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(@Suppress("UNUSED_PARAMETER") item: Any?): Nothing? = null
}
