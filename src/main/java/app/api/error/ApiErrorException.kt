/*
 * An exception that carries a Giphy SDK ErrorResponse, with or without a message. Both
 * constructors set the response, so the property is always assigned.
 */
package app.api.error

import com.giphy.sdk.core.network.response.ErrorResponse

class ApiErrorException : Exception {
    val errorResponse: ErrorResponse

    constructor(errorResponse: ErrorResponse)
        : super() {
        this.errorResponse = errorResponse
    }

    constructor(detailMessage: String, errorResponse: ErrorResponse)
        : super(detailMessage) {
        this.errorResponse = errorResponse
    }
}
