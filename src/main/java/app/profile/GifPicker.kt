/*
 * Lets the user pick a GIF and hands it back as a shop item. The GIF item list is fetched first,
 * then the GIF SDK is configured and a selection dialog is shown. When a GIF is chosen, its id,
 * slug and search term are written into the first fetched item before the listener receives it.
 */
package app.profile

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.model.ShopItem
import app.relations.ResultCallback
import app.relations.ShopItemRepository
import com.giphy.sdk.core.models.Media
import gifdialog.GifDialogFragment
import gifsdk.GifContentType
import gifsdk.GifSdk
import app.social.ItemType

class GifPicker(val activity: FragmentActivity) {

    fun pickGif(listener: GifListener) {
        ShopItemRepository(activity).fetch(
            ItemType.GIF, object : ResultCallback<List<ShopItem>>() {
                override fun onAnyResult(data: List<ShopItem>) {
                    // With an empty result no dialog is shown and the listener is never called.
                    if (data.isNotEmpty()) {
                        // The same first item object is mutated on each selection and passed to
                        // the listener.
                        val item = data[0]
                        // show giphy dialog
                        GifSdk.configure(
                            activity,
                            "YOUR_GIPHY_API_KEY"
                        )

                        GifDialogFragment.newInstance().also {
                            it.setListener(object : GifDialogFragment.GifSelectionListener {
                                override fun onSearchTerm(term: String) {
                                }

                                override fun onGifSelected(
                                    media: Media, searchTerm: String?,
                                    selectedContentType: GifContentType
                                ) {
                                    // Selections without a media id are dropped silently, so the
                                    // listener only sees items whose image URL was built from an
                                    // id.
                                    if (!TextUtils.isEmpty(media.id)) {
                                        item.imageUrl = "https://media.giphy.com/media/" + media.id!! + "/giphy.gif"
                                        item.name = media.id
                                        // A missing slug or search term is stored as an empty
                                        // string rather than null.
                                        item.badge = media.slug ?: ""
                                        item.description = searchTerm ?: ""
                                        listener.onGifSelected(item)
                                    }
                                }

                                override fun onDismissed(selectedContentType: GifContentType) {
                                }

                            })
                        }.show(activity.supportFragmentManager, "giphy_dialog")
                    }
                }

            })
    }

}
