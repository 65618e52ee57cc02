/*
 * Associates each relationship type with a backend type string; Gson reads and writes the
 * SerializedName value instead of the constant name.
 */
package app.social;

import com.google.gson.annotations.SerializedName;

/**
 * Relationship types with the backend type each one maps to
 */
public enum RelationType
{
    @SerializedName("NONE")NONE("none"),
    /**
     * Paired constants share one backend type, so VISIT and GET_VISIT both give "profile" and the
     * string alone cannot tell them apart.
     */
    @SerializedName("VISITED")VISIT("profile"), @SerializedName("GET_VISIT")GET_VISIT("profile"),
    @SerializedName("LIKED")LIKE("like"), @SerializedName("GET_LIKED")GET_LIKE("like"),
    @SerializedName("DISLIKED")DISLIKE("dislike"), @SerializedName("GET_DISLIKED")GET_DISLIKE("dislike"),
    @SerializedName("MATCHED")MATCH("matched"),
    @SerializedName("BLOCKED")BLOCK("block"), @SerializedName("GET_BLOCKED")GET_BLOCKED("block"),
    @SerializedName("FAVORITED")FAVORITE("fav"), @SerializedName("SEND_FAVORITE")SEND_FAVORITE("fav")
    ;

    private final String backendType;
    RelationType(String label)
    {
        this.backendType = label;
    }

    public final String getBackendType()
    {
        return backendType;
    }
}
