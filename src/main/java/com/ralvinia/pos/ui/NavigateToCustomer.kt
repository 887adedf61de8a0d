/*
 * Click handler that navigates to the route "musteri/" followed by the customer's id.
 */
package com.ralvinia.pos.ui

import androidx.navigation.NavHostController

import com.ralvinia.pos.data.Musteri

internal class NavigateToCustomer(private val nav: NavHostController, private val m: Musteri) : () -> Unit {
    override fun invoke() { nav.navigate("musteri/${m.id}") }
}
