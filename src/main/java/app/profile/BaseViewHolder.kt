/*
 * Shared abstract base for RecyclerView view holders in this package.
 */
package app.profile

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
