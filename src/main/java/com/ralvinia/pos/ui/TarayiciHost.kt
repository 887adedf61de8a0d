/*
 * Full-screen camera barcode scanner drawn over every screen while Tarayici.istek is set. It asks for
 * the camera permission, shows the CameraX preview and runs an ML Kit analyser whose codes go through
 * Tarayici.kodlar to taramaSonucunuIsle. Title, summary line, last answer, a series switch and close.
 */
package com.ralvinia.pos.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.SystemClock
import android.view.SurfaceView
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.Executors
import kotlinx.coroutines.launch

/**
 * Draws nothing while no request is set. key(istek) gives each new request object fresh remembered
 * state (message, series switch, permission, camera setup) instead of reusing the previous
 * request's.
 */
@Composable
fun TarayiciHost() {
    val istek = Tarayici.istek ?: return
    key(istek) { TarayiciKatman(istek) }
}

/**
 * Builds the full-screen scanner for one request: permission handling, camera and analyser setup,
 * and the overlay controls.
 */
@Composable
private fun TarayiciKatman(istek: TaramaIstegi) {
    val ctx = LocalContext.current
    val sahip = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()
    val snack = remember { SnackbarHostState() }
    // The last answer text shown above the series switch; taramaSonucunuIsle writes it for each
    // code.
    val mesaj = remember { mutableStateOf("") }
    // Starts from the request's series flag. The switch changes only this local copy, not istek.
    val seri = remember { mutableStateOf(istek.seri) }
    // Read once from the current permission state; after that the launcher result updates it.
    var izin by remember {
        mutableStateOf(ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
    }
    var kameraHata by remember { mutableStateOf("") }
    // Runs the caller's onKapat first, then clears Tarayici.istek. Once the request is cleared,
    // TarayiciHost returns early and this layer leaves the composition.
    val kapat = { istek.onKapat(); Tarayici.istek = null }
    val izinIste = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { ok ->
        izin = ok
        // A refused permission leaves the preview hidden and explains why in the snackbar.
        if (!ok) scope.launch { showCameraPermissionSnackbar(snack) }
    }
    // Asks for the camera once on entry, and only when the permission is not already granted.
    LaunchedEffect(Unit) { if (!izin) izinIste.launch(Manifest.permission.CAMERA) }
    // Analizörün okuduğu kodlar sırayla işlenir; seri değilse ilk sonuçtan sonra kapanır.
    LaunchedEffect(Unit) { Tarayici.kodlar.collect { kod -> taramaSonucunuIsle(kod, kapat, istek, mesaj, seri) } }
    // The SurfaceView is created once, so the view that AndroidView shows is the same one whose
    // surface is handed to the camera.
    val onizleme = remember { SurfaceView(ctx) }
    // Holds the camera provider once the listener has obtained it, so the dispose step can reach
    // it.
    val providerState = remember { mutableStateOf<ProcessCameraProvider?>(null) }
    // The camera effect enters the composition only while izin is true, so a permission granted
    // later starts the camera at that moment.
    if (izin) DisposableEffect(Unit) {
        // The analyser runs on this single thread, so frames are analysed one at a time.
        val executor = Executors.newSingleThreadExecutor()
        // If the ML Kit client cannot be created, the error text is shown, the executor is shut
        // down, and an empty dispose is returned. The camera is never bound in that case.
        val scanner = try { BarcodeScanning.getClient() } catch (e: Exception) {
            kameraHata = "Kamera başlatılamadı: ${e.message}"
            executor.shutdown()
            return@DisposableEffect onDispose { }
        }
        try {
            val gelecek = ProcessCameraProvider.getInstance(ctx)
            gelecek.addListener({
                try {
                    // If the executor is already shut down when the provider future completes,
                    // nothing is bound.
                    if (executor.isShutdown) return@addListener
                    val provider = gelecek.get().also { providerState.value = it }
                    val preview = Preview.Builder().build()
                    // Önizleme yüzeyi: SurfaceView'in yüzeyi istenen çözünürlükte kameraya verilir.
                    preview.setSurfaceProvider(ContextCompat.getMainExecutor(ctx)) { yuzey ->
                        onizleme.holder.setFixedSize(yuzey.resolution.width, yuzey.resolution.height)
                        // If the view's surface is not valid yet, the camera is told that no
                        // surface will be provided for this request.
                        if (onizleme.holder.surface.isValid) yuzey.provideSurface(onizleme.holder.surface, ContextCompat.getMainExecutor(ctx)) { }
                        else yuzey.willNotProvideSurface()
                    }
                    // KEEP_ONLY_LATEST drops frames that arrive while one is still being analysed,
                    // so stale frames are not queued up.
                    val analiz = ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()
                    // Aynı kod görüş alanında kaldıkça tekrar verilmez; 1,5 sn görünmezse yeniden okunur.
                    var son = ""; var zaman = 0L
                    // A frame without an image is closed at once. Otherwise the frame is closed
                    // only after ML Kit completes, on success or failure, because an open frame
                    // holds back delivery of the next one.
                    analiz.setAnalyzer(executor) { kare ->
                        val medya = kare.image ?: return@setAnalyzer kare.close()
                        scanner.process(InputImage.fromMediaImage(medya, kare.imageInfo.rotationDegrees))
                            .addOnSuccessListener { barkodlar ->
                                val kod = barkodlar.firstNotNullOfOrNull { it.rawValue } ?: return@addOnSuccessListener
                                val simdi = SystemClock.elapsedRealtime()
                                // Example: code A seen at 0 ms is emitted. A seen again at 1000 ms
                                // is not emitted, and zaman moves to 1000, so A at 2000 ms is also
                                // held back. A is read again only after more than 1500 ms without
                                // sighting it. A different code is emitted at once.
                                if (kod != son || simdi - zaman > 1500) Tarayici.kodlar.tryEmit(kod)
                                son = kod; zaman = simdi
                            }
                            .addOnCompleteListener { kare.close() }
                    }
                    // Unbinding first means use cases left over from an earlier bind do not stay
                    // attached to the camera. The new ones follow this composition's lifecycle
                    // owner.
                    provider.unbindAll()
                    provider.bindToLifecycle(sahip, CameraSelector.DEFAULT_BACK_CAMERA, preview, analiz)
                } catch (e: Exception) { kameraHata = "Kamera başlatılamadı: ${e.message}" }
            }, ContextCompat.getMainExecutor(ctx))
        } catch (e: Exception) { kameraHata = "Kamera başlatılamadı: ${e.message}" }
        // The value TarayiciCameraDisposable returns becomes this effect's dispose result, and it
        // receives the executor, scanner and provider to release.
        TarayiciCameraDisposable(this, executor, scanner, providerState)
    }

    // The empty pointerInput makes the black full-screen box a touch target over its whole area.
    Box(Modifier.fillMaxSize().background(Color.Black).pointerInput(Unit) { }) {
        // The preview shows only with permission and no camera error. Otherwise the error text
        // takes its place.
        if (izin && kameraHata.isEmpty()) AndroidView({ onizleme }, Modifier.fillMaxSize())
        if (kameraHata.isNotEmpty()) Text(kameraHata, Modifier.align(Alignment.Center).padding(24.dp), color = Color.White)
        Column(Modifier.fillMaxWidth().statusBarsPadding().padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(istek.baslik, Modifier.weight(1f), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
                IconButton(onClick = kapat) { Icon(Icons.Filled.Close, "Kapat", tint = Color.White) }
            }
            // The summary line is optional and is re-read on each recomposition of the overlay.
            istek.ozet?.invoke()?.let { Text(it, color = Color.White) }
        }
        Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth().navigationBarsPadding().padding(16.dp)) {
            if (mesaj.value.isNotEmpty()) Text(mesaj.value, Modifier.fillMaxWidth()
                .background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(10.dp)).padding(10.dp),
                color = Color.White, fontWeight = FontWeight.SemiBold)
            // The whole row is the toggle. The Switch has a null onCheckedChange, so it only shows
            // the state and the tap goes to the row.
            Row(Modifier.fillMaxWidth().toggleable(seri.value) { seri.value = it }, verticalAlignment = Alignment.CenterVertically) {
                Text("Seri okuma", Modifier.weight(1f), color = Color.White)
                Switch(checked = seri.value, onCheckedChange = null)
            }
            // The snackbar host sits at the bottom; the permission-refused message appears here.
            SnackbarHost(snack)
        }
    }
}
