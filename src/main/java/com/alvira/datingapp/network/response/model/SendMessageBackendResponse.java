package com.alvira.datingapp.network.response.model;

import com.alvira.datingapp.storage.model.FreeShopItem;

import java.util.List;

import lf.c_2;

import sg.p_2;

public final class SendMessageBackendResponse {

    @c_2("messages")
    private final List<MessageResponse> messages = p_2.i();

    @c_2("freeItems")
    private final List<FreeShopItem> remainingFreeItems = p_2.i();

    @c_2("coins")
    private int remainingUserCoins;

    public final List<MessageResponse> getMessages() {
        return messages;
    }

    public final List<FreeShopItem> getRemainingFreeItems() {
        return remainingFreeItems;
    }

    public final int getRemainingUserCoins() {
        return remainingUserCoins;
    }
}
