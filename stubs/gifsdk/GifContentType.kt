// Stand-in for the Giphy SDK (com.giphy.sdk:ui, GPHContentType), which is not served here.
package gifsdk

/** Kind of content shown by the picker; the stand-in picks GIFs only. */
enum class GifContentType {
    gif
}
