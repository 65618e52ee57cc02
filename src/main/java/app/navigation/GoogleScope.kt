/*
 * Maps Google scope names to the OAuth scope URLs for gender and birthday read access, and
 * parseList reads a comma-separated list of those names.
 */
package app.navigation

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

enum class GoogleScope {
    @SerializedName("genders")
    GENDER,
    @SerializedName("birthdays")
    BIRTHDAY;

    val googleUrl:String get() {
        return when(this)
        {
            GENDER -> "https://www.googleapis.com/auth/user.gender.read"
            BIRTHDAY -> "https://www.googleapis.com/auth/user.birthday.read"
        }
    }

    companion object {

        /**
         * Pieces must match exactly, with no trimming or case folding, so "genders, birthdays"
         * yields only GENDER. Unknown pieces are skipped, and repeated pieces are added again.
         */
        fun parseList(scopelist: String): ArrayList<GoogleScope> {
            val list = ArrayList<GoogleScope>()
            if(!TextUtils.isEmpty(scopelist)) {
                val scopes = scopelist.split(",")
                for (scope in scopes) {
                    when(scope) {
                        "genders" -> list.add(GENDER)
                        "birthdays" -> list.add(BIRTHDAY)
                    }
                }
            }
            return list
        }

    }

}
