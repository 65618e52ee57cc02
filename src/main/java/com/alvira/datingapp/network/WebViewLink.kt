/*
 * Maps each in-app web page to a title string resource and a URL template, and turns that template
 * into the final address. getUrl first replaces the app-name placeholder with the lowercased app
 * name. Then, only when a context is given, it replaces a locale placeholder with a language code
 * limited to German or English.
 */
package com.alvira.datingapp.network

import android.content.Context
import com.hitperformance.whatsflirt.R
import java.util.Locale

enum class WebViewLink(val titleResId: Int, private val url: String)
{

    FORGET_PASSWORD(R.string.forget_password, "https://www.%APP_NAME%.com/forgot-password/nativeApp"),
    GUIDELINES(R.string.guidelines, "https://www.%APP_NAME%.com/help/guidelines/nativeApp"),
    FAQ(R.string.faq, "https://www.%APP_NAME%.com/help/faq/nativeApp"),
    ABOUT(R.string.about, "https://www.%APP_NAME%.com/static/imprint/nativeApp"),
    TERMS_OF_SERVICE(R.string.terms_of_service, "https://www.%APP_NAME%.com/static/terms/nativeApp"),
    PRIVACY_POLICY(R.string.privacy_policy, "https://www.%APP_NAME%.com/static/privacy/nativeApp"),
    DELETE_USER(R.string.delete_user, "https://www.%APP_NAME%.com/delete-account/nativeApp");

    fun getUrl(context: Context?): String
    {
        var url = this.url

        // With a context, the placeholder text comes from a resource; if it differs from the
        // templates' %APP_NAME%, the URL is returned without that replacement.
        val appName = context?.getString(R.string.placeholder_app_name) ?: "%APP_NAME%"
        if(url.contains(appName))
        {
            val replacer = Regex(appName)
            // Without a context, %APP_NAME% is still matched and is replaced by the fixed fallback
            // name.
            val appNameSmall = context?.getString(R.string.app_name)?.toLowerCase() ?: "mydates"
            url = replacer.replace(url, appNameSmall)
        }

        // Dynamic user language
        if(context != null)
        {
            val langPlaceholder = context.getString(R.string.placeholder_locale)
            if (url.contains(langPlaceholder))
            {
                // Assign user language
                var lang = Locale.getDefault().language.toLowerCase()
                // "ch" and "at" are folded into "de", so those users get the German page.
                if (isGerman(lang)) {
                    lang = Locale.GERMAN.language.toLowerCase()
                }

                val replacer = Regex(langPlaceholder)

                // Any other language falls back to English, for example "fr" gives "en".
                url = replacer.replace(url, if (langIsValid(lang)) lang else Locale.ENGLISH.language.toLowerCase())
            }
        }

        return url
    }

    /**
     * Checks if a (region) language is German
     * @param lang user language
     * @return true if German
     */
    private fun isGerman(lang: String): Boolean
    {
        return lang == "de" || lang == "ch" || lang == "at"
    }

    /**
     * Checks if the language is valid.
     *
     * @param lang user language
     * @return true if valid
     */
    private fun langIsValid(lang: String): Boolean
    {
        return lang == "de" || lang == "en"
    }

}
