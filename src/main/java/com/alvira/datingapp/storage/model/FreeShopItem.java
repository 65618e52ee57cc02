/*
 * Free-use count for one shop item, filled by Gson from the keys id and count.
 */
package com.alvira.datingapp.storage.model;

import com.google.gson.annotations.SerializedName;

public final class FreeShopItem {

    @SerializedName("id")
    private int shopItemId;

    @SerializedName("count")
    private int freeCount;

    public final int getFreeCount() {
        return freeCount;
    }

    public final int getShopItemId() {
        return shopItemId;
    }

    public final void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }

    public final void setShopItemId(int shopItemId) {
        this.shopItemId = shopItemId;
    }

    /**
     * Alias of getShopItemId; both read the same field.
     */
    public final int getItemId() {
        return shopItemId;
    }

    public final int getCount() {
        return freeCount;
    }

    /**
     * Writes the same field as setFreeCount, so either setter changes what getCount and
     * getFreeCount return.
     */
    public final void setCount(int count) {
        this.freeCount = count;
    }
}
