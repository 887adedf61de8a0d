/*
 * One-argument function object that ignores its input and always returns null.
 */
package com.ralvinia.pos.ui

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

object InvoicesScreensItems1 : Lambda<Nothing?>(1), Function1<Any?, Nothing?> { override fun invoke(p1: Any?): Nothing? = null }
