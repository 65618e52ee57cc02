package app.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.arasthel.spannedgridlayoutmanager.SpanSize
import app.model.CoinPackage
import app.model.User
import app.model.UserState
import app.navigation.CardStyle
import app.profile.ActionUserCardHolder
import app.profile.BonusViewHolder
import app.profile.CompactUserCardHolder
import app.profile.FabUserCardHolder
import app.profile.MinimalUserCardHolder
import app.profile.PhotoOnlyCardHolder
import app.profile.RoundButtonUserCardHolder
import app.profile.UserCardHolder
import app.social.RelationType
import com.alvira.datingapp.storage.model.ViewSettings
import com.hitperformance.whatsflirt.R

/**
 * Grid of user cards (stream, likes, visitors, favorites), optionally headed by the current bonus
 * offer (BonusViewHolder).
 *
 * [spanMode] is the settings' tiled stream mode: 0 = every card one cell; 1 and 2 = a big card
 * (2×2 cells) every 10th (1) or 5th (2) user, the others small photo tiles. [columns] is the grid's
 * column count. The card layout follows the settings' card style (card = FAB buttons, card2 = minimal,
 * clear = round buttons, inlay = action bar); narrow cells (3 or more columns) get the compact card.
 */
class RelationAdapter(
    private val context: Context,
    private val settings: ViewSettings,
    private val spanMode: Int,
    private val columns: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val entries = ArrayList<UserState>()
    private var header: CoinPackage? = null

    // region header
    fun setHeader(header: CoinPackage?) {
        // Whether a header was shown decides the notify, which keeps position 0 right for the
        // RecyclerView.
        val had = this.header != null
        this.header = header
        when {
            had && header == null -> notifyItemRemoved(0)
            !had && header != null -> notifyItemInserted(0)
            // From null to null nothing changes and nothing is notified.
            header != null -> notifyItemChanged(0)
        }
    }

    fun getHeader(): CoinPackage? = header

    private fun headerCount() = if (header != null) 1 else 0
    // endregion

    // region users (stream)
    fun addUsers(users: List<User>) {
        // Each user becomes an entry with its own state, and addItems drops users already listed.
        addItems(users.map { UserState.create(it.state, it) })
    }

    fun getUserCount(): Int = entries.size

    /** Sets the relation state of the user with [userId] (e.g. a like or match) and redraws the card. */
    fun updateRelation(userId: String, state: RelationType) {
        // Every entry of the user is updated, and positions are shifted past the header.
        entries.forEachIndexed { index, entry ->
            if (entry.user.userId == userId) {
                entry.user.state = state
                notifyItemChanged(index + headerCount())
            }
        }
    }
    // endregion

    // region relation entries (likes, visitors, favorites)
    fun clearItems() {
        entries.clear()
        notifyDataSetChanged()
    }

    /** Adds the entries of users not listed yet: the server's page may bring again a user the sync or the database gave. */
    fun addItems(items: List<UserState>) {
        // New entries go after the last one, past the header, e.g. a header and 4 entries start at
        // 5.
        val start = entries.size + headerCount()
        val listed = entries.mapTo(HashSet()) { it.user.userId }
        // add() is false for an id already listed or seen earlier in this batch, so each user is
        // kept once.
        val added = items.filter { listed.add(it.user.userId) }
        entries.addAll(added)
        notifyItemRangeInserted(start, added.size)
    }

    /** Changed relations: they replace the entries of the same users and are sorted in by time, newest first. */
    fun updateUser(changed: List<UserState>) {
        val ids = changed.map { it.user.userId }.toSet()
        entries.removeAll { it.user.userId in ids }
        entries.addAll(changed)
        // The whole list is re-sorted, so entries added by addItems may move too. Everything is
        // redrawn.
        entries.sortByDescending { it.timestamp }
        notifyDataSetChanged()
    }

    /** Time of the oldest entry shown: the paging cursor of the next page. */
    fun lastOffset(): Long = entries.lastOrNull()?.timestamp ?: 0L
    // endregion

    // region grid spans
    /** Cells covered by the item at [position]: the header takes a full row. */
    fun getSpan(position: Int): SpanSize {
        if (position < headerCount()) {
            return SpanSize(columns, 1)
        }
        // The index is counted without the header, so the first user is big in modes 1 and 2.
        return if (isBig(position - headerCount())) SpanSize(2, 2) else SpanSize(1, 1)
    }

    private fun isBig(userIndex: Int): Boolean = when (spanMode) {
        // Users 0, 10, 20 and so on are big.
        1 -> userIndex % 10 == 0
        // Users 0, 5, 10 and so on are big.
        2 -> userIndex % 5 == 0
        else -> false
    }
    // endregion

    override fun getItemCount(): Int = entries.size + headerCount()

    override fun getItemViewType(position: Int): Int {
        if (position < headerCount()) return TYPE_HEADER
        // In the tiled modes every small tile is a photo, whatever the card style.
        if (spanMode > 0 && !isBig(position - headerCount())) return TYPE_PHOTO
        // The compact card applies only to the untiled grid. Big tiles in tiled modes follow the
        // card style.
        if (spanMode == 0 && columns >= 3) return TYPE_COMPACT
        return when (settings.cardStyle()) {
            CardStyle.CARD -> TYPE_FAB
            CardStyle.CARD2 -> TYPE_MINIMAL
            CardStyle.CLEAR -> TYPE_ROUND
            else -> TYPE_ACTION
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> BonusViewHolder(context, inflater.inflate(R.layout.item_stream_bonus, parent, false))
            TYPE_PHOTO -> PhotoOnlyCardHolder(context, settings, inflater.inflate(R.layout.item_stream_photo, parent, false), false)
            TYPE_COMPACT -> CompactUserCardHolder(context, settings, inflater.inflate(R.layout.item_stream_compact, parent, false), false)
            TYPE_FAB -> FabUserCardHolder(context, settings, inflater.inflate(R.layout.item_stream_fab, parent, false), true)
            TYPE_MINIMAL -> MinimalUserCardHolder(context, settings, inflater.inflate(R.layout.item_stream_minimal, parent, false), true)
            TYPE_ROUND -> RoundButtonUserCardHolder(context, settings, inflater.inflate(R.layout.item_stream_round, parent, false), true)
            else -> ActionUserCardHolder(context, settings, inflater.inflate(R.layout.item_stream_action, parent, false), true)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BonusViewHolder) {
            header?.let { holder.bind(it) }
        } else if (holder is UserCardHolder) {
            // The holder gets its cell size, e.g. 2 by 2 for a big tile.
            val span = getSpan(position)
            holder.bind(entries[position - headerCount()].user, span.width, span.height)
        }
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_PHOTO = 1
        const val TYPE_COMPACT = 2
        const val TYPE_FAB = 3
        const val TYPE_MINIMAL = 4
        const val TYPE_ROUND = 5
        const val TYPE_ACTION = 6
    }
}
