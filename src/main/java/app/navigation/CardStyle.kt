package app.navigation

import com.google.gson.annotations.SerializedName as ApiName

enum class CardStyle {
    @ApiName("card")
    CARD,
    @ApiName("card2")
    CARD2,
    @ApiName("inlay")
    INLAY,
    @ApiName("clear")
    CLEAR;

    companion object {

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
