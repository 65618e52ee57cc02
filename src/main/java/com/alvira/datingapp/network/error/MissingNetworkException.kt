/*
 * Passed to request listeners when a call starts with no network detected.
 */
package com.alvira.datingapp.network.error

class MissingNetworkException(text: String) : Exception(text)
