/*
 * Drives the profile's "About me" panel: the constructor labels one row per ProfileAttribute, and
 * bind later stores a User and fills every row with that user's values. When editable, tapping a
 * row opens ProfileEditDialog with the attribute's current keys. The nested listener writes the
 * chosen keys back, redraws that row and passes the changed details to the optional
 * AboutMeListener. Taps before bind do nothing.
 */
package app.profile

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.fragments.InputListener
import app.fragments.ProfileEditDialog
import app.model.ProfileDetails
import app.model.User
import com.hitperformance.whatsflirt.R.id as ViewIds
import com.alvira.datingapp.views.ChatActivity
import com.google.android.material.button.MaterialButton
import com.hitperformance.whatsflirt.R
import app.social.ProfileAttribute

class ProfileAboutSectionController(private val context: Context, private val rootView: View, private var editable: Boolean,
                                    val listener: AboutMeListener?) {

  private var currentUser: User? = null

  init {
    // Init UI element for each "About me" section
    ProfileAttribute.values().forEach { bindRow(it) }
  }

  /**
   * The when has no else branch, so a new ProfileAttribute value needs a row mapping here before
   * it compiles.
   */
  private fun findRowView(type: ProfileAttribute): View = when (type) {
    ProfileAttribute.GENDER -> rootView.findViewById(ViewIds.lyt_prof_abt_profile_gender)
    ProfileAttribute.LANGUAGES -> rootView.findViewById(ViewIds.lyt_prof_abt_profile_languages)
    ProfileAttribute.OCCUPATION -> rootView.findViewById(ViewIds.lyt_prof_abt_profile_occupation)
    ProfileAttribute.QUALIFICATION -> rootView.findViewById(ViewIds.lyt_prof_abt_profile_qualification)
    ProfileAttribute.ALCOHOL -> rootView.findViewById(ViewIds.lyt_prof_abt_profile_alcohol)
    ProfileAttribute.SMOKING -> rootView.findViewById(ViewIds.lyt_prof_abt_profile_smoking)
    ProfileAttribute.CHILDREN -> rootView.findViewById(ViewIds.lyt_prof_abt_profile_children)
    ProfileAttribute.FIGURE -> rootView.findViewById(ViewIds.lyt_prof_abt_profile_figure)
    ProfileAttribute.HEIGHT -> rootView.findViewById(ViewIds.lyt_prof_abt_profile_height)
    ProfileAttribute.INTERESTS -> rootView.findViewById(ViewIds.lyt_prof_abt_profile_interest)
  }

  // Init UI elements, texts for given "About me" section
  private fun bindRow(type: ProfileAttribute) {
    val itemView = findRowView(type)
    val rowIcon = itemView.findViewById<ImageView>(R.id.itm_prfle_abt_image)
    val rowHeadline = itemView.findViewById<TextView>(R.id.itm_prfle_abt_headline)
    val rowDetails = itemView.findViewById<TextView>(R.id.itm_prfle_abt_text)

    rowIcon.setImageResource(type.iconResId)
    rowHeadline.text = type.getTitle(context)
    rowDetails.text = context.getString(R.string.no_specification)

    // editable is read only here, at construction; read-only rows get no click listener and their
    // edit icon is hidden.
    if (editable) {
      itemView.setOnClickListener { onRowClick(type, it) }
    }
    else {
      itemView.findViewById<ImageView>(ViewIds.about_row_edit_icon).visibility = View.GONE
    }
  }

  private fun onRowClick(type: ProfileAttribute, view: View) {
    // With no bound user, or a user without a profile, the tap is ignored.
    val profile = currentUser?.profile
    profile?.let {
      ProfileEditDialog(context, type, type.getKeysFromProfile(it), ProfileAboutSelectionListener(it, this)).show()
    }
  }

  /**
   * Edits the ProfileDetails taken from the bound user at click time, the same object refreshRow
   * reads when the user has not changed since.
   */
  class ProfileAboutSelectionListener(private val details: ProfileDetails, private val controller: ProfileAboutSectionController): InputListener {

    override fun onSelectionChanged(type: ProfileAttribute, selectedKeys: ArrayList<String>) {
      // Keys are stored before the row is redrawn and before the listener is called, so both see
      // the new values.
      type.setToProfile(details, selectedKeys)
      controller.refreshRow(type)
      controller.listener?.onAboutChanged(details)
    }

    override fun onInputConfirmed(firstInput: String, secondInput: String) {
    }
  }

  // Set "About me" section row texts according to bound User's data
  private fun refreshRow(type: ProfileAttribute) {
    val profile = currentUser?.profile ?: return

    val itemView = findRowView(type)
    val rowDetails = itemView.findViewById<TextView>(ViewIds.about_row_text)

    // Example: values "English" and "French" show as "English, French"; an empty list joins to a
    // blank string and the row falls back to the no_specification text.
    val displayText = type.getValuesFromProfile(context, profile).joinToString(", ")
    rowDetails.text = if (displayText.isBlank()) context.getString(R.string.no_specification) else displayText
  }

  private fun onChatClick(user: User, view: View) {
    ChatActivity.start(context, user)
  }

  // Bind "About me" section with given User data
  fun bind(user: User, isOwnProfile: Boolean) {
    currentUser = user

    ProfileAttribute.values().forEach { refreshRow(it) }

    if (!isOwnProfile) {
      rootView.findViewById<MaterialButton>(ViewIds.about_chat_button)
          .setOnClickListener { onChatClick(user, it) }

    }

    // Visibility is reset on every bind, so rebinding from another user's profile to the own one
    // hides the chat button again.
    rootView.findViewById<MaterialButton>(ViewIds.about_chat_button).visibility = if (isOwnProfile) View.GONE else View.VISIBLE
  }


}
