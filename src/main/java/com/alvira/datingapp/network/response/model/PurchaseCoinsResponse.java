/*
 * Gson-mapped coin purchase result holding a coin count and the euro amount from the key
 * amountEur, which callers may also set.
 */
package com.alvira.datingapp.network.response.model;

import com.google.gson.annotations.SerializedName;

public final class PurchaseCoinsResponse {

    @SerializedName("coinCount")
    private int coinCount;

    @SerializedName("amountEur")
    private double amountEur;

    public final int getCoinCount() {
        return coinCount;
    }

    public final void setAmountEur(double amountEur) {
        this.amountEur = amountEur;
    }

    public final double getAmountEur() {
        return amountEur;
    }
}
