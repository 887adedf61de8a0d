/*
 * Gives list items a single shared rule that assigns no content type.
 */
package com.ralvinia.pos.ui

// Default content type for list items: always null.
object ItemsNullContentType : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
