package app.rewards

import com.google.gson.annotations.SerializedName

/** What a game round wins: coins or free games. */
enum class RewardType {
    /**
     * Only "coins" and "freeGame" map to a constant; Gson reads any other value as null.
     */
    @SerializedName("coins")
    COINS,

    @SerializedName("freeGame")
    FREE_GAME
}
