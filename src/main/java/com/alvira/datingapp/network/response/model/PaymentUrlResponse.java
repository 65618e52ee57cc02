/*
 * Gson-mapped payment reply holding a success flag and a URL.
 */
package com.alvira.datingapp.network.response.model;

import com.google.gson.annotations.SerializedName;

public final class PaymentUrlResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("url")
    private final String url;

    /**
     * Gson uses this no-argument constructor before filling fields, so if the JSON lacks url, the
     * value set here is kept.
     */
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
