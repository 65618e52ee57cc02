package com.alvira.datingapp.network.response.model;

import lf.c_2;

public final class PurchaseCoinsResponse {

    @c_2("coinCount")
    private int coinCount;

    @c_2("amountEur")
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
