package app.social

import com.google.gson.annotations.SerializedName as c_2

/**
 * Defines a set of possible items or games.
 */
enum class ItemType(val key: String) {
    @c_2("messages")
    MESSAGE("messages"),
    @c_2("kisses")
    KISS("kisses"),
    @c_2("presents")
    GIFT("presents"),
    @c_2("gif")
    GIF("gif"),
    @c_2("ghost")
    GHOST("ghost"),
    @c_2("icebreaker")
    ICEBREAKER("icebreaker"),
    @c_2("booster")
    BOOSTER("booster"),
    @c_2("wheel")
    WHEEL("wheel"),
    @c_2("slotMachine")
    SLOT_MACHINE("slotMachine"),
    @c_2("scratchCard")
    SCRATCH_CARD("scratchCard");

    val isActivateable: Boolean
            get() = this == GHOST || this == ICEBREAKER

    val isGame: Boolean
        get() = this == WHEEL || this == SLOT_MACHINE || this == SCRATCH_CARD

    companion object
}
