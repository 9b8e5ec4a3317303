/*
 * Turns a string into a QR-code Bitmap. QRCodeWriter builds a bit matrix of the requested size,
 * and each cell is copied into an ARGB pixel array.
 */
package com.company.xiaojiuwo.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

object ZXingUtils {

    /**
     * A width × height QR code of content, black on white.
     */
    fun createQRImage(content: String, width: Int, height: Int): Bitmap {
        // The UTF-8 hint lets non-ASCII text, such as Chinese, be encoded.
        val hints = mapOf(EncodeHintType.CHARACTER_SET to "utf-8")
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                // Pixels are stored row by row; with width 200, cell (x=5, y=2) lands at index
                // 405.
                pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
