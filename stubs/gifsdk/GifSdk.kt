// Stand-in for the Giphy SDK (com.giphy.sdk:ui, Giphy.configure), which is not served here.
package gifsdk

import android.content.Context

/** Keeps the Giphy API key given by the app; the stand-in picker offers local GIFs and needs none. */
object GifSdk {
    var apiKey: String = ""
        private set

    fun configure(context: Context, apiKey: String) {
        this.apiKey = apiKey
    }
}
