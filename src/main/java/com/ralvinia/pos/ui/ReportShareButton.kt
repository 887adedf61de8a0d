/*
 * Shows an icon button in a row that, when pressed, shares the loaded report as plain text through
 * the system share chooser.
 */
package com.ralvinia.pos.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import org.json.JSONObject

/** Raporu paylaş (Intent.ACTION_SEND). Rapor verisi henüz gelmemişse
 *  sessizce yok sayılır. Metni raporMetin kurar. */
@Composable
internal fun RowScope.ReportShareButton(
    ctx: Context,
    baslik: String,
    d: MutableState<JSONObject?>,
    bas: MutableState<String>,
    bit: MutableState<String>,
) {
    // onClick yalnız ctx ya da baslik değişince yeniden kurulur.
    val onShare = remember(ctx, baslik) {
        {
            // The states are read when the button is pressed, not when the lambda is remembered,
            // so the kept lambda still shares the latest d, bas and bit.
            d.value?.let { o ->
                val i = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, raporMetin(baslik, bas.value, bit.value, o))
                }
                ctx.startActivity(Intent.createChooser(i, "Raporu paylaş"))
            }
            // Without this trailing Unit the safe call would make the lambda return Unit?, and
            // onClick needs () -> Unit.
            Unit
        }
    }
    IconButton(onClick = onShare) { Text("📤") }
}
