package com.company.xiaojiuwo.utils

import android.content.Context
import java.io.File

/**
 * Size and clearing of the app's cache folders (internal and external).
 */
object DataCleanManager {

    fun getTotalCacheSize(context: Context): String =
        formatSize(cacheDirs(context).sumOf { sizeOf(it) })

    /**
     * Deletes everything inside the cache folders; true when all of it went.
     */
    fun clearAllCache(context: Context): Boolean {
        var cleared = true
        for (dir in cacheDirs(context)) {
            dir.listFiles()?.forEach {
                if (!it.deleteRecursively()) cleared = false
            }
        }
        return cleared
    }

    private fun cacheDirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)

    private fun sizeOf(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { sizeOf(it) } ?: 0L else file.length()

    private fun formatSize(size: Long): String {
        val kb = size / 1024.0
        if (kb < 1) return "${size}B"
        val mb = kb / 1024
        if (mb < 1) return String.format("%.2fK", kb)
        val gb = mb / 1024
        if (gb < 1) return String.format("%.2fM", mb)
        return String.format("%.2fG", gb)
    }
}
