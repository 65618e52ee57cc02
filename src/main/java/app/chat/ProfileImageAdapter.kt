/*
 * Feeds profile pictures to a pager, one page per image in the user's images list. Page 0 loads
 * the user's main picture through loadImage. The other pages load the image URL at that index.
 */
package app.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.User
import com.alvira.datingapp.widgets.NetworkImage
import com.hitperformance.whatsflirt.R
import kotlin.math.max

class ProfileImageAdapter(private val context: Context) : RecyclerView.Adapter<ProfileImageAdapter.ImageViewHolder>() {
   private val inflater = LayoutInflater.from(context)
   private var user: User? = null

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
      val view = inflater.inflate(R.layout.item_pager_image, parent, false)

      return ImageViewHolder(view)
   }

   override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
      // Position 0 always shows the user's main image
      if (position in 1 until (user?.images?.size ?: 0)) {
         val imagePath = user?.images?.get(position)
         imagePath?.also { holder.bindImage(it)}
      } else {
         holder.bindUser(user)
      }
   }

   override fun getItemCount(): Int {
      // With no user this is 1. An empty images list gives 0, which max lifts to 1, so one page
      // always exists.
      val imageCount = user?.images?.size ?: 1

      return max(imageCount, 1)
   }

   fun setUser(user: User) {
      // When the new user has the same number of images as the stored one, the user is not stored
      // and nothing is redrawn. The first call always gets through, because the stored count is
      // null.
      if (this.user?.images?.size == user.images.size) return
      this.user = user
      notifyDataSetChanged()
   }


   class ImageViewHolder(v: View) : RecyclerView.ViewHolder(v) {

      private val view = v
      private val image = v.findViewById<NetworkImage>(R.id.itm_pager_image)!!

      fun bindImage(url: String) {
         image.setImageUrl(url)
      }

      fun bindUser(user: User?) {
         image.loadImage(user)
      }
   }
}
