package app.model

import android.content.Context
import android.text.TextUtils
import app.social.SportType
import com.hitperformance.whatsflirt.R
import com.alvira.datingapp.storage.model.FootballMatch
import com.google.gson.annotations.SerializedName as c_2

class BonusOffer {
    @c_2("iscoinbonusstatus")
    var status: SportType = SportType.UNKNOWN

    @c_2("bonusPercent")
    var bonusPercent: Int = 0
        private set

    @c_2("bonusSecsLeft")
    var bonusSecsLeft: Int = 0
        private set

    @c_2("registeredTime")
    val registeredTime: Long = -1

    @c_2("image")
    val imageUrl: String = ""

    @c_2("title")
    private var title: String? = ""
    @c_2("text1")
    private var text1: String? = ""
    @c_2("text2")
    private var text2: String? = ""
    @c_2("text3")
    private var text3: String? = ""

    @c_2("skus")
    var skus = arrayListOf<String>()
        private set

    @c_2("isDoi")
    var isDoi = false
        private set

    @c_2("hasEmail")
    var hasEmail = false
        private set

    val bonusType: FootballMatch?
        get() {
            return null
        }

    // Without text from the server, the status's resource text is used with the bonus percentage filled in
    fun getText1(context: Context): String {
        if (TextUtils.isEmpty(text1)) {
            if (status.text1 > 0) {
                text1 = context.getString(status.text1).replace(
                    context.getString(R.string.placeholder_bonus), "$bonusPercent%"
                );
            }
        }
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
            if (status.title > 0) {
                title = context.getString(status.title).replace(
                    context.getString(R.string.placeholder_bonus), "$bonusPercent%"
                );
            }
        }
        return title ?: ""
    }
}
