/*
 * Lists three bonus kinds: special package, bonus coins and email confirmation.
 */
package com.alvira.datingapp.storage.model.enums;

public enum BonusType {

    SPECIAL_PACKAGE,
    BONUS_COINS,
    EMAIL_CONFIRM
}
