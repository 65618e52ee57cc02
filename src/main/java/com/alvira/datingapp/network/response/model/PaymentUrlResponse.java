package com.alvira.datingapp.network.response.model;

import lf.c_2;

public final class PaymentUrlResponse {

    @c_2("success")
    private boolean success;

    @c_2("url")
    private final String url;

    public PaymentUrlResponse() {
        this.url = "";
    }

    public final boolean getSuccess() {
        return this.success;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setSuccess(boolean success) {
        this.success = success;
    }
}
