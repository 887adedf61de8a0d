/*
 * Cleans up the camera scanner when its effect is disposed. It unbinds everything from the camera
 * provider, shuts down the executor and closes the ML Kit barcode scanner.
 */
package com.ralvinia.pos.ui

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import com.google.mlkit.vision.barcode.BarcodeScanner
import java.util.concurrent.ExecutorService

class TarayiciCameraDisposable(
    private val effectScope: DisposableEffectScope,
    private val executor: ExecutorService,
    private val scanner: BarcodeScanner,
    private val providerState: MutableState<ProcessCameraProvider?>
) : DisposableEffectResult {
    override fun dispose() {
        // The provider can still be null if camera setup never finished. runCatching ensures that
        // a failed unbind does not skip the shutdown and close below.
        runCatching { providerState.value?.unbindAll() }
        // shutdown lets tasks already queued finish but rejects new ones.
        executor.shutdown()
        scanner.close()
    }
}
