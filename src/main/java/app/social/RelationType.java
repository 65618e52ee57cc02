package app.social;

import api.ApiName;

/**
 * Relationship types with the backend type each one maps to
 */
public enum RelationType
{
    @ApiName("NONE")NONE("none"),
    @ApiName("VISITED")VISIT("profile"), @ApiName("GET_VISIT")GET_VISIT("profile"),
    @ApiName("LIKED")LIKE("like"), @ApiName("GET_LIKED")GET_LIKE("like"),
    @ApiName("DISLIKED")DISLIKE("dislike"), @ApiName("GET_DISLIKED")GET_DISLIKE("dislike"),
    @ApiName("MATCHED")MATCH("matched"),
    @ApiName("BLOCKED")BLOCK("block"), @ApiName("GET_BLOCKED")GET_BLOCKED("block"),
    @ApiName("FAVORITED")FAVORITE("fav"), @ApiName("SEND_FAVORITE")SEND_FAVORITE("fav")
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
