/*
 * Shared Compose building blocks that the screens assemble their layouts from: a bordered card,
 * section headings, badges, icon tiles, a top bar, loading/error/empty states, money text, segment
 * and chip selectors, label-value rows, small stat boxes, and a plain function that builds the
 * branch title text. Most pieces draw a rounded or circular background, and often a border, in
 * MaterialTheme.colorScheme colours, so they follow the active theme; a few use fixed white.
 * Some pieces build on others: HataKutu puts its content inside Kart, and Bos
 * draws an IkonKutu. None of them keeps state; selection, counts and clicks all come from the
 * caller as parameters and callbacks.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ralvinia.pos.data.Session

import java.util.Locale

/* Ortak kart. */
@Composable
fun Kart(
    modifier: Modifier = Modifier, padding: Dp = 16.dp,
    onClick: (() -> Unit)? = null, content: @Composable ColumnScope.() -> Unit
) {
    // fillMaxWidth is added to whatever modifier the caller passes, so a card always stretches to
    // its parent's full width.
    val m = modifier.fillMaxWidth()
        .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(18.dp))
        .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(18.dp))
    // The clickable modifier is added only when onClick is non-null, so a plain card gets no
    // ripple or click semantics. Padding comes after clickable, so the touch area and ripple cover
    // the inner padding too.
    Column(
        modifier = (if (onClick != null) m.clickable { onClick() } else m).padding(padding),
        content = content
    )
}

