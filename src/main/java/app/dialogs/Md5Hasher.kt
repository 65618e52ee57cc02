package app.dialogs

import java.math.BigInteger
import java.security.MessageDigest

object Md5Hasher {

    // Lower-case hex MD5, as the backend stores passwords.
    fun encryptMd5(value: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(value.toByteArray())
        return String.format("%032x", BigInteger(1, digest))
    }
}
