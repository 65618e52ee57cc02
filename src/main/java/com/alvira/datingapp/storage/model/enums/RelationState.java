package com.alvira.datingapp.storage.model.enums;

import lf.c_2;

public enum RelationState {

    @c_2("NONE")
    NONE("none"),

    @c_2("VISITED")
    VISIT("profile"),

    @c_2("GET_VISIT")
    GET_VISIT("profile"),

    @c_2("LIKED")
    LIKE("like"),

    @c_2("GET_LIKED")
    GET_LIKE("like"),

    @c_2("DISLIKED")
    DISLIKE("dislike"),

    @c_2("GET_DISLIKED")
    GET_DISLIKE("dislike"),

    @c_2("MATCHED")
    MATCH("matched"),

    @c_2("BLOCKED")
    BLOCK("block"),

    @c_2("GET_BLOCKED")
    GET_BLOCKED("block"),

    @c_2("FAVORITED")
    FAVORITE("fav"),

    @c_2("SEND_FAVORITE")
    SEND_FAVORITE("fav");

    public final String getBackendType() {
        return this.backendType;
    }

    private final String backendType;

    RelationState(String backendType) {
        this.backendType = backendType;
    }
}