/* Büyük harfli bölüm başlığı. */
@Composable
fun Baslik(text: String, modifier: Modifier = Modifier) {
    // Uppercasing with the Turkish locale maps i to dotted İ instead of plain I, e.g. "şube
    // bilgisi" becomes "ŞUBE BİLGİSİ".
    Text(
        text.uppercase(Locale("tr")),
        modifier = modifier.padding(start = 4.dp, bottom = 8.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant, letterSpacing = 1.sp,
        style = MaterialTheme.typography.labelMedium
    )
}

/**
 * Small rounded label. The caller supplies both the text and background colours, so making them
 * contrast is up to the caller.
 */
@Composable
fun Rozet(text: String, fg: Color, bg: Color, modifier: Modifier = Modifier) {
    Text(
        text, modifier = modifier
            .background(bg, RoundedCornerShape(8.dp))
            .padding(horizontal = 8.dp, vertical = 3.dp),
        color = fg, style = MaterialTheme.typography.labelSmall
    )
}

/* İkon kutusu: yuvarlatılmış kare zeminde ortalanmış ikon. */
@Composable
fun IkonKutu(
    ikon: ImageVector,
    tint: Color = MaterialTheme.colorScheme.primary,
    containerColor: Color = MaterialTheme.colorScheme.primaryContainer,
    size: Dp = 48.dp, radius: Dp = 14.dp
) {
    Box(
        modifier = Modifier.size(size)
            .background(containerColor, RoundedCornerShape(radius)),
        contentAlignment = Alignment.Center
    ) {
        // The icon scales with the tile at half its size: the default 48.dp tile gives a 24.dp
        // icon, and the 72.dp tile in Bos gives 36.dp.
        Icon(ikon, null, modifier = Modifier.size(size * 0.5f), tint = tint)
    }
}

/* Yuvarlak üst bar ikonu; count > 0 ise hata renginde rozet gösterir. */
@Composable
fun YuvarlakIkon(ikon: ImageVector, onClick: () -> Unit, count: Int = 0) {
    // The outer Box has no size of its own and wraps the 44.dp circle, so the badge can align to
    // the circle's top-right corner and overlap it.
    Box {
        Box(
            modifier = Modifier.size(44.dp)
                .background(MaterialTheme.colorScheme.surface, CircleShape)
                .border(1.dp, MaterialTheme.colorScheme.outline, CircleShape)
                .clickable { onClick() },
            contentAlignment = Alignment.Center
        ) {
            Icon(ikon, null, modifier = Modifier.size(22.dp), tint = MaterialTheme.colorScheme.onSurface)
        }
        // A zero or negative count shows no badge. Larger counts print in full inside the fixed
        // 18.dp circle, e.g. 120 shows "120".
        if (count > 0) {
            Box(
                modifier = Modifier.align(Alignment.TopEnd).size(18.dp)
                    .background(MaterialTheme.colorScheme.error, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    count.toString(), color = Color.White, fontSize = 10.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}

/* Ortalanmış üst çubuk. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UstBar(baslik: String, geri: (() -> Unit)?, actions: @Composable RowScope.() -> Unit = {}) {
    CenterAlignedTopAppBar(
        title = {
            Text(
                baslik, maxLines = 1, overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleLarge
            )
        },
        navigationIcon = {
            if (geri != null) {
                // The back button appears only when geri is given. The AutoMirrored arrow flips
                // direction in right-to-left layouts.
                IconButton(onClick = geri) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, null, tint = MaterialTheme.colorScheme.onSurface)
                }
            }
        },
        actions = actions,
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = MaterialTheme.colorScheme.background)
    )
}

/* Ortak yükleniyor / hata / boş durumları. */
@Composable
fun Yukleniyor(yazi: String = "Yükleniyor…") {
    // Stretches full width with 40.dp padding so the spinner and text sit centred in whatever list
    // or column hosts it.
    Box(Modifier.fillMaxWidth().padding(40.dp), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            CircularProgressIndicator()
            Spacer(Modifier.height(10.dp))
            Text(yazi, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/**
 * Shows the error message inside a Kart with 16.dp outer padding. The retry button is added only
 * when tekrar is supplied.
 */
@Composable
fun HataKutu(mesaj: String, tekrar: (() -> Unit)? = null) {
    Kart(modifier = Modifier.padding(16.dp)) {
        Text(mesaj, color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.SemiBold)
        if (tekrar != null) {
            TextButton(onClick = tekrar) { Text("Tekrar Dene", color = MaterialTheme.colorScheme.primary) }
        }
    }
}

@Composable
fun Bos(mesaj: String, ikon: ImageVector) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(36.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The corner radius 36.dp is half of the 72.dp size, so the tile is drawn as a circle
        // instead of a rounded square.
        IkonKutu(
            ikon = ikon,
            size = 72.dp, radius = 36.dp
        )
        Spacer(Modifier.height(12.dp))
        Text(mesaj, color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center)
    }
}

/* Para tutarı; gizli ise bulanık gösterilir. */
@Composable
fun Tutar(
    tutar: Double, modifier: Modifier = Modifier, fontSize: Int = 18,
    renk: Color = MaterialTheme.colorScheme.onSurface, weight: FontWeight = FontWeight.Bold, gizli: Boolean = false
) {
    // A hidden amount is still formatted and laid out at full size and only blurred, so toggling
    // gizli does not shift the layout. maxLines = 1 with no overflow setting clips long values
    // without an ellipsis.
    Text(
        Fmt.para(tutar), modifier = if (gizli) modifier.blur(8.dp) else modifier,
        fontSize = fontSize.sp, fontWeight = weight, color = renk,
        maxLines = 1
    )
}

/* Segment düğme; seçili seçenek vurgulanır. */
@Composable
fun SegmentButon(
    secenekler: List<String>, selected: Int, onSec: (Int) -> Unit, modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(14.dp)).padding(4.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Every option gets equal weight, so the widths split evenly. A selected index outside the
        // list highlights nothing. Tapping only calls onSec with the index; the caller must pass
        // the new index back as selected for the highlight to move.
        secenekler.forEachIndexed { i, secenek ->
            val sec = (i == selected)
            Box(
                modifier = Modifier.weight(1f)
                    .background(
                        if (sec) MaterialTheme.colorScheme.surface else Color.Transparent,
                        RoundedCornerShape(11.dp)
                    )
                    .clickable { onSec(i) }.padding(vertical = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    secenek, fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                    color = if (sec) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}

/* Seçilebilir çip. */
@Composable
fun Cip(text: String, secili: Boolean = false, ikon: ImageVector? = null, onClick: () -> Unit) {
    val bg = if (secili) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface
    val fg = if (secili) Color.White else MaterialTheme.colorScheme.onSurface
    // A 999.dp corner radius is clamped to half the chip's height, which makes a pill shape. When
    // selected, the border takes the background colour, so it blends in but keeps its 1.dp width
    // and the chip does not change size.
    Row(
        modifier = Modifier
            .background(bg, RoundedCornerShape(999.dp))
            .border(1.dp, if (secili) bg else MaterialTheme.colorScheme.outline, RoundedCornerShape(999.dp))
            .clickable { onClick() }.padding(horizontal = 14.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (ikon != null) {
            Icon(ikon, null, modifier = Modifier.size(16.dp), tint = fg)
            Spacer(Modifier.width(6.dp))
        }
        Text(
            text, color = fg, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
            maxLines = 1
        )
    }
}

/* Etiket-değer satırı. */
@Composable
fun SatirBilgi(
    etiket: String, deger: String, renk: Color = MaterialTheme.colorScheme.onSurface
) {
    // SpaceBetween pushes the label to the left edge and the value to the right. Neither text has
    // a line limit, so long values wrap.
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(etiket, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(deger, color = renk, fontWeight = FontWeight.SemiBold)
    }
}

/* Etiket ve değerden oluşan mini istatistik kutusu. */
@Composable
fun MiniIstatistik(etiket: String, deger: String, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp))
            .padding(12.dp)
    ) {
        Text(
            etiket, color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(Modifier.height(4.dp))
        // Only the value is limited to one line with an ellipsis. The label above it may wrap.
        Text(
            deger, fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
            maxLines = 1, overflow = TextOverflow.Ellipsis
        )
    }
}

/* Şube başlığı (firma + şube adı). */
fun subeBasligi(): String {
    // The firm name comes from the "firma" entry of Session.user. If there is no user or the name
    // is blank, "Örnek Market" is used instead. With a branch name of "Merkez", the result is
    // "Örnek Market Merkez".
    val firma = Session.user?.optString("firma")?.takeIf { it.isNotBlank() } ?: "Örnek Market"
    return "$firma ${Session.subeAdi}"
}
