/*
 * Row content for an invoice: an inventory icon, a 6.dp gap, then a semibold "Stoğa işle" label
 * that ends with a branch name taken from the invoice or from the session.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.ralvinia.pos.data.Session

import org.json.JSONObject

@Composable
internal fun RowScope.InvoiceBranchLabel(f: JSONObject) {
        Icon(
            imageVector = Icons.Outlined.Inventory2,
            contentDescription = null
        )
        Spacer(modifier = Modifier.width(6.dp))
        // org.json's optString gives "" for a missing key and the text "null" for a JSON null, so
        // both are rejected along with blank text; in each case Session.subeAdi is used, e.g.
        // {"sube_adi": null} shows the session's branch.
        val sube = f.optString("sube_adi").takeIf { it.isNotBlank() && it != "null" }
            ?: Session.subeAdi
        Text(
            text = "Stoğa işle · $sube",
            fontWeight = FontWeight.SemiBold
        )
}
