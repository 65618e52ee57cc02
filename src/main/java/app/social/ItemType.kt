/*
 * Lists item and game kinds, each using one string as both its key and its Gson JSON name, and
 * sorts them into activatable kinds and games.
 */
package app.social

import com.google.gson.annotations.SerializedName

/**
 * Defines a set of possible items or games.
 */
enum class ItemType(val key: String) {
    @SerializedName("messages")
    MESSAGE("messages"),
    @SerializedName("kisses")
    KISS("kisses"),
    @SerializedName("presents")
    GIFT("presents"),
    @SerializedName("gif")
    GIF("gif"),
    @SerializedName("ghost")
    GHOST("ghost"),
    @SerializedName("icebreaker")
    ICEBREAKER("icebreaker"),
    @SerializedName("booster")
    BOOSTER("booster"),
    @SerializedName("wheel")
    WHEEL("wheel"),
    @SerializedName("slotMachine")
    SLOT_MACHINE("slotMachine"),
    @SerializedName("scratchCard")
    SCRATCH_CARD("scratchCard");

    /**
     * True only for GHOST and ICEBREAKER, which are not among the three games below.
     */
    val isActivateable: Boolean
            get() = this == GHOST || this == ICEBREAKER

    val isGame: Boolean
        get() = this == WHEEL || this == SLOT_MACHINE || this == SCRATCH_CARD

    companion object
}
