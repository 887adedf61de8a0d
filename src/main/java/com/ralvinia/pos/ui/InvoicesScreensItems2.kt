/*
 * Turns a list index into a key by passing the item at that index to key.
 */
package com.ralvinia.pos.ui

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class InvoicesScreensItems2(
  private val key: Function1<Any?, Any?>,
  private val items: List<Any?>
) : Lambda<Any?>(1), Function1<Int, Any?> { override fun invoke(p1: Int): Any? = key(items[p1]) }
