package theme

import android.content.Context
import com.google.android.material.color.MaterialColors

/** Colour of a theme attribute of the context's theme, or the default when the theme lacks it. */
object ThemeColors {
    fun resolveColor(context: Context, attr: Int, defaultColor: Int): Int {
        return MaterialColors.getColor(context, attr, defaultColor)
    }
}
