/*
 * Lists the game kinds and maps each one to its shop item type, icon and title, while parse turns
 * a string into a constant.
 */
package app.navigation

import com.hitperformance.whatsflirt.R
import app.social.ItemType
import com.google.gson.annotations.SerializedName

enum class GameType {
    @SerializedName("none")
    NONE,
    @SerializedName("wheel")
    WHEEL,
    @SerializedName("slot3")
    SLOT3,
    @SerializedName("slot5")
    SLOT5,
    @SerializedName("scratch")
    SCRATCH;

    /**
     * SLOT3 and SLOT5 share one item type, icon and title. NONE gives null here, and it gives 0
     * from getIcon and getTitle, which is not a valid resource id.
     */
    fun getShopItemType() = when(this) {
        WHEEL -> ItemType.WHEEL
        SLOT3, SLOT5 -> ItemType.SLOT_MACHINE
        SCRATCH -> ItemType.SCRATCH_CARD
        else -> null
    }

    fun getIcon() = when(this) {
        WHEEL -> R.mipmap.icon_wheel
        SLOT3, SLOT5 -> R.drawable.slot_machine
        SCRATCH -> R.drawable.scratch_card
        else -> 0
    }

    fun getTitle() = when(this) {
        WHEEL -> R.string.lucky_wheel_title
        SLOT3, SLOT5 -> R.string.slot_title
        SCRATCH -> R.string.scratch_title
        else -> 0
    }

    companion object {
        /**
         * Matching ignores case, and any unknown name gives NONE.
         */
        fun parse(game: String): GameType {
            return when(game.lowercase())
            {
                "wheel" -> WHEEL
                "slot3" -> SLOT3
                "slot5" -> SLOT5
                "scratch" -> SCRATCH
                else -> NONE
            }
        }
    }
}
