/*
 * Adapts a fixed list of shop items to a RecyclerView grid. Each holder shows the item's picture
 * through NetworkImage and its price with the coins label. A tap reports the bound item to the
 * ItemSelectListener passed in.
 */
package app.shop

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.ShopItem
import com.alvira.datingapp.widgets.NetworkImage
import com.hitperformance.whatsflirt.R
import com.hitperformance.whatsflirt.R.id as ViewIds

/** Grid of shop items (the gifts to send): picture and price; a tap picks the item. */
class ShopItemAdapter(
    private val context: Context,
    private val items: List<ShopItem>,
    private val listener: ItemSelectListener
) : RecyclerView.Adapter<ShopItemAdapter.ItemViewHolder>() {

    interface ItemSelectListener {
        fun onItemSelected(item: ShopItem)
    }

    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(inflater.inflate(R.layout.item_shop_item, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount(): Int = items.size

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val image: NetworkImage = view.findViewById(ViewIds.itm_shop_image)
        private val price: TextView = view.findViewById(ViewIds.itm_shop_price)
        /**
         * The click listener is set once per holder, but holders are recycled, so the tap reads
         * whichever item was bound last.
         */
        private var item: ShopItem? = null

        init {
            // Before the first bind the item is null and a tap does nothing.
            view.setOnClickListener { item?.let { listener.onItemSelected(it) } }
        }

        fun bind(item: ShopItem) {
            this.item = item
            image.setImageUrl(item.imageUrl)
            // The price is followed by a space and the coins string, so a price of 50 shows as "50
            // " plus that text.
            price.text = item.price.toString() + " " + context.getString(R.string.coins)
        }
    }
}
