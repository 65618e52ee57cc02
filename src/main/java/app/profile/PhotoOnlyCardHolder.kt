/*
 * Wires the photo_card layout into UserCardHolder as a card that shows only the photo.
 */
package app.profile

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.alvira.datingapp.storage.model.ViewSettings
import com.hitperformance.whatsflirt.R.id as ViewIds
import com.alvira.datingapp.widgets.NetworkImage

/**
 * All text, indicator and button slots are null, so bind only loads the photo and sets the frame
 * margin and both dividers.
 */
class PhotoOnlyCardHolder(context: Context, viewSettings: ViewSettings, rootView: View, showActions: Boolean) :
    UserCardHolder(context, viewSettings, rootView,
        rootView.findViewById<NetworkImage>(ViewIds.photo_card_photo),
        null, null,
        null, null, null,
        rootView.findViewById<FrameLayout>(ViewIds.photo_card_frame),
        rootView.findViewById<TextView>(ViewIds.photo_card_first_divider),
        rootView.findViewById(ViewIds.photo_card_second_divider), showActions)
