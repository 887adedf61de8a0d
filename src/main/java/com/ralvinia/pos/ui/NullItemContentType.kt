/*
 * Supplies a content-type function that ignores its argument and always returns null.
 */
package com.ralvinia.pos.ui

private val NullItemContentType: (Any?) -> Any? = { null }
