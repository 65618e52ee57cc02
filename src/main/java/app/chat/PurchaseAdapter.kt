/*
 * Displays a list of coin packs in a RecyclerView, as either a grid or a list depending on
 * gridMode. The adapter chooses the item layout and icon set from that flag. Each PackViewHolder
 * looks up the views for its mode once, and bind fills in their text, visibility and icon.
 * Clicking an item sends the pack it currently holds to the PackClickListener.
 */
package app.chat

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hitperformance.whatsflirt.R

import app.model.CoinPack

import com.hitperformance.whatsflirt.R.id as ViewIds

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * packs must not be empty, because the selectedPack initializer reads packs[0] when the size is 0
 * or 1.
 */
class PurchaseAdapter(
    private val activity: Activity,
    private val packs: List<CoinPack>,
    private val listener: PackClickListener,
    private val gridMode: Boolean
) : RecyclerView.Adapter<PurchaseAdapter.PackViewHolder>() {

    private val inflater = LayoutInflater.from(activity)
    private val coinIcons: List<Int>
    // Defaults to the middle pack
    private var selectedPack: CoinPack =
            if (packs.size <= 1) packs[0] else packs[ceil(packs.size / 2f).toInt()]

    init {
        // Both icon sets contain six entries, ordered from smallest to largest; grid mode uses the
        // alternative artwork.
        coinIcons = if (gridMode) listOf(
                R.mipmap.coins1_alternative,
                R.mipmap.coins2_alternative,
                R.mipmap.coins3_alternative,
                R.mipmap.coins4_alternative,
                R.mipmap.coins5_alternative,
                R.mipmap.coins6_alternative
        ) else listOf(
                R.mipmap.coin,
                R.mipmap.coins1,
                R.mipmap.coins2,
                R.mipmap.coins3,
                R.mipmap.coins4,
                R.mipmap.coins5)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackViewHolder {
        val layout = if (gridMode) R.layout.item_grid_purchase else
            R.layout.item_list_purchase
        val v = inflater.inflate(layout, parent, false)
        // The activity is passed as the holder's context, which bind uses to look up the bonus and
        // placeholder strings.
        return PackViewHolder(activity, v, listener, gridMode)
    }

    override fun onBindViewHolder(holder: PackViewHolder, position: Int) {
        // The last packs get the last (largest) icons
        val icon = coinIcons[min(max(0, coinIcons.size - packs.size + position), coinIcons.size - 1)]
        val pack = packs[position]
        holder.bind(pack, icon)
    }

    fun setSelectedPack(purchasePack: CoinPack) {
        this.selectedPack = purchasePack
        // Rebinds every item, since the selection can affect any row.
        notifyDataSetChanged()
    }

    override fun getItemCount() = packs.size

    override fun getItemId(position: Int) = position.toLong()

    class PackViewHolder(
        private val context: Context,
        v: View,
        private val onChooseListener: PackClickListener,
        private val gridMode: Boolean) : RecyclerView.ViewHolder(v) {

        private var pack: CoinPack? = null

        private val defaultCoinsView: TextView = if (gridMode) v.findViewById(ViewIds.itm_grd_prchs_default_coins)
        else v.findViewById(ViewIds.itm_lst_prchse_default_coins)

        private val coinsView: TextView = if (gridMode) v.findViewById(ViewIds.itm_grd_prchs_coins)
        else v.findViewById(ViewIds.itm_lst_prchs_coins)

        // Only the grid layout has a bonus view and only the list layout has a check view, so the
        // safe calls below skip whichever one is missing.
        private val bonusView: TextView? = if (gridMode) v.findViewById(ViewIds.itm_grd_prchs_bonus) else null

        private val priceView: TextView = if (gridMode) v.findViewById(ViewIds.itm_grd_prchs_price)
        else v.findViewById(ViewIds.itm_lst_prchse_price)

        private val checkView: ImageView? = if (gridMode) null else v.findViewById(ViewIds.itm_lst_prchse_check)

        private val imageView: ImageView = if (gridMode)
            v.findViewById(ViewIds.itm_grd_prchs_image) else v.findViewById(ViewIds.itm_lst_prchse_image)

        init {
            v.setOnClickListener {
                // pack stays null until the first bind, so a click before then does nothing.
                pack?.let {
                    this.onChooseListener.onPackSelected(it)
                }
            }
        }

        fun bind(pack: CoinPack, iconRes: Int) {
            this.pack = pack

            // coins is the total and bonusCoins is the base amount. For example, coins 120 and
            // bonusCoins 100 give a bonus of 20, showing "100 coins", a bonus text with the
            // placeholder replaced by 20, and "120 coins". When the bonus is zero or less, both
            // bonus views are hidden and keep their old text.
            val bonus = pack.coins - pack.bonusCoins
            defaultCoinsView.visibility = if (bonus > 0) View.VISIBLE else View.GONE
            bonusView?.visibility = if (bonus > 0) View.VISIBLE else View.GONE
            if (bonus > 0) {
                defaultCoinsView.text = pack.bonusCoins.toString() + " " +
                        coinsView.context.getString(R.string.coins)
                bonusView?.text = context.getString(R.string.bonus_include).replace(
                        context.getString(R.string.placeholder_coins), bonus.toString())
            }

            coinsView.text = pack.coins.toString() + " " + coinsView.context.getString(R.string.coins)
            priceView.text = pack.price.toString() + " " + pack.currency

            // The check mark appears only when viewInfo is exactly "1".
            checkView?.visibility = if (pack.viewInfo == "1") View.VISIBLE else View.GONE

            imageView.setImageResource(iconRes)
        }
    }

}
