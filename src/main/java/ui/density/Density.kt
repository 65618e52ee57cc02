package ui.density

import android.content.Context

/**
 * Creates a [Density] from the display density and font scale of the given [context].
 */
fun density(context: Context): Density {
    val displayMetrics = context.resources.displayMetrics
    // density is pixels per dp, so 2.0 makes 10dp span 20px; fontScale multiplies text sizes.
    return DensityFactory.create(
        density = displayMetrics.density,
        fontScale = context.resources.configuration.fontScale
    )
}
