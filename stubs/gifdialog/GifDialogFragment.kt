// Stand-in for the Giphy SDK picker (com.giphy.sdk:ui, GiphyDialogFragment + GifSelectionListener),
// which is not served here (and no outside service may be called): a small dialog that offers the GIFs
// of a small local list, filters them by the words typed into its search box and hands back the one tapped.
package gifdialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.giphy.sdk.core.models.Media
import gifsdk.GifContentType

class GifDialogFragment : DialogFragment() {

    interface GifSelectionListener {
        fun onGifSelected(media: Media, searchTerm: String?, selectedContentType: GifContentType)
        fun onSearchTerm(term: String)
        fun onDismissed(selectedContentType: GifContentType)
    }

    private var listener: GifSelectionListener? = null
    private var searchTerm: String? = null
    /**
     * Starts with every local GIF shown before any search, whereas the Giphy picker starts with
     * trending GIFs from its service.
     */
    private val results = ArrayList<Media>(GIFS)
    private val adapter = ResultAdapter()

    fun setListener(listener: GifSelectionListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val padding = (8 * context.resources.displayMetrics.density).toInt()
        val search = EditText(context).apply {
            hint = "GIPHY"
            setSingleLine()
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    val term = s.toString().trim()
                    searchTerm = term
                    listener?.onSearchTerm(term)
                    filter(term)
                }
            })
        }
        val grid = RecyclerView(context).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = this@GifDialogFragment.adapter
        }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(search, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(grid, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (360 * context.resources.displayMetrics.density).toInt()))
        }
        return AlertDialog.Builder(context).setView(root).create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Always reports the gif type, while the Giphy picker reports whichever content tab was
        // selected, such as stickers or emoji.
        listener?.onDismissed(GifContentType.gif)
    }

    /** The local GIFs whose slug holds every word of [term] (all of them for an empty term). */
    private fun filter(term: String) {
        // Matches words against the slugs of the fixed GIFS list only, whereas the Giphy picker
        // sends the typed text to Giphy's search service.
        val words = term.lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
        results.clear()
        results.addAll(GIFS.filter { gif -> words.all { gif.slug!!.contains(it) } })
        adapter.notifyDataSetChanged()
    }

    private fun select(media: Media) {
        listener?.onGifSelected(media, searchTerm, GifContentType.gif)
        dismissAllowingStateLoss()
    }

    private inner class ResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val size = parent.resources.displayMetrics.density * 96
            val tile = TextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size.toInt())
                gravity = android.view.Gravity.CENTER
            }
            return object : RecyclerView.ViewHolder(tile) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val media = results[position]
            val tile = holder.itemView as TextView
            // A tile shows the slug's words as plain text, not the animated preview the Giphy
            // picker plays.
            tile.text = media.slug!!.substringBeforeLast('-').replace('-', ' ')
            tile.setOnClickListener { select(media) }
        }

        override fun getItemCount(): Int = results.size
    }

    companion object {
        /** The GIFs offered: Giphy ids with their slugs (words, then the id). */
        private val GIFS = listOf(
            Media("3o7abKhOpu0NwenH3O", "hello-wave-3o7abKhOpu0NwenH3O"),
            Media("xT9IgG50Fb7Mi0prBC", "hi-hello-xT9IgG50Fb7Mi0prBC"),
            Media("l0MYt5jPR6QX5pnqM", "love-heart-l0MYt5jPR6QX5pnqM"),
            Media("26BRv0ThflsHCqDrG", "kiss-love-26BRv0ThflsHCqDrG"),
            Media("3oEjI6SIIHBdRxXI40", "funny-laugh-3oEjI6SIIHBdRxXI40"),
            Media("l3q2K5jinAlChoCLS", "happy-dance-l3q2K5jinAlChoCLS"),
            Media("3o6Zt481isNVuQI1l6", "wink-flirt-3o6Zt481isNVuQI1l6"),
            Media("26ufdipQqU2lhNA4g", "thank-you-thanks-26ufdipQqU2lhNA4g"),
            Media("l41lFw057lAJQMwg0", "good-night-sleep-l41lFw057lAJQMwg0"),
            Media("3o7TKSjRrfIPjeiVyM", "coffee-morning-3o7TKSjRrfIPjeiVyM"),
        )

        fun newInstance(): GifDialogFragment = GifDialogFragment()
    }
}
