package app.profile

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alvira.datingapp.storage.model.ViewSettings
import com.hitperformance.whatsflirt.R.id as ViewIds
import com.alvira.datingapp.widgets.NetworkImage

/**
 * User profile card's view helper class with photo and name only
 */
class CompactUserCardHolder(context: Context, viewSettings: ViewSettings, rootView: View, showActions: Boolean)
  : UserCardHolder(context, viewSettings, rootView,
                    rootView.findViewById<NetworkImage>(ViewIds.compact_card_photo),
                    rootView.findViewById<TextView>(ViewIds.compact_card_name),
                    null, null, null, null,
                    rootView.findViewById<ConstraintLayout>(ViewIds.compact_card_frame),
                    rootView.findViewById<TextView>(ViewIds.compact_card_first_divider),
                    null, showActions)
