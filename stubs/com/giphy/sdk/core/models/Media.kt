// Stand-in for the Giphy SDK (com.giphy.sdk:ui, Media model), which is not served here.
package com.giphy.sdk.core.models

/** A GIF found on Giphy: its id (media.giphy.com/media/<id>/giphy.gif) and slug. */
class Media(val id: String?, val slug: String?)
