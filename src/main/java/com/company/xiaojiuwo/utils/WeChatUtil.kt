package com.company.xiaojiuwo.utils

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

object WeChatUtil {

    /**
     * JPEG bytes of bmp, for a WeChat message thumbnail; needRecycle frees the bitmap afterwards.
     */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, output)
        if (needRecycle) {
            bmp.recycle()
        }
        return output.toByteArray()
    }
}
