/*
 * Manages the user's profile image list when an image slot is tapped. onImageClick records the
 * slot index. A filled slot opens a delete, replace or make-main dialog, and an empty one goes
 * straight to picking. Picking starts with a camera permission request, the picked file is cropped
 * to a square, and onActivityResult writes the crop result into user.images at the recorded index.
 * The host activity must forward onActivityResult and onRequestPermissionsResult here, and user
 * must be assigned before any click.
 */
package app.profile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import app.dialogs.DialogUtils
import app.model.User
import com.hitperformance.whatsflirt.R
import com.yalantis.ucrop.UCrop
import imagepicker.ImagePicker
import imagepicker.ImagePickerCallback
import com.alvira.datingapp.permissions.Permission
import com.alvira.datingapp.permissions.PermissionHelper
import java.io.File

class UserImageHelper(
    val activity: Activity,
    private val listener: ImageChangeListener
) {
    lateinit var user: User

    /**
     * Slot being edited, shared by the dialog actions and the later activity results; it is -1
     * until the first click.
     */
    private var imageIndex: Int = -1

    private var permissionHelper = PermissionHelper(activity)

    interface ImageChangeListener {
        fun onImageChanged(index: Int)
    }

    /**
     * Swaps the chosen image with index 0. Index 0 itself is never offered this option, so nothing
     * happens there.
     */
    private fun makeMainImage() {
        if (imageIndex > 0) {
            val temp = user.images[0]
            user.images[0] = user.images[imageIndex]
            user.images[imageIndex] = temp
            listener.onImageChanged(imageIndex)
        }
    }

    /**
     * Picking goes ahead either way: with camera permission a titled chooser opens, and without it
     * only the gallery opens.
     */
    private fun handlePermissionResult() {
        permissionHelper.requestPermission(
            Permission.CAMERA,
            object : PermissionHelper.PermissionCallback {
                override fun onPermissionGranted(permission: Permission) {
                    pickImage(true)
                }

                override fun onPermissionDenied(permission: Permission) {
                    pickImage(false)
                }
            })
    }

    private fun removeImage() {
        user.images.removeAt(imageIndex)
        listener.onImageChanged(imageIndex)
    }

    /**
     * Failures to launch the picker are only logged, leaving the list unchanged.
     */
    private fun pickImage(withTitle: Boolean) {
        try {
            if (withTitle) {
                ImagePicker.openChooser(
                    activity,
                    activity.getString(R.string.choose),
                    0
                )
            } else {
                ImagePicker.openGallery(activity, 0)
            }
        } catch (e: Exception) {
            Log.e("UserImageHelper", "Cannot choose image: $e")
        }
    }

    private fun showImageOptions() {
        val toDelete = activity.getString(R.string.delete)
        val toReplace = activity.getString(R.string.replace)
        val mainPhoto = activity.getString(R.string.profile_image_as_main_image)

        val imageOptions = arrayListOf(toDelete, toReplace)
        if (imageIndex > 0) {
            imageOptions.add(mainPhoto)
        }

        if (activity.isFinishing) return

        val label = activity.getString(R.string.choose)

        DialogUtils.showChoiceDialog(
            activity,
            label,
            imageOptions,
            object : DialogUtils.DialogFactory.ItemSelectListener {
                // Any choice other than delete or make-main, that is replace, runs the pick flow
                // for the same index.
                override fun onItemSelected(button: String?) {
                    when {
                        button == toDelete -> removeImage()
                        button == mainPhoto -> makeMainImage()
                        else -> handlePermissionResult()
                    }
                }
            })
    }

    fun onImageClick(index: Int) {
        imageIndex = index
        // Indexes at or past the list size count as an empty slot, so index 3 with 3 images leads
        // to a new image being appended.
        if (user.images.size > index) {
            showImageOptions()
        } else {
            handlePermissionResult()
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Cancelled or failed results from both the picker and the crop are ignored, leaving
        // images unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        // For a crop result, a slot index equal to or beyond the size appends the path; otherwise
        // the image at that index is replaced. The stored value is the output path prefixed with
        // 'file:'.
        if (requestCode == UCrop.REQUEST_CROP) {

            if (data != null) {
                val path = "file:" + UCrop.getOutput(data)?.path
                if (user.images.size <= imageIndex) {
                    user.images.add(path)
                } else {
                    user.images[imageIndex] = path
                }
                listener.onImageChanged(imageIndex)
            }

        } else {
            ImagePicker.handleResult(
                requestCode,
                resultCode,
                data,
                activity,
                object : ImagePickerCallback {
                    override fun onError(
                        exception: Exception?,
                        source: ImagePicker.ImageSource?,
                        type: Int
                    ) {
                        if (!activity.isFinishing) {
                            DialogUtils.showErrorDialog(activity)
                        }
                    }

                    override fun onImagePicked(
                        imageFile: File?,
                        source: ImagePicker.ImageSource?,
                        type: Int
                    ) {

                        if (imageFile == null) return

                        val uri = Uri.fromFile(imageFile)

                        val options = UCrop.Options()
                        options.setToolbarColor(activity.resources.getColor(R.color.background_light))
                        options.setToolbarTitle(activity.getString(R.string.edit_image))
                        options.setStatusBarColor(activity.resources.getColor(R.color.background_light))
                        options.setToolbarWidgetColor(activity.resources.getColor(R.color.text_dark))
                        options.setActiveControlsWidgetColor(activity.resources.getColor(R.color.accent))

                        // Source and destination are the same URI, so the crop overwrites the
                        // picked file. The result comes back through onActivityResult with
                        // UCrop.REQUEST_CROP.
                        UCrop.of(uri, uri)
                            .withOptions(options)
                            .withAspectRatio(1f, 1f)
                            .withMaxResultSize(1024, 1024)
                            .start(activity)
                    }
                })
        }
    }

    /**
     * Completes the request made in handlePermissionResult so that its granted or denied callback
     * runs.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        permissionHelper.handlePermissionResult(requestCode, permissions, grantResults)
    }

}
