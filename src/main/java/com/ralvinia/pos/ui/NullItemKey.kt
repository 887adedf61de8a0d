/*
 * Supplies a key function that ignores its argument and always returns null.
 */
package com.ralvinia.pos.ui

private val NullItemKey: (Any?) -> Any? = { null }
