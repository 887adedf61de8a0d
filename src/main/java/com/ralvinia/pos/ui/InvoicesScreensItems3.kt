/*
 * Turns a list index into a content type by passing the item at that index to contentType.
 */
package com.ralvinia.pos.ui

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class InvoicesScreensItems3(
  private val contentType: Function1<Any?, Any?>,
  private val items: List<Any?>
) : Lambda<Any?>(1), Function1<Int, Any?> { override fun invoke(p1: Int): Any? = contentType(items[p1]) }
