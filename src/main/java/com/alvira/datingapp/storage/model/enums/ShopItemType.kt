/*
 * Names the kinds of shop items, using the same string as both the Gson name and key. It also
 * groups them into activatable items and games.
 */
package com.alvira.datingapp.storage.model.enums

import com.google.gson.annotations.SerializedName

enum class ShopItemType(val key: String) {
    @SerializedName("messages") MESSAGE("messages"),
    @SerializedName("kisses") KISS("kisses"),
    @SerializedName("presents") GIFT("presents"),
    @SerializedName("gif") GIF("gif"),
    @SerializedName("ghost") GHOST("ghost"),
    @SerializedName("icebreaker") ICEBREAKER("icebreaker"),
    @SerializedName("booster") BOOSTER("booster"),
    @SerializedName("wheel") WHEEL("wheel"),
    @SerializedName("slotMachine") SLOT_MACHINE("slotMachine"),
    @SerializedName("scratchCard") SCRATCH_CARD("scratchCard"),;

    companion object {
        /**
         * Matches key ignoring case and returns null for an unknown key.
         */
        fun getByKey(key: String): ShopItemType? {
            return ShopItemType.values().filter { it.key.equals(key, true) }.getOrNull(0)
        }
    }

    /**
     * Only GHOST and ICEBREAKER count as activatable.
     */
    fun isActivateable(): Boolean {
        return this == GHOST || this == ICEBREAKER
    }

    /**
     * Only these three types count as games.
     */
    fun isGame(): Boolean {
        return this == WHEEL || this == SLOT_MACHINE || this == SCRATCH_CARD
    }
}
