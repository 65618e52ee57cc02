/*
 * When a list of shop items loads, this shows a dialog with no title and a three-column grid of
 * the items. Picking an item passes it to the GifListener and closes the dialog. An empty list
 * shows nothing.
 */
package app.dialogs

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.view.Window
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.profile.GifListener
import app.model.ShopItem
import app.relations.ResultCallback
import app.shop.ShopItemAdapter
import com.hitperformance.whatsflirt.R

internal class ChooserDialogCallback(private val context: Context, private val listener: GifListener) : ResultCallback<List<ShopItem>>() {
    override fun onLoaded(data: List<ShopItem>) {
        if (data.isNotEmpty()) {
            val dialog = Dialog(context).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(R.layout.dialog_choose)
                setCanceledOnTouchOutside(true)
            }
            (dialog.findViewById(R.id.dlg_choose_listView) as RecyclerView).apply {
                // The qualified context is needed here because, inside apply, a plain context
                // would resolve to the RecyclerView's own context property.
                layoutManager = GridLayoutManager(this@ChooserDialogCallback.context, 3)
                adapter = ShopItemAdapter(this@ChooserDialogCallback.context, data, object : ShopItemAdapter.ItemSelectListener {
                    override fun onItemSelected(item: ShopItem) {
                        listener.onGifSelected(item)
                        // The listener runs before the dismiss, so the choice is delivered while
                        // the dialog is still open.
                        dialog.dismiss()
                    }
                })
            }
            // This is set after the content view and before show, so the dialog fills the screen
            // width and its height wraps the grid. If there is no window, the default size stays.
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.show()
        }
    }
}
