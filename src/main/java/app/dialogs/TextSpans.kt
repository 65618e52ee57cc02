/*
 * Builds styled text for the UI. buildTermsText puts the localized link labels into a sentence and
 * makes them clickable, opening the matching legal document in WebViewActivity. highlightCoins
 * moves the coin amount onto its own line in larger primary-coloured text. joinWithSeparator
 * combines a name and a city according to ViewSettings flags.
 */
package app.dialogs

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.alvira.datingapp.storage.model.ViewSettings
import app.links.LegalDocument
import com.alvira.datingapp.views.WebViewActivity
import com.hitperformance.whatsflirt.R
import kotlin.math.max
import kotlin.math.min

object TextSpans {

    fun buildTermsText(context: Context): SpannableString {
        val fullText = context.getString(R.string.confirm_read_terms)
        val termsOfService = context.getString(R.string.terms_of_service)
        val privacyPolicy = context.getString(R.string.privacy_policy)

        // Placeholders are replaced before any indexes are taken, so span offsets refer to the
        // final text.
        val text = fullText
            .replace(":linkTerms", termsOfService)
            .replace(":linkPrivacy", privacyPolicy)

        val spannable = SpannableString(text)

        // Terms of service link
        val termsOfServiceIndex = text.indexOf(termsOfService)
        // Each span covers the first occurrence of its label in the substituted text.
        spannable.setSpan(
            TermsSpan(context),
            termsOfServiceIndex,
            termsOfServiceIndex + termsOfService.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Privacy policy link
        val privacyPolicyIndex = text.indexOf(privacyPolicy)
        spannable.setSpan(
            PrivacySpan(context),
            privacyPolicyIndex,
            privacyPolicyIndex + privacyPolicy.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannable
    }

    fun highlightCoins(context: Context, text: String): SpannableString {
        // The highlight starts two characters before the first % (clamped to 0). It ends six
        // characters after the start of coins, which is the word plus one following character,
        // clamped to the text length.
        var start = text.indexOf("%")
        start = max(0, start - 2)
        var end = text.indexOf("coins", start, true)
        end = min(text.length, end + 6)

        var spannable = SpannableString(text)

        // If coins is absent, indexOf gives -1 and end becomes 5, so this check skips styling and
        // the plain text is returned.
        if (text.contains("%") && end >= 6) {
            val s1 = text.substring(0, start)
            val s2 = text.substring(start, end)
            val s3 = text.substring(end)

            // For Get 50% more coins today, start is 4 and end is 19, so "50% more coins " sits on
            // its own line. The inserted newline shifts it right by one, hence the range start + 1
            // to end + 1.
            spannable = SpannableString("$s1\n$s2\n\n$s3")
            spannable.setSpan(
                RelativeSizeSpan(1.4f),
                start + 1,
                end + 1,
                0
            )

            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.primary)),
                start + 1,
                end + 1,
                0
            )
        }

        return spannable
    }

    fun joinWithSeparator(settings: ViewSettings, text1: String?, text2: String?): String {
        var result = ""
        // The name is used only if showName is on and it is non-empty. A comma appears only when
        // both parts are present, so A and B give "A, B" while a hidden name gives just B.
        val name = if (settings.showName && !text1.isNullOrEmpty()) text1 else ""
        if (!settings.showCity || text2.isNullOrEmpty()) {
            result = name
        } else {
            result =
                name + (if (name.isNotEmpty()) ", " else "") + text2
        }
        return result
    }

    /**
     * Opens the terms document on click and keeps the inherited link drawing, adding an underline;
     * PrivacySpan below does the same for the privacy policy.
     */
    private class TermsSpan(val context: Context) : ClickableSpan() {
        override fun onClick(textView: View) {
            WebViewActivity.start(context, LegalDocument.TERMS_OF_SERVICE)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = true
        }
    }

    private class PrivacySpan(val context: Context) : ClickableSpan() {
        override fun onClick(textView: View) {
            WebViewActivity.start(context, LegalDocument.PRIVACY_POLICY)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = true
        }
    }

}
