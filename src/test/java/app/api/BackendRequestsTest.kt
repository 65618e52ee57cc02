/*
 * Runs the app's request classes against a backend that is started before every test. send turns
 * each callback-style request into a blocking call that returns either the result or the error
 * codes. The @Before step registers the device and stores the returned client hash in
 * AppContainer, and each test then builds on that. The tests cover registering and logging in, the
 * error codes for a wrong password and a reused email, and whether a filtered stream honours the
 * gender and age it was given.
 */
package app.api

import app.auth.AuthProvider
import app.dialogs.DateUtils
import app.model.AdTracking
import app.model.SearchPreferences
import app.model.User
import app.social.Gender
import app.state.AppContainer
import com.alvira.datingapp.network.response.ErrorCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import support.AppRun
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** The app's own request classes against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class BackendRequestsTest {

    private val context = RuntimeEnvironment.getApplication()

    /** The answer of a request: its result, or its error codes as the app receives them. */
    private fun <T> send(request: RequestExecutor<T>): Pair<T?, List<Int>?> {
        // Whichever callback fires first settles the future. A failure is rethrown from get
        // wrapped in an ExecutionException.
        val answer = CompletableFuture<Pair<T?, List<Int>?>>()
        request.execute(object : Callback<T> {
            override fun onSuccess(data: T) { answer.complete(Pair(data, null)) }
            override fun onError(errorCodes: List<Int>) { answer.complete(Pair(null, errorCodes)) }
            override fun onFailure(exception: Exception) { answer.completeExceptionally(exception) }
        })
        // Blocks the test thread for at most 20 seconds, then throws TimeoutException.
        return answer.get(20, TimeUnit.SECONDS)
    }

    /**
     * Every user shares one password and one birth date. The display name is the part of the
     * address before '@', which the login test checks.
     */
    private fun register(email: String, gender: Gender = Gender.MALE): User {
        val request = ConnectRequest(context, AuthProvider.REGISTER)
        request.setRegistrationDetails(email, "secret12", email.substringBefore('@'), gender, "1990-03-04")
        // first!! throws if registration came back with error codes instead of a user.
        return send(request).first!!
    }

    @Before
    fun deviceIsRegistered() {
        AppRun.startBackend()
        val client = send(RegisterDeviceRequest(context, AdTracking())).first!!
        assertTrue(client.clientHash.isNotEmpty())
        // The hash goes into the app container, where the requests in the tests then run with it.
        AppContainer.get(context).adTracking.clientHash = client.clientHash
    }

    @Test
    fun registeredUserLogsInWithEmailAndPassword() {
        val registered = register("tom@example.com")
        // The registration flag is set on the answer to a registration but not on a later login,
        // as the last assertion checks.
        assertTrue(registered.registration)

        val login = ConnectRequest(context, AuthProvider.LOGIN)
        login.setCredentials("tom@example.com", "secret12")
        val user = send(login).first!!

        assertEquals(registered.userId, user.userId)
        assertEquals("tom", user.name)
        assertFalse(user.registration)
    }

    @Test
    fun wrongPasswordAndTakenEmailComeBackAsErrorCodes() {
        register("tom@example.com")

        val login = ConnectRequest(context, AuthProvider.LOGIN)
        login.setCredentials("tom@example.com", "wrong-password")
        // The whole list is compared, so exactly one code, the invalid-password one, is expected.
        assertEquals(listOf(ErrorCode.PASSWORD_INVALID.errorNumber), send(login).second)

        val again = ConnectRequest(context, AuthProvider.REGISTER)
        again.setRegistrationDetails("tom@example.com", "secret12", "tommy", Gender.MALE, "1990-03-04")
        // Only membership is checked, so other codes may come back alongside the email-in-use
        // code.
        assertTrue(send(again).second!!.contains(ErrorCode.EMAIL_IN_USE.errorNumber))
    }

    @Test
    fun filteredStreamHoldsOnlyTheAskedGenderAndAge() {
        // The stream is requested as the freshly registered user, who is stored as the app's
        // current user.
        AppContainer.get(context).user = register("tom@example.com")
        val filter = SearchPreferences()
        filter.gender = Gender.FEMALE
        filter.minAge = 25
        filter.maxAge = 35
        filter.city = ""
        filter.country = ""

        val users = send(FilteredStreamRequest(context, filter, 20, 0, false)).first!!

        assertTrue(users.isNotEmpty())
        for (user in users) {
            assertEquals(Gender.FEMALE, user.gender)
            // Both bounds are inclusive, so users aged exactly 25 or 35 pass.
            assertTrue(DateUtils.getAge(user.birthday) in 25..35)
        }
    }
}
