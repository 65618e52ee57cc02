/*
 * Names the three outcomes of an upsert: failure, update or insert.
 */
package app.social;

public enum UpsertResult
{
    FAILED, UPDATED, INSERTED
}
