/*
 * Exception thrown for a backend error; the code list goes into the message and is also kept in
 * codes.
 */
package com.alvira.datingapp.network.response

class BackendError(errorCodes: List<Int>) : Exception("Backend sent an error! $errorCodes") {
    val codes = errorCodes
}
