/*
 * Asks the backend with an empty GET to resend the confirmation mail and parses a boolean reply.
 */
package app.api

import android.content.Context
import app.response.parsers.BooleanParser

class ResendConfirmMailRequest(context: Context)
    : RequestExecutor<Boolean>(context, "GET", "/user/resendConfirmMail", BooleanParser()) {
}
