/*
 * Maps each gender to a numeric id, a text key and a placeholder image, with Gson reading the JSON
 * values "1" to "3" as these constants.
 */
package app.social

import com.hitperformance.whatsflirt.R
import com.google.gson.annotations.SerializedName

/**
 * Defines a set of genders.
 */
enum class Gender(val id: Int, val key: String, val defaultImageResId: Int) {
    @SerializedName("1")
    FEMALE(1, "female", R.mipmap.placeholder_user_female),
    @SerializedName("2")
    MALE(2, "male", R.mipmap.placeholder_user_male),
    @SerializedName("3")
    UNKNOWN(3, "any", R.mipmap.placeholder_user_female);

    companion object {
        /**
         * Matches the constant name in any letter case, so every other text, including the key
         * "any", yields UNKNOWN.
         */
        fun fromName(name: String): Gender {
            return when {
                name.equals("FEMALE", ignoreCase = true) -> FEMALE
                name.equals("MALE", ignoreCase = true) -> MALE
                else -> UNKNOWN
            }
        }
    }
}
