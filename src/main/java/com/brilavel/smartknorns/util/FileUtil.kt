package com.brilavel.smartknorns.util

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import com.brilavel.smartknorns.commonutil.LocalInfoUtil
import com.brilavel.smartknorns.database.dao.OnLocalDataChangedListener
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * File helpers of the user portrait.
 */
object FileUtil {

    /**
     * Base64 text of the whole stream, as the account cloud takes the portrait.
     */
    fun imageInputStreamToString(input: InputStream): String {
        val out = ByteArrayOutputStream()
        input.copyTo(out)
        input.close()
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * Writes the Base64 portrait of the cloud to a file and stores its path under
     * userface/faceimage_<userid>.
     */
    fun saveUserIconToFile(context: Context, data: String, listener: OnLocalDataChangedListener) {
        Thread {
            val userId = LocalInfoUtil.getValueFromSP(context, "userinfo", "userid")
            val file = File(context.filesDir, "faceimage_$userId.jpg")
            file.writeBytes(Base64.decode(data, Base64.DEFAULT))
            LocalInfoUtil.saveValue(context, "userface", "faceimage_$userId", file.absolutePath)
            listener.onComplete()
        }.start()
    }

    /**
     * Saves the bitmap as a JPEG file and returns its path, or null when it cannot be written.
     */
    fun saveBitmapToFile(context: Context, bitmap: Bitmap?): String? {
        if (bitmap == null) return null
        val file = File(context.filesDir, "faceimage_" + System.currentTimeMillis() + ".jpg")
        return try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The uri of the picture picked in the gallery.
     */
    fun getUri(data: Intent?, contentResolver: ContentResolver): Uri? {
        return data?.data
    }

    /**
     * The file path behind a content or file uri, or null when none is found.
     */
    fun getPath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path
        val cursor = context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
                ?: return null
        cursor.use {
            if (it.moveToFirst()) {
                return it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            }
        }
        return null
    }
}
