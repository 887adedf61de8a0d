/*
 * Bundles a scan request's title, seri flag and its code, summary and close callbacks.
 */
package com.ralvinia.pos.ui

class TaramaIstegi(
    val baslik: String,
    val seri: Boolean,
    val onKod: suspend (String) -> String?,
    val ozet: (() -> String?)?,
    val onKapat: () -> Unit,
)
