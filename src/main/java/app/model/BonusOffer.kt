/*
 * A Gson-mapped bonus offer whose title and three texts come from the server or, when those are
 * empty, from the status's string resources with the bonus percentage filled in. Each getter fills
 * its field on first use and keeps it, so later calls return the stored text even if bonusPercent
 * changes afterwards. bonusType always returns null.
 */
package app.model

import android.content.Context
import android.text.TextUtils
import app.social.SportType
import com.hitperformance.whatsflirt.R
import com.alvira.datingapp.storage.model.FootballMatch
import com.google.gson.annotations.SerializedName

class BonusOffer {
    @SerializedName("iscoinbonusstatus")
    var status: SportType = SportType.UNKNOWN

    @SerializedName("bonusPercent")
    var bonusPercent: Int = 0
        private set

    @SerializedName("bonusSecsLeft")
    var bonusSecsLeft: Int = 0
        private set

    /**
     * The -1 default stays when the JSON has no registeredTime; as a val it is set only by Gson.
     */
    @SerializedName("registeredTime")
    val registeredTime: Long = -1

    @SerializedName("image")
    val imageUrl: String = ""

    @SerializedName("title")
    private var title: String? = ""
    @SerializedName("text1")
    private var text1: String? = ""
    @SerializedName("text2")
    private var text2: String? = ""
    @SerializedName("text3")
    private var text3: String? = ""

    @SerializedName("skus")
    var skus = arrayListOf<String>()
        private set

    @SerializedName("isDoi")
    var isDoi = false
        private set

    @SerializedName("hasEmail")
    var hasEmail = false
        private set

    val bonusType: FootballMatch?
        get() {
            return null
        }

    // Without text from the server, the status's resource text is used with the bonus percentage filled in
    fun getText1(context: Context): String {
        if (TextUtils.isEmpty(text1)) {
            // A resource id of zero or less means the status has no text for this slot, and the
            // getter then returns an empty string. For example, with bonusPercent 20 every
            // occurrence of the placeholder string is replaced by "20%".
            if (status.text1 > 0) {
                text1 = context.getString(status.text1).replace(
                    context.getString(R.string.placeholder_bonus), "$bonusPercent%"
                );
            }
        }
        // The field is null only if Gson wrote null into it and no resource text applies; the
        // elvis turns that into an empty string.
        return text1 ?: ""
    }

    fun getText2(context: Context): String {
        if (TextUtils.isEmpty(text2)) {
            if (status.text2 > 0) {
                text2 = context.getString(status.text2).replace(
                    context.getString(R.string.placeholder_bonus), "$bonusPercent%"
                );
            }
        }
        return text2 ?: ""
    }

    fun getText3(context: Context): String {
        if (TextUtils.isEmpty(text3)) {
            if (status.text3 > 0) {
                text3 = context.getString(status.text3).replace(
                    context.getString(R.string.placeholder_bonus), "$bonusPercent%"
                );
            }
        }
        return text3 ?: ""
    }

    fun getTitle(context: Context): String {
        if (TextUtils.isEmpty(title)) {
            // The title follows the same rule as the three texts: server text first, then the
            // status resource with the percentage filled in.
            if (status.title > 0) {
                title = context.getString(status.title).replace(
                    context.getString(R.string.placeholder_bonus), "$bonusPercent%"
                );
            }
        }
        return title ?: ""
    }
}
