/*
 * Applies the user's ViewSettings to activities and builds theme-dependent UI pieces.
 * getThemeResource maps the dark flag, one of the clear, colored or gradient flags, cornerStyle
 * and hasShadow to a style. applyTheme sets that style on an activity and, for most combinations,
 * also sets a transparent status bar and a coloured window background. buildAgeRangeText reads the
 * same settings from AppContainer to pick the base text colour, then shows both ages in bold
 * primary colour. captureView renders a view offscreen into a bitmap.
 */
package app.dialogs

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import app.state.AppContainer
import com.alvira.datingapp.storage.model.ViewSettings
import com.alvira.datingapp.views.SplashActivity
import com.hitperformance.whatsflirt.R

object ThemeHelper {

    /**
     * Measures the view, sizes a bitmap to the measured dimensions, lays the view out at the
     * origin and draws it onto the bitmap. ARGB_8888 uses 4 bytes per pixel, so a 100 by 50 view
     * takes 20,000 bytes. A measured width or height of zero makes Bitmap.createBitmap throw.
     */
    fun captureView(v: View): Bitmap {
        v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val bitmap = Bitmap.createBitmap(v.measuredWidth, v.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Layout must run before draw so the view and its children get bounds; measure alone only
        // records the measured sizes.
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        v.draw(canvas)

        return bitmap
    }

    /**
     * Branches are tried top to bottom and the first match wins. Dark rows come before light ones,
     * and clear is tested before colored, which is tested before gradient, when several style
     * flags are set. Within each group the shadow rows come first, because the rows without
     * hasShadow also match when it is true.
     */
    fun getThemeResource(settings: ViewSettings): Int {
        return when {
            settings.isDarkTheme && settings.isClearTheme && settings.cornerStyle == 0 && settings.hasShadow -> R.style.Dark_Clear_Shadow
            settings.isDarkTheme && settings.isClearTheme && settings.cornerStyle == 1 && settings.hasShadow -> R.style.Dark_Clear_Round_Small_Shadow
            settings.isDarkTheme && settings.isClearTheme && settings.cornerStyle == 2 && settings.hasShadow -> R.style.Dark_Clear_Round_Middle_Shadow
            settings.isDarkTheme && settings.isClearTheme && settings.cornerStyle == 3 && settings.hasShadow -> R.style.Dark_Clear_Round_Strong_Shadow
            settings.isDarkTheme && settings.isClearTheme && settings.cornerStyle == 0 -> R.style.Dark_Clear
            settings.isDarkTheme && settings.isClearTheme && settings.cornerStyle == 1 -> R.style.Dark_Clear_Round_Small
            settings.isDarkTheme && settings.isClearTheme && settings.cornerStyle == 2 -> R.style.Dark_Clear_Round_Middle
            settings.isDarkTheme && settings.isClearTheme && settings.cornerStyle == 3 -> R.style.Dark_Clear_Round_Strong

            // For example, dark plus colored with cornerStyle 2 and no shadow skips every clear
            // row and every colored shadow row, then lands on Dark_Colored_Round_Middle.
            settings.isDarkTheme && settings.isColoredTheme && settings.cornerStyle == 0 && settings.hasShadow -> R.style.Dark_Colored_Shadow
            settings.isDarkTheme && settings.isColoredTheme && settings.cornerStyle == 1 && settings.hasShadow -> R.style.Dark_Colored_Round_Small_Shadow
            settings.isDarkTheme && settings.isColoredTheme && settings.cornerStyle == 2 && settings.hasShadow -> R.style.Dark_Colored_Round_Middle_Shadow
            settings.isDarkTheme && settings.isColoredTheme && settings.cornerStyle == 3 && settings.hasShadow -> R.style.Dark_Colored_Round_Strong_Shadow
            settings.isDarkTheme && settings.isColoredTheme && settings.cornerStyle == 0 -> R.style.Dark_Colored
            settings.isDarkTheme && settings.isColoredTheme && settings.cornerStyle == 1 -> R.style.Dark_Colored_Round_Small
            settings.isDarkTheme && settings.isColoredTheme && settings.cornerStyle == 2 -> R.style.Dark_Colored_Round_Middle
            settings.isDarkTheme && settings.isColoredTheme && settings.cornerStyle == 3 -> R.style.Dark_Colored_Round_Strong

            settings.isDarkTheme && settings.isGradientTheme && settings.cornerStyle == 0 && settings.hasShadow -> R.style.Dark_Gradient_Shadow
            settings.isDarkTheme && settings.isGradientTheme && settings.cornerStyle == 1 && settings.hasShadow -> R.style.Dark_Gradient_Round_Small_Shadow
            settings.isDarkTheme && settings.isGradientTheme && settings.cornerStyle == 2 && settings.hasShadow -> R.style.Dark_Gradient_Round_Middle_Shadow
            settings.isDarkTheme && settings.isGradientTheme && settings.cornerStyle == 3 && settings.hasShadow -> R.style.Dark_Gradient_Round_Strong_Shadow
            settings.isDarkTheme && settings.isGradientTheme && settings.cornerStyle == 0 -> R.style.Dark_Gradient
            settings.isDarkTheme && settings.isGradientTheme && settings.cornerStyle == 1 -> R.style.Dark_Gradient_Round_Small
            settings.isDarkTheme && settings.isGradientTheme && settings.cornerStyle == 2 -> R.style.Dark_Gradient_Round_Middle
            settings.isDarkTheme && settings.isGradientTheme && settings.cornerStyle == 3 -> R.style.Dark_Gradient_Round_Strong

            // Light rows are reached when isDarkTheme is false, or when it is true but none of the
            // three style flags is set. In that second case none of these rows match either, so it
            // ends at DefaultTheme, as does any cornerStyle outside 0 to 3.
            settings.isClearTheme && settings.cornerStyle == 0 && settings.hasShadow -> R.style.Clear_Shadow
            settings.isClearTheme && settings.cornerStyle == 1 && settings.hasShadow -> R.style.Clear_Round_Small_Shadow
            settings.isClearTheme && settings.cornerStyle == 2 && settings.hasShadow -> R.style.Clear_Round_Middle_Shadow
            settings.isClearTheme && settings.cornerStyle == 3 && settings.hasShadow -> R.style.Clear_Round_Strong_Shadow
            settings.isClearTheme && settings.cornerStyle == 0 -> R.style.Clear
            settings.isClearTheme && settings.cornerStyle == 1 -> R.style.Clear_Round_Small
            settings.isClearTheme && settings.cornerStyle == 2 -> R.style.Clear_Round_Middle
            settings.isClearTheme && settings.cornerStyle == 3 -> R.style.Clear_Round_Strong

            settings.isColoredTheme && settings.cornerStyle == 0 && settings.hasShadow -> R.style.Colored_Shadow
            settings.isColoredTheme && settings.cornerStyle == 1 && settings.hasShadow -> R.style.Colored_Round_Small_Shadow
            settings.isColoredTheme && settings.cornerStyle == 2 && settings.hasShadow -> R.style.Colored_Round_Middle_Shadow
            settings.isColoredTheme && settings.cornerStyle == 3 && settings.hasShadow -> R.style.Colored_Round_Strong_Shadow
            settings.isColoredTheme && settings.cornerStyle == 0 -> R.style.Colored
            settings.isColoredTheme && settings.cornerStyle == 1 -> R.style.Colored_Round_Small
            settings.isColoredTheme && settings.cornerStyle == 2 -> R.style.Colored_Round_Middle
            settings.isColoredTheme && settings.cornerStyle == 3 -> R.style.Colored_Round_Strong

            settings.isGradientTheme && settings.cornerStyle == 0 && settings.hasShadow -> R.style.Gradient_Shadow
            settings.isGradientTheme && settings.cornerStyle == 1 && settings.hasShadow -> R.style.Gradient_Round_Small_Shadow
            settings.isGradientTheme && settings.cornerStyle == 2 && settings.hasShadow -> R.style.Gradient_Round_Middle_Shadow
            settings.isGradientTheme && settings.cornerStyle == 3 && settings.hasShadow -> R.style.Gradient_Round_Strong_Shadow
            settings.isGradientTheme && settings.cornerStyle == 0 -> R.style.Gradient
            settings.isGradientTheme && settings.cornerStyle == 1 -> R.style.Gradient_Round_Small
            settings.isGradientTheme && settings.cornerStyle == 2 -> R.style.Gradient_Round_Middle
            settings.isGradientTheme && settings.cornerStyle == 3 -> R.style.Gradient_Round_Strong

            else -> R.style.DefaultTheme
        }
    }

    fun buildAgeRangeText(context: Context, fromAge: Int, toAge: Int): SpannableStringBuilder {
        // The base text colour follows the dark-theme setting: light text on a dark theme, dark
        // text otherwise.
        val textColor = ContextCompat.getColor(
            context,
            if (AppContainer.get(context).settings().isDarkTheme) R.color.text_light else R.color.text_dark
        )
        // Each range needs its own span objects, because setting an already attached span on the
        // same Spannable moves it instead of adding a second one.
        val primaryForegroundSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.primary))
        val primaryForegroundSpan2 = ForegroundColorSpan(ContextCompat.getColor(context, R.color.primary))
        val textForegroundSpan = ForegroundColorSpan(textColor)
        val boldSpan = StyleSpan(Typeface.BOLD)
        val boldSpan2 = StyleSpan(Typeface.BOLD)

