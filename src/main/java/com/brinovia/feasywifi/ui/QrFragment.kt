/*
 * Screen that saves a bundled QR image into the device's pictures. A tap on save checks whether
 * storage is scoped and asks PermissionX for storage permissions only on the direct-file path. It
 * then either writes a JPEG through MediaStore or hands the decoded bitmap to FileUtils. The
 * outcome is reported in a success or failure dialog held in mResultDialog. Both back controls in
 * the header pop the navigation stack.
 */
package com.brinovia.feasywifi.ui

import android.Manifest
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.databinding.FragmentQrBinding
import com.brinovia.feasywifi.logic.utils.FileUtils
import com.permissionx.guolindev.PermissionX

class QrFragment : BaseFragment<FragmentQrBinding>() {

    companion object {
        const val TAG = "QrFragment"
    }

    /**
     * Assigned each time a result dialog is shown; because it is lateinit, reading it before the
     * first save attempt throws.
     */
    lateinit var mResultDialog: AlertDialog

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentQrBinding {
        return FragmentQrBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initEvent()
    }

    /**
     * Sets the header title and makes its back controls visible; onViewCreated calls it before
     * initEvent.
     */
    fun initView() {
        mBinding.header.titleText.text = getString(R.string.Facebook)
        mBinding.header.backGroup.visibility = View.VISIBLE
    }

    fun initEvent() {
        mBinding.save.setOnClickListener {
            // Saving through MediaStore needs neither storage permission, which Android 13 and later
            // never grant, so only the direct file path below asks for them.
            val scoped = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()
            // The SDK check short-circuits first, so isExternalStorageLegacy, which exists from
            // API 29, is never called on older versions. There scoped is false and the file path
            // is taken.
            PermissionX.init(this)
                .permissions(if (scoped) listOf() else listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE))
                .request { allGranted, grantedList, deniedList ->
                    Log.e(TAG, "initEvent allGranted -> $allGranted")
                    // If any permission is denied, nothing is saved and no dialog appears.
                    if (allGranted) {
                        if (scoped) {
                            // The entry lands in the shared Pictures folder as a JPEG, and its
                            // DISPLAY_NAME is the name that query looks up.
                            val contentValues = ContentValues().apply {
                                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                                put(
                                    MediaStore.MediaColumns.DISPLAY_NAME, "wx.jpg"
                                )
                                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                                put(MediaStore.MediaColumns.TITLE, "wx.jpg")
                            }
                            // A missing uri or output stream falls through to the failure dialog below
                            requireActivity().contentResolver.insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                contentValues
                            )?.let { uri ->
                                try {
                                    // Because decoding happens inside try, a failing decode also
                                    // reaches the catch and removes the inserted entry.
                                    val mBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.wx)
                                    requireActivity().contentResolver.openOutputStream(uri)?.apply {
                                        // use closes the stream even when compress throws.
                                        use { mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                                        // Shown only after use has closed the stream, so success
                                        // is reported once the JPEG is fully written.
                                        mResultDialog = AlertDialog.Builder(requireContext()).setMessage(
                                            getString(
                                                R.string.qr_success
                                            )
                                        )
                                            .setPositiveButton(android.R.string.ok, null).show()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    // No half-written picture stays behind.
                                    requireActivity().contentResolver.delete(uri, null, null)
                                    mResultDialog = AlertDialog.Builder(requireContext()).setMessage(
                                        getString(
                                            R.string.qr_failed
                                        )
                                    )
                                        .setPositiveButton(android.R.string.ok, null).show()
                                    // Gives the catch block a non-null value, so the let result is
                                    // not null and the elvis branch below does not show a second
                                    // failure dialog.
                                    Unit
                                }
                            } ?: run {
                                mResultDialog = AlertDialog.Builder(requireContext()).setMessage(
                                    getString(
                                        R.string.qr_failed
                                    )
                                )
                                    .setPositiveButton(android.R.string.ok, null).show()
                            }
                        } else {
                            // Pre-scoped storage: FileUtils receives the decoded bitmap and the
                            // name wechat.jpg, and reports success through the callback, which
                            // picks the dialog text.
                            FileUtils().saveBitmap(
                                requireContext(),
                                BitmapFactory.decodeResource(resources, R.drawable.wx),
                                "wechat.jpg"
                            ) { isSuccess ->
                                mResultDialog = AlertDialog.Builder(requireContext()).setMessage(
                                    if (isSuccess) getString(
                                        R.string.qr_success
                                    ) else getString(
                                        R.string.qr_failed
                                    )
                                )
                                    .setPositiveButton(android.R.string.ok, null).show()
                                // Only this dialog is set to stay open when the user touches
                                // outside it.
                                mResultDialog.setCanceledOnTouchOutside(false)
                            }
                        }
                    }
                }
        }

        // Back image and back text both pop the navigation back stack, leaving this screen.
        mBinding.header.backImg.setOnClickListener {
            findNavController().popBackStack()
        }
        mBinding.header.backTv.setOnClickListener {
            findNavController().popBackStack()
        }
    }

    /**
     * Returns true only when MediaStore has an image named wx.jpg whose SIZE in the first matching
     * row is non-zero; no match or a null cursor gives false.
     */
    private fun query(): Boolean {
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val selection = MediaStore.MediaColumns.DISPLAY_NAME + "=?"
        val selectionArgs = arrayOf("wx.jpg")
        // A null projection fetches all columns, so SIZE is present for getColumnIndexOrThrow.
        val cursor = requireActivity().contentResolver.query(uri, null, selection, selectionArgs, null)
        if (cursor != null && cursor.moveToFirst()) {
            val size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE))
            cursor.close()
            return size != 0L
        } else {
            Log.e("TAG", "query: 查询失败")
        }
        return false
    }

}
