package com.ixmebex.main.source.utilities

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import camera.Camera
import camera.Frame
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.ReaderException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Full-screen QR code scanner: reads the camera's frames and hands the first QR code's text to onScanned. A camera
 * that can't be opened, or frames without a QR code, end in onError; the back icon and system back call onClose.
 */
@Composable
fun QrCodeScanner(
    context: Context,
    onScanned: (String) -> Unit,
    onError: (String) -> Unit,
    onClose: () -> Unit
) {
    BackHandler { onClose() }

    LaunchedEffect(Unit) {
        val result = withContext(Dispatchers.Default) {
            runCatching { Camera(context).frames().firstNotNullOfOrNull { decodeQrCode(it) } }
        }
        // the outcome reaches the screen's state on the main thread
        withContext(Dispatchers.Main) {
            result.fold(
                onSuccess = { code -> if (code != null) onScanned(code) else onError("No QR code found.") },
                onFailure = { error -> onError(error.message ?: "Camera unavailable.") }
            )
        }
    }

    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        IconButton(onClick = onClose, modifier = Modifier.align(Alignment.TopStart).padding(8.dp)) {
            QrCodeScannerBackIcon()
        }
        Text(
            text = "Point the camera at the QR code on your Activation Card.",
            color = Color.White,
            textAlign = TextAlign.Center,
            modifier = Modifier.align(Alignment.Center).padding(24.dp)
        )
    }
}

// The QR code's text in one frame, or null when the frame holds none.
private fun decodeQrCode(frame: Frame): String? {
    val bitmap = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(frame.width, frame.height, frame.pixels)))
    val hints = mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE))
    return try {
        MultiFormatReader().decode(bitmap, hints).text
    } catch (e: ReaderException) {
        null
    }
}
