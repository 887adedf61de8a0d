/*
 * One-argument function object that ignores its input and always returns null.
 */
package com.ralvinia.pos.ui

object InvoiceItemsDefaultContentType : (Any?) -> Nothing? { override fun invoke(item: Any?): Nothing? = null }
