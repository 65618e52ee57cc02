// Stand-in for the Giphy SDK picker (com.giphy.sdk:ui, GiphyDialogFragment + GifSelectionListener),
// which is not served here: a small dialog that searches Giphy's public API (trending at first)
// with the key given to GifSdk.configure and hands back the GIF the user taps.
package gifdialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.giphy.sdk.core.models.Media
import com.google.gson.JsonParser
import gifsdk.GifContentType
import gifsdk.GifSdk
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class GifDialogFragment : DialogFragment() {

    interface GifSelectionListener {
        fun onGifSelected(media: Media, searchTerm: String?, selectedContentType: GifContentType)
        fun onSearchTerm(term: String)
        fun onDismissed(selectedContentType: GifContentType)
    }

    private class Result(val media: Media, val previewUrl: String)

    private var listener: GifSelectionListener? = null
    private var searchTerm: String? = null
    private val results = ArrayList<Result>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var adapter: ResultAdapter? = null

    fun setListener(listener: GifSelectionListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val padding = (8 * context.resources.displayMetrics.density).toInt()
        val search = EditText(context).apply {
            hint = "GIPHY"
            setSingleLine()
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            setOnEditorActionListener { view, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                    val term = view.text.toString().trim()
                    searchTerm = term
                    listener?.onSearchTerm(term)
                    load(term)
                    true
                } else false
            }
        }
        val grid = RecyclerView(context).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = ResultAdapter().also { this@GifDialogFragment.adapter = it }
        }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(search, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(grid, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (360 * context.resources.displayMetrics.density).toInt()))
        }
        load(null)
        return AlertDialog.Builder(context).setView(root).create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismissed(GifContentType.gif)
    }

    /** Giphy trending GIFs ([term] empty) or the GIFs found for [term]. */
    private fun load(term: String?) {
        val url = HttpUrl.parse("https://api.giphy.com/v1/gifs/" + if (term.isNullOrEmpty()) "trending" else "search")!!
            .newBuilder()
            .addQueryParameter("api_key", GifSdk.apiKey)
            .addQueryParameter("limit", "30")
            .apply { if (!term.isNullOrEmpty()) addQueryParameter("q", term) }
            .build()
        client.newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { show(emptyList()) }
            }

            override fun onResponse(call: Call, response: Response) {
                val found = ArrayList<Result>()
                response.use {
                    val body = it.body()?.string()
                    if (it.isSuccessful && body != null) {
                        try {
                            JsonParser.parseString(body).asJsonObject.getAsJsonArray("data")?.forEach { element ->
                                val gif = element.asJsonObject
                                val id = gif.get("id")?.asString
                                val preview = gif.getAsJsonObject("images")?.getAsJsonObject("fixed_width_small")?.get("url")?.asString
                                    ?: "https://media.giphy.com/media/$id/200w.gif"
                                found.add(Result(Media(id, gif.get("slug")?.asString), preview))
                            }
                        } catch (e: RuntimeException) {
                            found.clear()
                        }
                    }
                }
                mainHandler.post { show(found) }
            }
        })
    }

    private fun show(found: List<Result>) {
        results.clear()
        results.addAll(found)
        adapter?.notifyDataSetChanged()
    }

    private fun select(result: Result) {
        listener?.onGifSelected(result.media, searchTerm, GifContentType.gif)
        dismissAllowingStateLoss()
    }

    private inner class ResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val size = parent.resources.displayMetrics.density * 96
            val image = ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size.toInt())
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val result = results[position]
            val image = holder.itemView as ImageView
            Glide.with(image).load(result.previewUrl).into(image)
            image.setOnClickListener(View.OnClickListener { select(result) })
        }

        override fun getItemCount(): Int = results.size
    }

    companion object {
        private val client = OkHttpClient()

        fun newInstance(): GifDialogFragment = GifDialogFragment()
    }
}
