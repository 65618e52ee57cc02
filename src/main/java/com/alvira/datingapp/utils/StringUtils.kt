package com.alvira.datingapp.utils

object StringUtils {

    /** Whether [host] is [domain] itself or one of its subdomains (www.[domain], …). */
    fun matches(host: String, domain: String, ignoreCase: Boolean): Boolean {
        return host.equals(domain, ignoreCase) || host.endsWith(".$domain", ignoreCase)
    }
}
