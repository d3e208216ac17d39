package com.brinovia.feasywifi.logic.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.util.Log
import java.io.File
import java.io.FileOutputStream

/**
 * Saves images where devices without scoped storage keep them: the public Pictures folder.
 */
class FileUtils {
    companion object {
        const val TAG = "FileUtils"
    }

    /**
     * Writes [bitmap] as a JPEG named [name] into Pictures, then reports whether it was written.
     */
    fun saveBitmap(context: Context, bitmap: Bitmap, name: String, callback: (Boolean) -> Unit) {
        val ok = try {
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            dir.mkdirs()
            FileOutputStream(File(dir, name)).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        } catch (e: Exception) {
            Log.e(TAG, "saveBitmap: $e")
            false
        }
        callback(ok)
    }
}
