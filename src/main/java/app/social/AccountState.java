/*
 * Names three account states as constants with no data or behavior.
 */
package app.social;

public enum AccountState
{
    SPECIAL_PACKAGE,
    BONUS_COINS,
    EMAIL_CONFIRM
    ;
}
