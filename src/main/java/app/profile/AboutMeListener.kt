package app.profile

import app.model.ProfileDetails

/**
 * Change of the about-me section ([ProfileAboutSectionController] reports [onAboutChanged]):
 * an edit screen only notes the change ([onProfileChanged]), the inline profile tab saves it
 * ([onProfileSaved]).
 */
interface AboutMeListener {
    fun onProfileChanged(profileDetails: ProfileDetails) {}

    fun onProfileSaved(profile: ProfileDetails) {}

    fun onAboutChanged(details: ProfileDetails) {
        onProfileChanged(details)
        onProfileSaved(details)
    }
}
