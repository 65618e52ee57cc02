/*
 * Wires the minimal_card layout into UserCardHolder with only the photo, name, frame and first
 * divider.
 */
package app.profile

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alvira.datingapp.storage.model.ViewSettings
import com.hitperformance.whatsflirt.R.id as ViewIds
import com.alvira.datingapp.widgets.NetworkImage

/**
 * Nulls fill the location, online, like and message slots and the second divider, so the base
 * class's safe calls skip them and showActions has no buttons to show.
 */
class MinimalUserCardHolder(context: Context, viewSettings: ViewSettings, rootView: View, showActions: Boolean)
  : UserCardHolder(context, viewSettings, rootView,
                rootView.findViewById<NetworkImage>(ViewIds.minimal_card_photo),
                rootView.findViewById<TextView>(ViewIds.minimal_card_name),
                null, null, null, null,
                rootView.findViewById<ConstraintLayout>(ViewIds.minimal_card_frame),
                rootView.findViewById<TextView>(ViewIds.minimal_card_first_divider),
                null, showActions)
