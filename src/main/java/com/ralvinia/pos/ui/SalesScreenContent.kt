/*
 * Draws the bottom of the sales screen: a total band above a row of five payment buttons, all
 * driven by the Toplam and Fis passed in. The buttons don't save a sale themselves. Nakit, Parçalı
 * and Diğer only write a method key into odeme. Pos and Açık Hesap go through the local kaydet to
 * the top-level kaydet, which receives the shared bekle, sonuc, odeme and musteriSec states, so
 * the same MutableState objects must be hoisted by the caller.
 */
package com.ralvinia.pos.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.outlined.CallSplit
import androidx.compose.material.icons.outlined.CreditCard
import androidx.compose.material.icons.outlined.MenuBook
import androidx.compose.material.icons.outlined.Payments
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralvinia.pos.data.Fis
import com.ralvinia.pos.data.Satis
import com.ralvinia.pos.data.Toplam
import kotlinx.coroutines.CoroutineScope

/**
 * "TOPLAM" bandı + 5 büyük ödeme butonu: Nakit · Pos · Açık Hesap · Parçalı · Diğer.
 * Nakit/Parçalı/Diğer boş fişte uyarır, değilse ödeme seçimini açar; Pos/Açık Hesap fişi doğrudan kaydeder.
 */
@Composable
fun SalesScreenContent(
    toplam: Toplam,
    fis: Fis,
    scope: CoroutineScope,
    context: Context,
    bekle: MutableState<Boolean>,
    snack: SnackbarHostState,
    odeme: MutableState<String?>,
    musteriSec: MutableState<Boolean>,
    sonuc: MutableState<Satis.Sonuc?>,
) {
    // Binds the screen's state once so each button passes only the method key, label, parts list
    // and amount received; the inner call resolves to the top-level overload because it takes
    // twelve arguments.
    fun kaydet(yontem: String, label: String, parca: List<Pair<String, Double>>, alinan: Double) {
        kaydet(fis, scope, snack, musteriSec, bekle, context, sonuc, odeme, yontem, label, parca, alinan)
    }
    // Empty kalemler shows the "Fiş boş" snackbar and leaves odeme untouched, so a null is never
    // written through this path; otherwise odeme gets the given key.
    fun acik(deger: String?) { if (fis.kalemler.isEmpty()) mesaj(scope, snack, "Fiş boş") else odeme.value = deger }

    Column(
        Modifier
            .background(MaterialTheme.colorScheme.background)
            .navigationBarsPadding()
            .padding(horizontal = 10.dp, vertical = 6.dp),
    ) {
        // Toplam bant
        Row(
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.primaryContainer, RoundedCornerShape(16.dp))
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                // The heading follows fis.iade only, while the amount is still toplam.genel.
                Text(if (fis.iade) "İADE TOPLAMI" else "TOPLAM",
                    color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium)
                // adet of 0 replaces the whole summary with "Fiş boş", so miktar and iskonto are
                // skipped.
                val sub = if (toplam.adet == 0) "Fiş boş" else buildString {
                    // Quantity uses 3 decimals if any line is kg, else 0; e.g. one kg line with
                    // miktar 2.5 keeps its fraction, while three piece items show a whole count.
                    append(toplam.adet).append(" ürün · ").append(Fmt.sayi(toplam.miktar, if (fis.kalemler.any { it.kg }) 3 else 0)).append(" miktar")
                    // The discount part is added only for a positive iskonto.
                    if (toplam.iskonto > 0) append(" · iskonto -").append(Fmt.para(toplam.iskonto, false))
                }
                Text(sub, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
            }
            Tutar(toplam.genel, fontSize = 30)
        }
        Spacer(Modifier.height(8.dp))
        // 5 büyük ödeme butonu. Nakit/Parçalı/Diğer ödeme seçimini açar; Pos/Açık Hesap fişten direkt kaydeder.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
            // Weights 1.2, 1.2, 1.0, 1.0, 1.0 sum to 5.4, so Nakit and Pos each take about 22% of
            // the row width after spacing. Every button gets the same bekle.value.
            OdemeButon("Nakit", Icons.Outlined.Payments, R.yesil, Color.White, Modifier.weight(1.2f), bekle.value) {
                acik(if (fis.kalemler.isEmpty()) null else "nakit")
            }
            // Pos skips acik (kaydet still refuses an empty fis) and records one part carrying the
            // full genel total, with the amount received equal to that total.
            OdemeButon("Pos", Icons.Outlined.CreditCard, R.mavi, Color.White, Modifier.weight(1.2f), bekle.value) { kaydet("pos", "POS", listOf("pos" to toplam.genel), toplam.genel) }
            // Açık Hesap follows the same single-part path as Pos, keyed "acik_hesap".
            OdemeButon("Açık Hesap", Icons.Outlined.MenuBook, MaterialTheme.colorScheme.surface, R.turuncu, Modifier.weight(1.0f), bekle.value) { kaydet("acik_hesap", "Açık Hesap", listOf("acik_hesap" to toplam.genel), toplam.genel) }
            // Like Nakit, this only selects "parcali" in odeme for a payment picker to handle.
            OdemeButon("Parçalı", Icons.Outlined.CallSplit, MaterialTheme.colorScheme.surface, R.mor, Modifier.weight(1.0f), bekle.value) { acik(if (fis.kalemler.isEmpty()) null else "parcali") }
            OdemeButon("Diğer", Icons.Default.MoreHoriz, MaterialTheme.colorScheme.surface, MaterialTheme.colorScheme.onSurfaceVariant, Modifier.weight(1.0f), bekle.value) { acik(if (fis.kalemler.isEmpty()) null else "diger") }
        }
    }
}
