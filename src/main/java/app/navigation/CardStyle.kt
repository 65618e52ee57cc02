/*
 * Names the card display styles, which Gson reads from JSON by their serialized names or which
 * parse reads from any string.
 */
package app.navigation

import com.google.gson.annotations.SerializedName

enum class CardStyle {
    @SerializedName("card")
    CARD,
    @SerializedName("card2")
    CARD2,
    @SerializedName("inlay")
    INLAY,
    @SerializedName("clear")
    CLEAR;

    companion object {

        /**
         * Matching ignores case, so "Card2" gives CARD2, and any unknown name gives INLAY.
         */
        fun parse(style: String): CardStyle {
            return when (style.lowercase()) {
                "card" -> CARD
                "card2" -> CARD2
                "inlay" -> INLAY
                "clear" -> CLEAR
                else -> INLAY
            }
        }
    }

}
