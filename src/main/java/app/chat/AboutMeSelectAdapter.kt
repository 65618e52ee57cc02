/*
 * Shows each option label with a checkbox and records the checked keys directly in selectedKeys,
 * the list the caller passed in, so the caller reads the choice from that same list. Rows follow
 * the order of options.keys, copied once at construction. A tap on a row flips its checkbox and
 * updates selectedKeys; in single-select mode, checking a row first empties the list, and every
 * row is then rebound to match it.
 */
package app.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hitperformance.whatsflirt.R.id as ViewIds
import com.hitperformance.whatsflirt.R

class AboutMeSelectAdapter(
    private val context: Context,
    val options: Map<String, String>,
    val selectedKeys: ArrayList<String>,
    val isMultiSelect: Boolean
) : RecyclerView.Adapter<AboutMeSelectAdapter.AboutMeViewHolder>() {
    private val inflater: LayoutInflater
    /**
     * Snapshot of the option keys, so later changes to options add or remove no rows.
     */
    private val keys: ArrayList<String>

    override fun onBindViewHolder(holder: AboutMeViewHolder, position: Int) {
        val key = keys.get(position)
        holder.bind(key)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AboutMeViewHolder {
        val itemView = inflater.inflate(R.layout.item_list_select_aboutme, parent, false)
        return AboutMeViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return keys.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class AboutMeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView: TextView
        private val checkBox: CheckBox
        private var key: String? = null
        fun bind(key: String) {
            this.key = key
            checkBox.isChecked = (selectedKeys.indexOf(key) >= 0)
            textView.text = options[key]
        }

        private fun toggleSelection(view: View) {
            if (key != null) {
                // The new state comes from the checkbox, which bind set from selectedKeys.
                checkBox.isChecked = !checkBox.isChecked
                if (checkBox.isChecked) {
                    if (!isMultiSelect) selectedKeys.clear()
                    selectedKeys.add(key!!)
                } else {
                    selectedKeys.remove(key!!)
                }
                // All rows are rebound because a single-select clear can uncheck a row other than
                // the tapped one.
                notifyDataSetChanged()
            }
        }

        init {
            itemView.setOnClickListener { toggleSelection(it) }
            textView = itemView.findViewById<TextView>(ViewIds.itm_lst_slct_about_text)
            checkBox = itemView.findViewById<CheckBox>(ViewIds.itm_lst_slct_about_checkbox)
        }
    }

    init {
        this.inflater = LayoutInflater.from(context)
        this.keys = ArrayList<String>(options.keys)
    }
}
