/*
 * Gson-mapped result of activating a shop item. It carries a coin count, an end time read from the
 * JSON key end, and an item type that callers may overwrite with setType.
 */
package com.alvira.datingapp.network.response.model;

import com.alvira.datingapp.storage.model.enums.ShopItemType;

import com.google.gson.annotations.SerializedName;

public final class ActivateShopItemResponse {

    @SerializedName("coinCount")
    private int coinCount;

    @SerializedName("end")
    private long endTime;

    @SerializedName("type")
    private ShopItemType type;

    public final int getCoinCount() {
        return coinCount;
    }

    public final void setType(ShopItemType shopItemType) {
        type = shopItemType;
    }

    public final ShopItemType getType() {
        return type;
    }

    public final long getEndTime() {
        return endTime;
    }
}
