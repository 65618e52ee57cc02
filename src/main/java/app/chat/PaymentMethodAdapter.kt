/*
 * Shows a fixed list of payment methods, each with a name and an image, and reports the method a
 * user taps. The list is given when the adapter is built and cannot be changed later. Each bind
 * hands the holder both the method and the listener, and a click uses them.
 */
package app.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvira.datingapp.network.response.model.PaymentMethod
import com.hitperformance.whatsflirt.R.id as ViewIds
import com.alvira.datingapp.widgets.NetworkImage
import com.hitperformance.whatsflirt.R

/**
 * The methods list is kept as given, so the row count and order come only from it.
 */
class PaymentMethodAdapter(private val context: Context, private val methods: List<PaymentMethod>, private val listener: OnMethodChosenListener) : RecyclerView.Adapter<PaymentMethodAdapter.PaymentMethodViewHolder>()
{
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentMethodViewHolder
    {
        val view = inflater.inflate(R.layout.item_list_payment_method, parent, false)
        return PaymentMethodViewHolder(
            view
        )
    }

    override fun onBindViewHolder(holder: PaymentMethodViewHolder, position: Int)
    {
        val method = methods[position]
        holder.bind(method, listener)
    }

    override fun getItemCount(): Int = methods.size

    override fun getItemId(position: Int): Long = position.toLong()

    inner class PaymentMethodViewHolder(view: View) : RecyclerView.ViewHolder(view)
    {
        private val imageView: NetworkImage = view.findViewById(ViewIds.itm_lst_pymnt_meth_image)
        private val nameView: TextView = view.findViewById(ViewIds.itm_lst_pymnt_meth_name)
        // Set on each bind rather than taken from the adapter, so a holder that has never been
        // bound ignores clicks.
        private var listener: OnMethodChosenListener? = null
        private var method: PaymentMethod? = null

        init
        {
            view.setOnClickListener { onItemClick(this, it) }
        }

        fun bind(method: PaymentMethod, onChooseListener: OnMethodChosenListener)
        {
            this.method = method
            listener = onChooseListener
            nameView.text = method.name
            imageView.setImageUrl(method.getImage())
        }

        private fun onItemClick(viewHolder: PaymentMethodViewHolder, view: View)
        {
            // Calls the listener only when both the method and the listener have been set by bind.
            viewHolder.method?.also { viewHolder.listener?.onMethodChosen(it) }
        }
    }

    /**
     * The caller implements this to receive the payment method picked from the list.
     */
    interface OnMethodChosenListener
    {
        fun onMethodChosen(method: PaymentMethod)
    }
}
