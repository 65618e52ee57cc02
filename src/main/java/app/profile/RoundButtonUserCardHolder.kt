/*
 * Connects the round_card layout's photo, texts, online indicator, like and message buttons, frame
 * and both dividers to UserCardHolder, which owns all click handling and binding.
 */
package app.profile

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alvira.datingapp.storage.model.ViewSettings
import com.hitperformance.whatsflirt.R.id as ViewIds
import com.alvira.datingapp.widgets.NetworkImage
import com.alvira.datingapp.widgets.RoundActionButton

/**
 * Arguments are positional, so the lookups must stay in the order of UserCardHolder's constructor
 * parameters; the last lookup takes its type from the View? parameter, and showActions decides
 * whether the round buttons appear.
 */
class RoundButtonUserCardHolder(context: Context, viewSettings: ViewSettings, rootView:View, showActions: Boolean)
    : UserCardHolder(context, viewSettings, rootView,
        rootView.findViewById<NetworkImage>(ViewIds.round_card_photo),
        rootView.findViewById<TextView>(ViewIds.round_card_name),
        rootView.findViewById<TextView>(ViewIds.round_card_location),
        rootView.findViewById<ImageView>(ViewIds.round_card_online),
        rootView.findViewById<RoundActionButton>(ViewIds.round_card_like),
        rootView.findViewById<RoundActionButton>(ViewIds.round_card_message),
        rootView.findViewById<ConstraintLayout>(ViewIds.round_card_frame),
        rootView.findViewById<TextView>(ViewIds.round_card_first_divider),
        rootView.findViewById(ViewIds.round_card_second_divider),
        showActions)
