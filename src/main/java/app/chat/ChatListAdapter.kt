/*
 * Feeds a RecyclerView of chats that may start with one header row holding a horizontal nested
 * list of active chats. Two lists drive it: activeChats decides whether the header exists, and
 * chats supplies every other row, so each position exchanged with RecyclerView is shifted by one
 * while activeChats is not empty. The mutating methods edit a list and then send a change
 * notification with that shift applied. Taps on a chat row or its avatar reach the shared
 * ChatActionListener, which the nested header adapter also receives.
 */
package app.chat

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.DateFormat
import app.dialogs.DateUtils
import app.model.Chat
import com.hitperformance.whatsflirt.R.id as ViewIds
import com.alvira.datingapp.widgets.NetworkImage
import com.hitperformance.whatsflirt.R

class ChatListAdapter(val context: Context, private val compactMode: Boolean, val listener: ChatActionListener) :
        RecyclerView.Adapter<ChatListAdapter.ChatBaseViewHolder>() {

    companion object {
        private const val TYPE_ACTIVE_CHATS_NESTED_LIST = 0
        private const val TYPE_STANDARD_CHAT = 1
    }

    interface ChatActionListener {
        fun onChatClick(chat: Chat)
        fun onChatImageClick(chat: Chat)
    }

    abstract class ChatBaseViewHolder(v: View) : RecyclerView.ViewHolder(v)

    /**
     * Header row holder; each one builds its own nested adapter, laid out horizontally, and hands
     * it the outer listener so taps in the nested list reach the same callback.
     */
    inner class NestedChatsViewHolder(context: Context, v: View) : ChatBaseViewHolder(v) {

        private val recyclerView: RecyclerView = v.findViewById(ViewIds.itm_nsted_recyl_nestedListView)
        private val adapter:ActiveChatsAdapter = ActiveChatsAdapter(context, listener)

        init {
            with(recyclerView) {
                setAdapter(this@NestedChatsViewHolder.adapter)
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                setHasFixedSize(true)
            }
        }

        /**
         * Called from onBindViewHolder with the outer adapter's activeChats each time the header
         * row is bound.
         */
        fun setChats(newItems: ArrayList<Chat>) {
            adapter.updateChats(newItems)
        }
    }

    inner class ChatItemViewHolder(v: View) : ChatBaseViewHolder(v) {

        private val container: ConstraintLayout = v.findViewById(ViewIds.itm_lst_chat_container)
        private val boosterText: TextView = v.findViewById(ViewIds.itm_lst_chat_booster_text)
        private val avatar: NetworkImage = v.findViewById(ViewIds.itm_lst_chat_image)
        private val nameView: TextView = v.findViewById(ViewIds.itm_lst_chat_name)
        private val messageView: TextView = v.findViewById(ViewIds.itm_lst_chat_message)
        private val timeView: TextView = v.findViewById(ViewIds.itm_lst_chat_time)
        private val badgeView: TextView = v.findViewById(ViewIds.itm_lst_chat_badge)
        private val messageImage: NetworkImage = v.findViewById(ViewIds.itm_lst_chat_messageImage)
        private val icebreakerIcon: ImageView = v.findViewById(ViewIds.itm_lst_chat_icebreaker)
        /**
         * Null until the first bind; the click handlers below ignore taps while it is null.
         */
        private var chat: Chat? = null

        init {
            with(avatar) {
                setOnClickListener { onImageClick(this@ChatItemViewHolder, this@ChatListAdapter, it) }
            }
            with(v) {
                setOnClickListener { onItemClick(this@ChatItemViewHolder, this@ChatListAdapter, it) }
            }
        }

        private fun onImageClick(holder: ChatItemViewHolder, adapter: ChatListAdapter, view: View) {
            val chat = holder.chat ?: return
            adapter.listener.onChatImageClick(chat)
        }

        private fun onItemClick(holder: ChatItemViewHolder, adapter: ChatListAdapter, view: View) {
            val chat = holder.chat ?: return
            adapter.listener.onChatClick(chat)
        }

        /**
         * Every optional view is set to both its visible and its hidden state here, since a
         * recycled holder still shows the state of its previous chat.
         */
        fun bind(chat: Chat, compactMode: Boolean) {

            this.chat = chat

            // Pixel margin for all four sides of the container; only a booster user with a
            // non-empty userId in compact mode gets 6, and any margin above 0 also shows the
            // booster label.
            var margin = 0
            // a recycled row must not keep the name and picture of its former chat
            nameView.text = chat.user.name
            if (!TextUtils.isEmpty(chat.user.userId)) {
                avatar.loadImage(chat.user)
                margin = if (compactMode && chat.user.isBooster) 6 else 0
            } else {
                avatar.loadImage(null)
            }

            val params = container.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(margin, margin, margin, margin)
            container.layoutParams = params
            boosterText.visibility = if (margin > 0) View.VISIBLE else View.GONE

            icebreakerIcon.visibility = if (chat.isIcebreaker) View.VISIBLE else View.GONE

            val imageExists = !TextUtils.isEmpty(chat.lastMessageImage)

            if (imageExists) {

                val imageUrl = chat.lastMessageImage ?: ""
                messageImage.setImageUrl(imageUrl)
                messageImage.visibility = View.VISIBLE

            } else {

                messageImage.visibility = View.GONE
            }

            // No text and no image shows the italic placeholder string, while an image alone
            // clears the text. Present text sets the typeface back to normal so italics from a
            // recycled placeholder row do not carry over.
            if (TextUtils.isEmpty(chat.lastMessageText)) {
                if (!imageExists) {
                    messageView.text = context.getString(R.string.empty_chat_message)
                    messageView.setTypeface(messageView.typeface, Typeface.ITALIC)
                } else {
                    messageView.text = ""
                }
            } else {
                messageView.setTypeface(Typeface.create(messageView.typeface, Typeface.NORMAL), Typeface.NORMAL)
                messageView.text = chat.lastMessageText
            }

            // Messages from another day show a short date, same-day ones only the time.
            val isDifferentDay = DateUtils.isDifferentDay(chat.lastMessageTime)

            timeView.text = DateUtils.formatRelativeDate(context, chat.lastMessageTime,
                    if (isDifferentDay) DateFormat.FRONTEND_DATE_SHORT_WITH_TODAY else DateFormat.FRONTEND_TIME)

            // Counts above 99 are capped: 150 shows "99+", 7 shows "7", and 0 or less hides the
            // badge.
            if (chat.countNewMessages > 0) {
                badgeView.text = if (chat.countNewMessages > 99) "99+" else chat.countNewMessages.toString()
                badgeView.visibility = View.VISIBLE
            } else {
                badgeView.visibility = View.GONE
            }
        }
    }

    /**
     * chats is public, and indexes passed to updateChat refer to it without the header offset.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val activeChats: ArrayList<Chat> = ArrayList()
    val chats: ArrayList<Chat> = ArrayList()

    /**
     * Maps a row back to chats past the header: with active chats, position 3 reads chats[2];
     * without them it reads chats[3].
     */
    override fun onBindViewHolder(holder: ChatBaseViewHolder, position: Int) {
        if (holder is NestedChatsViewHolder) {
            holder.setChats(activeChats)
        } else {
            val vh = holder as ChatItemViewHolder
            val chat = chats[position - if (hasActiveChats()) 1 else 0]
            vh.bind(chat, compactMode)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatBaseViewHolder {
        return if (viewType == TYPE_ACTIVE_CHATS_NESTED_LIST) {
            val view = inflater.inflate(R.layout.item_nested_recyclerview, parent, false)
            NestedChatsViewHolder(context, view)
        } else {
            val view = inflater.inflate(R.layout.item_list_chat, parent, false)
            ChatItemViewHolder(view)
        }
    }

    fun appendChats(newItems: List<Chat>) {
        chats.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Matches by chatWithUserId, so an updated copy of a listed chat removes the listed one; no
     * match changes nothing.
     */
    fun removeChat(item: Chat) {
        val index = indexOfChat(item.chatWithUserId)
        if (index >= 0) {
            chats.removeAt(index)
            notifyItemRemoved(index + if (hasActiveChats()) 1 else 0)
        }
    }

    private fun indexOfChat(chatWithUserId: String): Int {
        val count = chats.size
        for (i in 0 until count) {
            if (chatWithUserId == chats[i].chatWithUserId) {
                return i
            }
        }
        return -1
    }

    /**
     * Returns lastMessageTime of the last entry in chats, or 0 when chats is empty.
     */
    fun getFirstChatId(): Long {
        val chat = chats.lastOrNull()
        return chat?.lastMessageTime ?: 0L
    }

    fun hasActiveChats(): Boolean {
        return activeChats.isNotEmpty()
    }

    /**
     * initItems is read before clearing because it records whether the header row existed. Empty
     * to non-empty inserts row 0, non-empty to non-empty changes it, non-empty to empty removes
     * it, and empty to empty sends nothing.
     */
    fun setActiveChats(newItems: List<Chat>) {

        val initItems = !hasActiveChats()

        activeChats.clear()
        activeChats.addAll(newItems)

        if (hasActiveChats()) {
            if (initItems) {
                notifyItemInserted(0)
            } else {
                notifyItemChanged(0)
            }
        } else if (!initItems) {
            notifyItemRemoved(0)
        }
    }

    fun setChats(newItems: List<Chat>) {
        chats.clear()
        appendChats(newItems)
    }

    /**
     * Removing any entry with the same chatWithUserId first keeps the chat listed once, at the
     * top.
     */
    fun prependChat(newItem: Chat) {
        removeChat(newItem)
        chats.add(0, newItem)
        notifyItemInserted(0 + if (hasActiveChats()) 1 else 0)
    }

    /**
     * Stores item at i, or treats it as new when i is negative, then moves it before the first
     * chat with a smaller lastMessageTime. With times [50, 40, 30], setting i = 2 to 45 inserts it
     * at 1, giving [50, 45, 40]. Setting i = 0 to 35 finds index 2, which drops to 1 after the
     * removal, giving [40, 35, 30].
     */
    fun updateChat(i: Int, item: Chat) {
        if (i >= 0) {
            chats[i] = item
            notifyItemChanged(i + if (hasActiveChats()) 1 else 0)
        }

        chats.forEachIndexed { dIndex, other ->
            if (item.lastMessageTime > other.lastMessageTime) {

                if (dIndex == i && i >= 0) {
                    // already at the right position
                } else {
                    var insertIndex = dIndex
                    if (i >= 0) {
                        chats.removeAt(i)
                        if (i < dIndex) {
                            // because of the removed item, the insert index needs to be decreased
                            insertIndex--
                        }
                    }
                    chats.add(insertIndex, item)
                    notifyDataSetChanged()
                }
                return
            }
        }

        // a new chat older than all listed ones (or the first one) goes to the end
        if (i < 0) {
            chats.add(item)
            notifyItemInserted(chats.size - 1 + if (hasActiveChats()) 1 else 0)
        }
    }

    /**
     * indexOfChat gives -1 for an unknown chat, which updateChat treats as an insert.
     */
    fun updateOrInsertChat(item: Chat) {
        val index = indexOfChat(item.chatWithUserId)
        updateChat(index,item)
    }

    override fun getItemCount(): Int {
        return chats.size + if (hasActiveChats()) 1 else 0
    }

    /**
     * Only position 0 is the header, and only while activeChats is not empty.
     */
    override fun getItemViewType(position: Int): Int {
        return if (hasActiveChats()) {
            if (position == 0) {
                TYPE_ACTIVE_CHATS_NESTED_LIST
            } else {
                TYPE_STANDARD_CHAT
            }
        } else {
            TYPE_STANDARD_CHAT
        }
    }

    /**
     * The id is the position, so it follows the row slot rather than the chat.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
