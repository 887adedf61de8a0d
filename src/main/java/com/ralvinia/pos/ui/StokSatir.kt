/*
 * Pairs one product with its quantity, which stays changeable after creation.
 */
package com.ralvinia.pos.ui

import com.ralvinia.pos.data.Urun

internal class StokSatir(val urun: Urun, var miktar: Double)
