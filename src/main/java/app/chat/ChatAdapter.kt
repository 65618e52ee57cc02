/*
 * Renders a chat in a RecyclerView: an optional icebreaker row, then one row per entry of items. A
 * null entry is a date header, and a Message is a received or sent bubble depending on whether its
 * userId equals myUser's. With items empty, one placeholder row stands in for them, and with the
 * icebreaker on, every row of items sits one position lower, an offset each notify call adds.
 * addMessage appends, replaceItems puts a batch in front, and removeMessage and updateMessage
 * locate entries through indexOfMessage; inserts and removals add or drop null headers where the
 * day changes.
 */
package app.chat

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.DateFormat
import app.dialogs.DateUtils
import app.social.ItemType
import app.model.Message
import app.model.User
import com.hitperformance.whatsflirt.R.id as ViewIds
import com.alvira.datingapp.widgets.NetworkImage
import com.hitperformance.whatsflirt.R

class ChatAdapter(
    val activity: Activity,
    private val myUser: User,
    val icebreakerEnabled: Boolean,
    val randomUser: Boolean,
    val foreignUser: User,
    private val showUserImages: Boolean,
    private val listener: ChatListener
) :
    RecyclerView.Adapter<ChatAdapter.ChatViewHolder>() {
    /**
     * Called from the two action views of a sent bubble; the handlers only call them once a
     * message is bound, so the argument is not null.
     */
    interface ChatListener {
        fun onPrimaryAction(item: Message?)
        fun onSecondaryAction(item: Message?)
    }

    private val inflater: LayoutInflater = LayoutInflater.from(activity)

    // null entries are date headers
    val items: ArrayList<Message?> = ArrayList<Message?>()

    /**
     * Returns the index in items, not the adapter position, of the first message matching by a
     * positive messageId, by a positive localId, or by a non-empty clientMessageId with the same
     * userId; since && binds tighter than ||, any one of the three suffices. Headers are skipped,
     * and -1 means no match.
     */
    private fun indexOfMessage(message: Message): Int {
        val count = items.size
        for (i in 0 until count) {
            val item = items[i]
            if (item != null) {
                if (item.messageId > 0 && item.messageId == message.messageId ||
                    item.localId > 0 && item.localId == message.localId || !TextUtils.isEmpty(
                        item.clientMessageId
                    ) && item.clientMessageId == message.clientMessageId && item.userId == message.userId
                ) {
                    return i
                }
            }
        }
        return -1
    }

    fun addMessage(newItem: Message) {
        // start is the row count before inserting; e.g. three items without icebreaker give start
        // 3, and a header plus message grow items to 5, so rows 3 and 4 are reported inserted.
        val start = itemCount
        if (items.size > 0) {
            val newDatetime = newItem.timestamp
            // A header goes in only when the new message falls on another day than the last entry,
            // which must be a message, not a header.
            if (DateUtils.isDifferentDay(newDatetime, items.last()!!.timestamp)) {
                items.add(null)
            }
        } else {
            // With items empty, getItemCount reports one placeholder row, so start - 1 is that
            // placeholder's position; it is rebound as the header, and only the message row counts
            // as inserted.
            items.add(null)
            // the placeholder row of the empty chat becomes the date header
            notifyItemChanged(start - 1)
        }
        items.add(newItem)
        notifyItemRangeInserted(start, itemCount - start)
    }

    /**
     * Removes the matching message and, when that leaves a date header with no message under it,
     * the header too.
     */
    fun removeMessage(message: Message) {
        val i = indexOfMessage(message)
        if (i >= 0) {
            val offset = if (icebreakerEnabled) 1 else 0
            // The message is alone in its day when a header precedes it and the list ends or
            // another header follows.
            if (i > 0 && items[i - 1] == null && (items.size <= i + 1 || items[i + 1] == null)) {
                // Removing index i first keeps i - 1 pointing at the header; e.g. [null, m]
                // removed at 1 leaves an empty list and reports rows 0 and 1 removed.
                items.removeAt(i)
                items.removeAt(i - 1)
                notifyItemRangeRemoved(i - 1 + offset, 2)
            } else {
                items.removeAt(i)
                notifyItemRemoved(i + offset)
            }
            if (items.isEmpty()) {
                // the empty chat shows its placeholder row again
                notifyItemInserted(offset)
            }
        }
    }

    /**
     * items[0] is the leading header, so items[1] is the earliest message; returns 0 when there is
     * none.
     */
    fun getFirstItemTime(): Long {
        return if (items.size > 1 && items.get(1) != null) {
            items[1]!!.timestamp
        } else 0
    }

    /**
     * Turns the adapter position into an index of items by subtracting the icebreaker offset; the
     * placeholder and icebreaker rows get nulls and no avatar.
     */
    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        if (items.size > 0 && holder !is IcebreakerViewHolder) {
            var newPosition = position
            // A header shows the day of the message right after it, so it binds that message; e.g.
            // without icebreaker a header at position 3 binds items[4].
            if (holder is DateViewHolder) {
                newPosition++
            }
            val item: Message =
                items.get(newPosition - (if (icebreakerEnabled) 1 else 0))!!
            val isMe = holder is SendViewHolder
            // The sent holder gets myUser and the others foreignUser; avatars are asked for only
            // on bubble rows.
            holder.bind(
                item,
                if (isMe) myUser else foreignUser,
                showUserImages && (holder is ReceiveViewHolder || isMe)
            )
        } else holder.bind(null, null, false)
    }

    /**
     * Types from getItemViewType: 0 placeholder, 1 date header, 2 received, 3 icebreaker; 100 or
     * any other value yields a sent bubble. The placeholder and header share the date layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        val holder: ChatViewHolder
        when (viewType) {
            0 -> {
                val emptyView = inflater.inflate(R.layout.item_chat_date, parent, false)
                holder = EmptyChatViewHolder(emptyView)
            }

            1 -> {
                val dateView = inflater.inflate(R.layout.item_chat_date, parent, false)
                holder = DateViewHolder(dateView)
            }

            2 -> {
                val receiveView = inflater.inflate(R.layout.item_chat_receive, parent, false)
                holder = ReceiveViewHolder(receiveView)
            }

            3 -> {
                val icebreakerView = inflater.inflate(R.layout.item_chat_icebreaker, parent, false)
                holder = IcebreakerViewHolder(icebreakerView)
            }

            else -> {
                val sendView = inflater.inflate(R.layout.item_chat_send, parent, false)
                holder = SendViewHolder(sendView, listener)
            }
        }
        return holder
    }

    /**
     * Puts newItems in front of the current items without dropping any; e.g. [null, a] with a on
     * day 2 and newItems x, y on day 1 become [null, x, y, null, a].
     */
    fun replaceItems(newItems: List<Message>) {
        if (!newItems.isEmpty()) {
            // remove the leading date header of the old items
            if (items.size > 1) {
                // The old leading header goes; whether the old first message gets a header again
                // is decided by dateChanged.
                items.removeAt(0)
            }

            // check if the day changed between the last new and the first old item
            val dateChanged: Boolean
            if (items.size > 0) {
                val newDatetime = newItems.last().timestamp
                // After the removal items[0] is the old first message, compared with the batch's
                // newest item.
                dateChanged = DateUtils.isDifferentDay(newDatetime, items[0]!!.timestamp)
            } else {
                dateChanged = false
            }

            // add relevant date headers
            var lastDate: Long = 0
            var position = 0
            for (i in newItems.indices) {
                // lastDate starts at 0, so the first new message gets a header unless it falls on
                // the same day as time 0; later ones get one at each day change.
                if (DateUtils.isDifferentDay(lastDate, newItems[i].timestamp)) {
                    lastDate = newItems[i].timestamp
                    items.add(position++, null)
                }
                items.add(position++, newItems[i])
            }
            // Without a day change the old messages continue under the header of the batch's last
            // day.
            if (dateChanged) {
                items.add(position, null)
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Replaces a matching message in place; headers are not revisited, so a changed timestamp does
     * not move it to another day.
     */
    fun updateMessage(message: Message) {
        val i = indexOfMessage(message)
        if (i >= 0) {
            items[i] = message
            notifyItemChanged(i + if (icebreakerEnabled) 1 else 0)
        }
    }

    override fun getItemCount(): Int {
        // At least one row is reported so the placeholder shows on an empty chat; e.g. empty items
        // with icebreaker give 2 rows.
        return maxOf(items.size, 1) + (if (icebreakerEnabled) 1 else 0)
    }

    /**
     * The id is the adapter position, so it belongs to the row, not to the message in it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        if (icebreakerEnabled && position == 0) {
            return 3
        } else if (items.size <= 0) {
            return 0
        } else {
            val newPosition = position - (if (icebreakerEnabled) 1 else 0)
            // 1 marks a header, 2 a message whose userId differs from myUser's, and 100 a sent
            // bubble.
            return if (items.get(newPosition) == null) 1
            else if (items.get(newPosition)!!.userId != myUser.userId) 2
            else 100
        }
    }

    /**
     * item is null for the placeholder and icebreaker rows, and for a header row it is the message
     * following it.
     */
    abstract inner class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(item: Message?, user: User?, showImage: Boolean)
    }

    inner class IcebreakerViewHolder(itemView: View) : ChatViewHolder(itemView) {
        private val headerText: TextView
        override fun bind(item: Message?, user: User?, showImage: Boolean) {
            if (icebreakerEnabled) {
                // The username placeholder string in the header text is replaced by foreignUser's
                // name.
                headerText.text = activity.getString(R.string.icebreaker_chat_header).replace(
                    activity.getString(R.string.placeholder_username),
                    foreignUser.name
                )
                headerText.visibility = View.VISIBLE
            } else {
                headerText.visibility = View.GONE
            }
        }

        init {
            headerText = itemView.findViewById(ViewIds.itm_chat_icebrk_icebreakerText)
        }
    }

    inner class DateViewHolder(itemView: View) : ChatViewHolder(itemView) {
        private val dateView: TextView
        /**
         * date is the message following the header, whose timestamp is formatted as a long date.
         */
        override fun bind(date: Message?, user: User?, showImage: Boolean) {
            dateView.text = DateUtils.formatRelativeDate(
                activity,
                date!!.timestamp,
                DateFormat.FRONTEND_DATE_LONG_WITH_TODAY
            )
        }

        init {
            dateView = itemView.findViewById<TextView>(ViewIds.itm_chat_date_date)
        }
    }

    /**
     * Uses the date layout and its text view for a placeholder naming foreignUser; randomUser
     * picks which of two texts is shown.
     */
    inner class EmptyChatViewHolder(itemView: View) : ChatViewHolder(itemView) {
        private val placeholderText: TextView
        override fun bind(item: Message?, user: User?, showImage: Boolean) {
            val textId =
                (if (randomUser) R.string.random_user_init_text else R.string.empty_chat_message)
            placeholderText.text = activity.getString(textId).replace(
                activity.getString(
                    R.string.placeholder_username
                ), foreignUser.name
            )
        }

        init {
            placeholderText = itemView.findViewById(ViewIds.itm_chat_date_date)
        }
    }

    inner class ReceiveViewHolder(view: View) : ChatViewHolder(view) {
        private val container: ConstraintLayout
        private val messageText: TextView
        private val timeText: TextView
        private val image: NetworkImage
        private val userImage: NetworkImage
        private val giphyBanner: ImageView
        private var message: Message? = null
        /**
         * Text is hidden when null or blank, the image when imageUrl is empty, and the GIF banner
         * unless kind is ItemType.GIF.
         */
        override fun bind(item: Message?, user: User?, showImage: Boolean) {
            this.message = item

            // text
            timeText.text = DateUtils.formatRelativeDate(
                activity,
                message!!.timestamp,
                DateFormat.FRONTEND_TIME
            )
            val text = message!!.text
            if (text != null && !text.isBlank()) {
                messageText.visibility = View.VISIBLE
                messageText.text = message!!.text
            } else messageText.visibility = View.GONE

            // image
            if (!TextUtils.isEmpty(message!!.imageUrl)) {
                image.setImageUrl(message!!.imageUrl!!)
                image.setVisibility(View.VISIBLE)
            } else image.setVisibility(View.GONE)
            giphyBanner.visibility =
                if (message!!.kind === ItemType.GIF) View.VISIBLE else View.GONE

            // userImage
            if (showImage && user != null) {
                userImage.loadImage(user)
                userImage.setVisibility(View.VISIBLE)
                // With the avatar shown the bubble container has no elevation; without it, it is
                // raised to 2.
                container.setElevation(0f)
            } else {
                container.setElevation(2f)
                userImage.setVisibility(View.GONE)
            }
        }

        init {
            this.container = view.findViewById<ConstraintLayout>(ViewIds.itm_chat_recve_container)
            this.messageText = view.findViewById<TextView>(ViewIds.itm_chat_recve_textReceive)
            this.timeText = view.findViewById<TextView>(ViewIds.itm_chat_recve_timeReceive)
            this.image = view.findViewById<NetworkImage>(ViewIds.itm_chat_recve_imageReceive)
            this.userImage = view.findViewById<NetworkImage>(ViewIds.itm_chat_recve_user_image)
            this.giphyBanner = view.findViewById<ImageView>(ViewIds.itm_chat_recve_giphyBanner)
        }
    }

    /**
     * Same bubble logic as ReceiveViewHolder, plus a coins box shown while sent is true and two
     * action views whose clicks go to listener.
     */
    inner class SendViewHolder(view: View, private val listener: ChatListener) :
        ChatViewHolder(view) {
        private val container: ConstraintLayout
        private val messageText: TextView
        private val timeText: TextView
        private val image: NetworkImage
        private val userImage: NetworkImage
        private val coinsBox: RelativeLayout
        private val giphyBanner: ImageView
        private var message: Message? = null
        override fun bind(message: Message?, user: User?, showImage: Boolean) {
            this.message = message

            // text
            timeText.text = DateUtils.formatRelativeDate(
                activity,
                this.message!!.timestamp,
                DateFormat.FRONTEND_TIME
            )
            val text = this.message!!.text
            if (text != null && !text.isBlank()) {
                messageText.visibility = View.VISIBLE
                messageText.text = this.message!!.text
            } else messageText.visibility = View.GONE

            // image
            if (!TextUtils.isEmpty(this.message!!.imageUrl)) {
                image.setImageUrl(this.message!!.imageUrl!!)
                image.setVisibility(View.VISIBLE)
            } else image.setVisibility(View.GONE)
            giphyBanner.visibility =
                if (this.message!!.kind === ItemType.GIF) View.VISIBLE else View.GONE

            // coinsBox
            coinsBox.visibility = if (this.message!!.sent) View.VISIBLE else View.GONE

            // userImage
            if (showImage && user != null) {
                userImage.loadImage(user)
                userImage.setVisibility(View.VISIBLE)
            } else {
                userImage.setVisibility(View.GONE)
            }
        }

        private fun handleFirstClick(view: View) {
            // message is null until the first bind, so clicks on a fresh holder do nothing.
            if (message != null) {
                listener.onPrimaryAction(message)
            }
        }

        private fun handleSecondClick(view: View) {
            if (message != null) {
                listener.onSecondaryAction(message)
            }
        }

        init {
            itemView.findViewById<TextView>(ViewIds.itm_chat_send_primaryAction)
                .setOnClickListener { handleFirstClick(it) }
            itemView.findViewById<TextView>(ViewIds.itm_chat_send_secondaryAction)
                .setOnClickListener { handleSecondClick(it) }
            this.container = view.findViewById<ConstraintLayout>(ViewIds.itm_chat_send_container)
            this.messageText = view.findViewById<TextView>(ViewIds.itm_chat_send_text)
            this.timeText = view.findViewById<TextView>(ViewIds.itm_chat_send_time)
            this.image = view.findViewById<NetworkImage>(ViewIds.itm_chat_send_image)
            this.userImage = view.findViewById<NetworkImage>(ViewIds.itm_chat_send_user_image)
            this.coinsBox = view.findViewById<RelativeLayout>(ViewIds.itm_chat_send_littleCoinsBox)
            this.giphyBanner = view.findViewById<ImageView>(ViewIds.itm_chat_send_giphyBannerSend)
        }
    }
}
