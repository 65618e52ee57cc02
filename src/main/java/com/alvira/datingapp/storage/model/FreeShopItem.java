package com.alvira.datingapp.storage.model;

import lf.c_2;

public final class FreeShopItem {

    @c_2("id")
    private int shopItemId;

    @c_2("count")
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
}
