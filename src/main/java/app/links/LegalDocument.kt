/*
 * Maps each legal or help page to a title string resource and a URL template, and getUrl turns the
 * template into a concrete URL. The app-name placeholder is filled first, then the locale
 * placeholder. With a null context the default app-name placeholder and "sampleapp" are used, and
 * the locale step is skipped.
 */
package app.links

import android.content.Context
import com.hitperformance.whatsflirt.R
import java.util.Locale

enum class LegalDocument(val titleResId: Int, private val url: String) {
    FORGET_PASSWORD(R.string.forget_password, "https://www.%APP_NAME%.example/forgot-password/nativeApp"),
    GUIDELINES(R.string.guidelines, "https://www.%APP_NAME%.example/help/guidelines/nativeApp"),
    FAQ(R.string.faq, "https://www.%APP_NAME%.example/help/faq/nativeApp"),
    ABOUT(R.string.about, "https://www.%APP_NAME%.example/static/imprint/nativeApp"),
    TERMS_OF_SERVICE(
        R.string.terms_of_service,
        "https://www.%APP_NAME%.example/static/terms/nativeApp"
    ),
    PRIVACY_POLICY(
        R.string.privacy_policy,
        "https://www.%APP_NAME%.example/static/privacy/nativeApp"
    ),
    DELETE_USER(R.string.delete_account, "https://www.%APP_NAME%.example/delete-account/nativeApp"),
    ;

    fun getUrl(context: Context?): String {
        var url: String = url
        // Both placeholders are used as regex patterns, so any regex metacharacters in the
        // resource strings take effect.
        val appNamePlaceholder: String = context?.getString(R.string.placeholder_app_name) ?: "%APP_NAME%"
        if (url.contains(appNamePlaceholder)) {
            // Lowercased with the device locale, so an app name of "SampleApp" gives "sampleapp".
            val appName: String = context?.getString(R.string.app_name)?.lowercase(Locale.getDefault()) ?: "sampleapp"
            url = Regex(
                pattern = appNamePlaceholder
            ).replace(input = url, replacement = appName)
        }
        context?.getString(R.string.placeholder_locale)?.let { placeholderLocale ->
            if (url.contains(placeholderLocale)) {
                var lang = Locale.getDefault().language.lowercase(Locale.getDefault())

                // only the language part is used, German variants collapse to German
                if (lang.isGerman()) {
                    lang = Locale.GERMAN.language.lowercase(Locale.getDefault())
                }

                // Only "de" and "en" are kept, so any other language, such as "fr", is replaced
                // with "en".
                val engLang = Locale.ENGLISH.language.lowercase(Locale.getDefault())
                url = Regex(
                    pattern = placeholderLocale
                ).replace(input = url, replacement = if (lang.langIsValid()) lang else engLang)
            }
        }
        return url
    }

    /**
     * Matches exactly three two-letter codes, which getUrl then maps to "de".
     */
    private fun String.isGerman(): Boolean {
        val deLang = "de"
        val swissLang = "ch"
        val austriaLang = "at"
        return this == deLang
                || this == swissLang
                || this == austriaLang
    }
    private fun String.langIsValid() =
        this == "de"
                || this == "en"
}
