/*
 * Shows a bundled QR image and, when the save button is tapped, writes that same drawable as a
 * JPEG named wechat.jpg. Each tap picks one of two save paths. Under scoped storage it creates a
 * MediaStore entry in Pictures and streams the bitmap into it. Otherwise it hands the bitmap to
 * FileUtils.saveBitmap, which reports the outcome through a Boolean callback. PermissionX runs
 * first on both paths, and each path ends by showing a success or failure dialog that is stored in
 * mResultDialog.
 */
package com.brinovia.feasywifi.activity

import android.Manifest
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.logic.utils.FileUtils
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback

import java.io.OutputStream

class QrActivity : AppCompatActivity() {
    companion object {
        private const val TAG = "QrActivity"
    }

    /**
     * Set only when a save result is shown, so reading it before the first save throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mResultDialog: AlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr)

        findViewById<TextView>(R.id.titleText).apply {
            text = getString(R.string.title_qr)
        }
        findViewById<ImageView>(R.id.backImg).apply {
            visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.backImg).setOnClickListener{
            finish()
        }

        findViewById<ImageView>(R.id.img).setImageDrawable(resources.getDrawable(R.drawable.wx))

        findViewById<Button>(R.id.save).setOnClickListener{
            // Saving through MediaStore needs neither storage permission, which Android 13 and later
            // never grant, so only the direct file path below asks for them.
            val scoped = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()
            // scoped is true only on API 29 or later when the app is not running with legacy
            // external storage, and the MediaStore branch then relies on onResult reporting
            // allGranted for the empty permission list.
            PermissionX.init(this)
                .permissions(if (scoped) listOf() else listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE))
                .request(object : RequestCallback {
                    override fun onResult(
                        allGranted: Boolean,
                        grantedList: MutableList<String>,
                        deniedList: MutableList<String>
                    ) {
                        // If any requested permission is denied, nothing is saved and no dialog
                        // appears.
                        if (allGranted) {
                            Log.e(TAG, "initView: 权限已获取")
                            if (scoped) {
                                Log.e(TAG, "initView: 分区")
                                val values = ContentValues()
                                // RELATIVE_PATH exists only from API 29, which scoped guarantees
                                // here.
                                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                                values.put(MediaStore.MediaColumns.DISPLAY_NAME, "wechat.jpg")
                                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                                values.put(MediaStore.MediaColumns.TITLE, "wechat.jpg")
                                // insert returns null when the provider cannot create the row, and
                                // control then falls through to the failure dialog below.
                                val uri: Uri? = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                                if (uri != null) {
                                    try {
                                        // The bitmap is decoded again from the resource rather
                                        // than taken from the ImageView, so the saved file is the
                                        // drawable at full resource size.
                                        val bitmap = BitmapFactory.decodeResource(resources,
                                            R.drawable.wx)
                                        val outputStream: OutputStream? =
                                            contentResolver.openOutputStream(uri)
                                        // A null stream skips this block without throwing, so
                                        // control leaves the try and also reaches the failure
                                        // dialog below.
                                        outputStream?.let {
                                            // Quality 100 is the highest JPEG quality. use closes
                                            // the stream even when compress throws.
                                            it.use { stream ->
                                                bitmap.compress(
                                                    Bitmap.CompressFormat.JPEG, 100,
                                                    stream
                                                )
                                            }
                                            mResultDialog = AlertDialog.Builder(this@QrActivity)
                                                .setMessage(getString(R.string.qr_success))
                                                .setPositiveButton(android.R.string.ok, null)
                                                .show()
                                            // Leaves onResult so the failure dialog further down
                                            // is not shown after a successful write.
                                            return
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        // No half-written picture stays behind.
                                        contentResolver.delete(uri, null, null)
                                        // The dialog is shown after the partial entry has been
                                        // removed.
                                        mResultDialog = AlertDialog.Builder(this@QrActivity)
                                            .setMessage(getString(R.string.qr_failed))
                                            .setPositiveButton(android.R.string.ok, null)
                                            .show()
                                        return
                                    }
                                }
                                // Reached only when insert or openOutputStream returned null. In
                                // the first case no entry exists, and in the second the inserted
                                // entry is left in place.
                                mResultDialog = AlertDialog.Builder(this@QrActivity)
                                    .setMessage(getString(R.string.qr_failed))
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show()
                            } else {
                                Log.e(TAG, "initView: 不分区")
                                // The legacy path does no writing of its own here. The lambda's
                                // Boolean chooses between the success and failure messages.
                                FileUtils().saveBitmap(
                                    this@QrActivity, BitmapFactory.decodeResource(resources,
                                    R.drawable.wx), "wechat.jpg"
                                ) {
                                    mResultDialog = AlertDialog.Builder(this@QrActivity)
                                        .setMessage(getString(if(it)R.string.qr_success else R.string.qr_failed))
                                        .setPositiveButton(android.R.string.ok, null)
                                        .show()
                                    // Only this path's dialog ignores taps outside it, so the
                                    // scoped-path dialogs can still be dismissed that way.
                                    mResultDialog.setCanceledOnTouchOutside(false)
                                }
                            }
                        }
                    }
                })
        }
    }
}