        val fromPlaceholder = context.resources.getString(R.string.placeholder_from_age)
        val toPlaceholder = context.resources.getString(R.string.placeholder_to_age)
        val stringFrom = context.resources.getString(R.string.filter_age_title)

        // The from-age range is measured in the template. The digits replace the placeholder at
        // start, so with fromAge 18 they occupy start to start + 2.
        var start = stringFrom.indexOf(fromPlaceholder)
        var end = start + fromAge.toString().length
        val filterAgeTitle1 = stringFrom.replace(fromPlaceholder, fromAge.toString())

        // The to-placeholder is located after the first substitution, so its index already
        // reflects the length change from replacing the from-placeholder.
        var start2 = filterAgeTitle1.indexOf(toPlaceholder)
        var end2 = start2 + toAge.toString().length
        val filterAgeTitle2 = filterAgeTitle1.replace(toPlaceholder, toAge.toString())

        val spannable = SpannableStringBuilder(filterAgeTitle2)
        // The base colour spans the whole string; the primary colour and bold spans then cover
        // only the two age ranges.
        spannable.setSpan(
            textForegroundSpan,
            0,
            filterAgeTitle2.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            primaryForegroundSpan,
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            boldSpan,
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            primaryForegroundSpan2,
            start2,
            end2,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            boldSpan2,
            start2,
            end2,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannable
    }

    /**
     * Call this before the activity inflates its views, since setTheme affects only what is
     * created afterwards.
     */
    fun applyTheme(activity: Activity) {
        val settings = AppContainer.get(activity).settings()
        activity.setTheme(getThemeResource(settings))
        // Colored themes stop after setTheme, except on SplashActivity when the status bar is not
        // transparent. Every other theme, plus that splash case, goes on to restyle the window.
        if (settings.isColoredTheme && (settings.isStatusBarTransparent || activity !is SplashActivity)) {
            return
        }

        val window = activity.window
        // SplashActivity gets background_colored and any other activity gets
        // background_colored_toolbar; the !! turns a missing drawable into a NullPointerException.
        val backgroundDrawable = ContextCompat.getDrawable(
            activity,
            when (activity) {
                is SplashActivity -> R.drawable.background_colored
                else -> R.drawable.background_colored_toolbar
            }
        )!!

        // The flag is set first because the window paints the status bar colour only while it
        // draws system bar backgrounds. The transparent bar then lets the window background
        // drawable show behind it.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(activity, android.R.color.transparent)
        window.setBackgroundDrawable(backgroundDrawable)
    }
}
