/*
 * Shows the user's profile images in a row and, when editing is allowed, lets each image and an
 * add button start image picking through UserImageHelper. onUserChanged rebuilds the row from
 * user.images; the helper's change callback rebuilds it again from getUser() and uploads the full
 * image list. Activity results for crop and picker requests and permission results are forwarded
 * to the helper, which must already exist from an earlier onUserChanged.
 */
package app.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import app.model.User
import app.profile.UserImageHelper
import app.relations.ResultCallback
import app.relations.UserRepository
import app.dialogs.DialogUtils
import com.hitperformance.whatsflirt.R.id as ViewIds
import com.alvira.datingapp.widgets.NetworkImage
import com.hitperformance.whatsflirt.R
import com.yalantis.ucrop.UCrop
import imagepicker.ImagePicker

class ProfileImagesFragment : BaseUserFragment() {
    /**
     * Created once, on the first onUserChanged that has an activity, and reused afterwards; only
     * its user is replaced.
     */
    private var photoManager: UserImageHelper? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        photoManager?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onUserChanged(editable: Boolean, user: User) {
        activity?.let { activity ->
            if (photoManager == null) {
                // The listener keeps the editable flag from the call that created the helper.
                // After a change it redraws using getUser(), falling back to that call's user, and
                // then uploads.
                photoManager = UserImageHelper(
                    activity,
                    object : UserImageHelper.ImageChangeListener {
                        override fun onImageChanged(index: Int) {
                            onUserChanged(editable, getUser() ?: user)
                            uploadImages()
                        }
                    })
            }

            photoManager?.user = user

            // The add button appears only in edit mode with fewer than five images. Its click
            // passes the current count as the slot, so with 3 images it asks for index 3.
            if (editable && user.images.size < 5) {
                requireView().findViewById<ImageView>(ViewIds.H5).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(ViewIds.H5).setOnClickListener {
                    photoManager?.onImageClick(user.images.size)
                }
            } else
                requireView().findViewById<ImageView>(ViewIds.H5).visibility = View.GONE

            val scrollContainer =
                requireView().findViewById<LinearLayout>(ViewIds.I5)
            // removes the previously added images, the first child stays
            for (childIndex in scrollContainer.childCount downTo 1) {
                scrollContainer.removeView(scrollContainer.getChildAt(childIndex))
            }
            // Each view gets its position in user.images, so a click edits that exact slot.
            for ((index, image) in user.images.withIndex()) {
                addImageView(index, image, editable)
            }
        }
    }

    private fun addImageView(index: Int, image: String, editable: Boolean) {
        // Inflated without a parent; the row's addView supplies the layout params.
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.item_pager_image, null, false)
        view.findViewById<NetworkImage>(ViewIds.n7)
            .setImageUrl(image)
        if (editable) {
            view.setOnClickListener {
                photoManager?.onImageClick(index)
            }
        }
        requireView().findViewById<LinearLayout>(ViewIds.I5)
            .addView(view)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only crop, gallery pick and source chooser results go to the helper; all other request
        // codes take the default path.
        if (requestCode == UCrop.REQUEST_CROP || requestCode == ImagePicker.REQ_PICK_PICTURE_FROM_GALLERY || requestCode == ImagePicker.REQ_SOURCE_CHOOSER)
            photoManager?.onActivityResult(requestCode, resultCode, data)
        else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_tab_images, container, false)
    }

    /**
     * Uploads the whole current image list from getUser(); nothing happens without a context or a
     * user.
     */
    private fun uploadImages() {
        context?.let {
            getUser()?.let { user ->
                UserRepository(it).uploadPhotos(
                    user.images, ImageUploadCallback(it)
                )
            }
        }

    }

    /**
     * Ignores successful results; error codes show a generic error dialog, and exceptions go to
     * the network-or-generic error dialog.
     */
    class ImageUploadCallback(private val context: Context) : ResultCallback<List<String>>() {
        override fun onAnyResult(data: List<String>) {}

        override fun onErrorCodes(errorCodes: List<Int>) {
            DialogUtils.instance.showErrorDialog(context)
        }

        override fun onException(e: Exception?) {
            DialogUtils.instance.showNetworkOrGenericError(
                context, e
            )
        }
    }
}
