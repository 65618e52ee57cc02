/*
 * Holds one string constant, a vertical bar, named DELIMITER.
 */
package com.alvira.datingapp.storage.model.enums;

public final class AboutMeTypeKt {

    public static final String DELIMITER = "|";
}
