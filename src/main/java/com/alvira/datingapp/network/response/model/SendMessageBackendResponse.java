/*
 * Gson-mapped reply to sending a message, holding the messages, the remaining free shop items and
 * the coin balance from the key coins.
 */
package com.alvira.datingapp.network.response.model;

import com.alvira.datingapp.storage.model.FreeShopItem;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import kotlin.collections.CollectionsKt;

public final class SendMessageBackendResponse {

    /**
     * The implicit constructor runs these initializers, so a missing key leaves a read-only Kotlin
     * empty list, not null.
     */
    @SerializedName("messages")
    private final List<MessageResponse> messages = CollectionsKt.emptyList();

    @SerializedName("freeItems")
    private final List<FreeShopItem> remainingFreeItems = CollectionsKt.emptyList();

    /**
     * Stays 0 when the JSON has no coins key.
     */
    @SerializedName("coins")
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
