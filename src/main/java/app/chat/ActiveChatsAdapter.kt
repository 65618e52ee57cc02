/*
 * Shows a list of active chats and reports taps on a row to a chat action listener. updateChats
 * replaces the adapter's own copy of the chats and redraws every row. Each view holder keeps the
 * chat it last bound, so a tap can pass that chat to the listener held by the adapter.
 */
package app.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.Chat
import com.hitperformance.whatsflirt.R.id as ViewIds
import com.alvira.datingapp.widgets.NetworkImage
import com.hitperformance.whatsflirt.R

class ActiveChatsAdapter(private val context: Context, private val listener: ChatListAdapter.ChatActionListener) : RecyclerView.Adapter<ActiveChatsAdapter.ChatViewHolder>()
{
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The adapter's own list, filled only through updateChats, so later changes to the caller's
     * list do not show until the next update.
     */
    private val chats = ArrayList<Chat>()

    fun getListener() : ChatListAdapter.ChatActionListener = listener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder
    {
        val view = inflater.inflate(R.layout.item_list_chat_active, parent, false)
        return ChatViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int)
    {
        val chat = chats[position]
        holder.bind(chat)
    }

    fun updateChats(chats: ArrayList<Chat>)
    {
        // Clears and refills this list rather than keeping the caller's list, then asks for a full
        // redraw because rows may be added, removed or changed.
        this.chats.clear()
        this.chats.addAll(chats)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = chats.size

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Declared inner so the click handler can reach the enclosing adapter and its listener.
     */
    inner class ChatViewHolder(v: View) : RecyclerView.ViewHolder(v)
    {
        private val image: NetworkImage = v.findViewById(ViewIds.itm_lst_chat_actv_image)
        private val nameView: TextView = v.findViewById(ViewIds.itm_lst_chat_actv_name)
        private val onlineView: ImageView = v.findViewById(ViewIds.itm_lst_chat_actv_online)
        // Set by bind. A tap that comes before the first bind finds null and does nothing.
        private var chat: Chat? = null

        init
        {
            v.setOnClickListener { onItemClick(this, this@ActiveChatsAdapter, it) }
        }

        private fun onItemClick(holder: ChatViewHolder, adapter: ActiveChatsAdapter, view: View)
        {
            holder.chat?.also {
                adapter.getListener().onChatClick(it)
            }
        }

        fun bind(chat : Chat)
        {
            this.chat = chat
            // The chat's user must be non-null here, or the !! throws while the row binds.
            nameView.text = chat.user!!.name
            image.loadImage(chat.user!!)
            // GONE rather than INVISIBLE lets the layout close up the space when the user is
            // offline.
            onlineView.visibility = if(chat.user!!.isOnline) VISIBLE else GONE
        }
    }
}
