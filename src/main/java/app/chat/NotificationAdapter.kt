/*
 * Shows push notifications in a list, newest first when added through insertItem. Each row shows a
 * relative date, an image, an optional title and the text. Tapping a row sends the notification's
 * type and params to NavigationEvent.navigate.
 */
package app.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.DateFormat
import app.dialogs.DateUtils
import app.model.PushNotification
import com.hitperformance.whatsflirt.R.id as ViewIds
import app.events.NavigationEvent
import com.alvira.datingapp.widgets.NetworkImage
import com.hitperformance.whatsflirt.R

class NotificationAdapter(private val context: Context) : RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>()
{
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Order here is display order. addItems appends at the end and insertItem puts a row at the
     * top.
     */
    private val items = ArrayList<PushNotification>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder
    {
        val view = inflater.inflate(R.layout.item_list_notification, parent, false)
        return NotificationViewHolder(
            view
        )
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int)
    {
        val notification = items[position]
        // Always passes false, so the date is shown on every row.
        holder.bind(context, notification, false)
    }

    /**
     * Appends after the current rows and then redraws the whole list.
     */
    fun addItems(items: List<PushNotification>) {
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Puts the new item at index 0 and reports only that insertion, so the existing rows move down
     * one place without being rebound.
     */
    fun insertItem(item: PushNotification) {
        items.add(0, item)
        notifyItemInserted(0)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * A nested class rather than inner, so it cannot reach the adapter and takes the context as a
     * bind argument.
     */
    class NotificationViewHolder(v: View) : RecyclerView.ViewHolder(v)
    {
        private val image: NetworkImage = v.findViewById(ViewIds.itm_lst_ntfct_image)
        private val headerView: TextView = v.findViewById(ViewIds.itm_lst_ntfct_header)
        private val dateView: TextView = v.findViewById(ViewIds.itm_lst_ntfct_date)
        private val descriptionView: TextView = v.findViewById(ViewIds.itm_lst_ntfct_descr)
        private var notification: PushNotification? = null

        init
        {
            v.setOnClickListener { onItemClick(this, it) }
        }

        private fun onItemClick(holder: NotificationViewHolder, view: View)
        {
            notification?.also {
                // A missing params value is sent as an empty string.
                NavigationEvent.navigate(it.type, it.params ?: "")
            }
        }

        fun bind(context: Context, notification: PushNotification, hideDate: Boolean = false)
        {
            this.notification = notification
            // If the timestamp falls on a different day than today, it gets the short date format;
            // otherwise it shows only the time.
            dateView.text = DateUtils.formatRelativeDate(
                context,
                notification.timestamp,
                if(DateUtils.isDifferentDay(notification.timestamp)) DateFormat.FRONTEND_DATE_SHORT_WITH_TODAY else DateFormat.FRONTEND_TIME
            )
            dateView.visibility = if(hideDate) GONE else VISIBLE

            image.setImageUrl(notification.imageUrl)

            headerView.text = notification.title
            // The check reads the text just set, so a notification with an empty title collapses
            // the header row.
            headerView.visibility = if(headerView.text.isNotEmpty()) VISIBLE else GONE

            descriptionView.text = notification.text
        }
    }
}
