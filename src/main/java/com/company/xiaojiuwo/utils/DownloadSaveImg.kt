package com.company.xiaojiuwo.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

object DownloadSaveImg {

    /**
     * Saves bitmap as a PNG in the app's pictures folder and tells the user the file's path.
     */
    fun saveFile(context: Context, bitmap: Bitmap) {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        val file = File(dir, "IMG_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        ToastUtils.showShort("图片已保存至${file.absolutePath}")
    }
}
