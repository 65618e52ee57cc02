/*
 * Binds the fab_card layout to the shared card logic: each child view is found once by id and
 * handed positionally to UserCardHolder, which then handles all clicks and data binding.
 */
package app.profile

import android.content.Context
import android.view.View
import com.alvira.datingapp.storage.model.ViewSettings
import com.hitperformance.whatsflirt.R.id as ViewIds
import com.alvira.datingapp.widgets.NetworkImage
import com.google.android.material.floatingactionbutton.FloatingActionButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The like and message buttons are FloatingActionButton instances, so UserCardHolder also tints
 * the like button when its liked state changes; the untyped last lookup takes its type from the
 * View? parameter.
 */
class FabUserCardHolder(context: Context, viewSettings: ViewSettings, rootView: View, showActions: Boolean)
  : UserCardHolder(context, viewSettings, rootView,
      rootView.findViewById<NetworkImage>(ViewIds.fab_card_photo),
      rootView.findViewById<TextView>(ViewIds.fab_card_name),
      rootView.findViewById<TextView>(ViewIds.fab_card_location),
      rootView.findViewById<ImageView>(ViewIds.fab_card_online),
      rootView.findViewById<FloatingActionButton>(ViewIds.fab_card_like),
      rootView.findViewById<FloatingActionButton>(ViewIds.fab_card_message),
      rootView.findViewById<ConstraintLayout>(ViewIds.fab_card_frame),
      rootView.findViewById<TextView>(ViewIds.fab_card_first_divider),
      rootView.findViewById(ViewIds.fab_card_second_divider), showActions)
