/*
 * Three outcomes of a storage write: failed, updated or inserted.
 */
package com.alvira.datingapp.storage.model.enums;

public enum DbResultState {

    FAILED,
    UPDATED,
    INSERTED
}
