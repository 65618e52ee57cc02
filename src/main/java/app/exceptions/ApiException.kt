/*
 * An exception that carries only a message. RequestExecutor uses it to report that no network
 * connection was found.
 */
package app.exceptions

class ApiException(text: String) : Exception(text)
