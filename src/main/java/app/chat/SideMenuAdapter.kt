/*
 * Builds the rows of a side menu from a fixed list of Screen targets, each with an icon, a title,
 * an optional counter badge and a color that marks the selected target. Counters live in an
 * EnumMap seeded with 0 for every target, so counts can only be set for screens in the menu. Row
 * taps hand the bound Screen to the DrawerTargetListener. Changing the selection or a counter
 * rebinds the affected rows.
 */
package app.chat

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.navigation.GameType
import app.navigation.Screen
import app.profile.DrawerTargetListener
import com.hitperformance.whatsflirt.R.id as ViewIds
import com.hitperformance.whatsflirt.R
import java.util.EnumMap

class SideMenuAdapter(val context: Context, private val targets: ArrayList<Screen>,
                      val listener: DrawerTargetListener, val isLightTheme: Boolean,
                      val game: GameType) : RecyclerView.Adapter<SideMenuAdapter.SideMenuViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val counterMap: MutableMap<Screen, Int> = EnumMap(Screen::class.java)
    private var selectedTarget: Screen? = null

    init {
        for (target in targets) {
            counterMap[target] = 0
        }
    }

    inner class SideMenuViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        private var target: Screen? = null
        private val rootView: View
        private val icon: ImageView
        private val title: TextView
        private val badge: TextView

        init {
            rootView = v
            icon = v.findViewById(ViewIds.itm_lst_side_menu_icon)
            title = v.findViewById(ViewIds.itm_lst_side_menu_text)
            badge = v.findViewById(ViewIds.itm_lst_side_menu_badge)

            v.setOnClickListener { onItemClick(this@SideMenuViewHolder, this@SideMenuAdapter, it) }
        }

        private fun onItemClick(holder: SideMenuViewHolder, adapter: SideMenuAdapter, view: View) {
            // Ignores taps on a row that has not been bound yet.
            holder.target?.let { adapter.listener.onTargetSelected(it) }
        }

        fun bind(target: Screen, counter: Int) {
            this.target = target
            // The GAME entry takes its icon and title from the game type given to the adapter;
            // every other screen uses the resources looked up for it on Screen.
            icon.setImageResource(if (target == Screen.GAME) game.getIcon() else Screen.getIconRes(target))
            title.setText(if (target == Screen.GAME) game.getTitle() else Screen.getTitleRes(target))
            badge.visibility = if (counter > 0) View.VISIBLE else View.GONE
            badge.text = counter.toString()

            // The selected target is tinted primary in both title and icon. The others use
            // text_light when isLightTheme is set and text_dark_secondary otherwise.
            val color = ContextCompat.getColor(context,when {
                target == selectedTarget -> R.color.primary
                isLightTheme -> R.color.text_light
                else -> R.color.text_dark_secondary
            })
            title.setTextColor(color)
            ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(color))
        }
    }

    override fun onBindViewHolder(holder: SideMenuViewHolder, position: Int) {
        val target = targets[position]
        val counter = counterMap.getOrDefault(targets[position], 0)
        holder.bind(target, counter)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SideMenuViewHolder {
        val view = inflater.inflate(R.layout.item_list_side_menu, parent, false)
        return SideMenuViewHolder(view)
    }

    /**
     * Targets not in the menu are ignored, and an unchanged count sends no update; otherwise only
     * that target's row is rebound.
     */
    fun updateCounter(target: Screen, count: Int) {
        if (counterMap.containsKey(target)) {
            val oldCount: Int? = counterMap[target]
            if (oldCount == null || oldCount != count) {
                counterMap[target] = count
                notifyItemChanged(targets.indexOf(target))
            }
        }
    }

    /**
     * Rebinds all rows, since both the newly selected row and the previously selected one change
     * color.
     */
    fun setSelectedTarget(target: Screen) {
        selectedTarget = target
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return targets.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
