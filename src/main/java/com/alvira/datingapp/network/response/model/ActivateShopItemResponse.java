package com.alvira.datingapp.network.response.model;

import com.alvira.datingapp.storage.model.enums.ShopItemType;

import lf.c_2;

public final class ActivateShopItemResponse {

    @c_2("coinCount")
    private int coinCount;

    @c_2("end")
    private long endTime;

    @c_2("type")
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
