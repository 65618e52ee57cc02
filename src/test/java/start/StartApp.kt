package start

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.AppRun

/**
 * The start command (see README): the backend stand-in on this machine, then the app as a
 * device's launcher starts it, and what its screen shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val backend = AppRun.startBackend()
        println("backend stand-in: " + backend.baseUrl())
        val splash = AppRun.launch().get()
        // Gives the launch's requests five seconds before the screen is printed.
        AppRun.waitFor(5) { false }
        println(AppRun.describe(splash))
        // Null when the splash started nothing within those seconds.
        val next = AppRun.next(splash)
        if (next != null) {
            AppRun.waitFor(5) { false }
            println(AppRun.describe(next))
        }
    }
}
