// Stand-in for the Giphy SDK (com.giphy.sdk:ui, Giphy.configure), which is not served here.
package gifsdk

import android.content.Context

/** Holds the Giphy API key the picker dialog searches with. */
object GifSdk {
    var apiKey: String = ""
        private set

    fun configure(context: Context, apiKey: String) {
        this.apiKey = apiKey
    }
}
