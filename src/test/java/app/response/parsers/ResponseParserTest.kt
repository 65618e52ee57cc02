/*
 * Feeds JSON answers to UserDetailParser and BooleanParser and checks the values they read.
 * Answers carry their payload under d.content, and a p field beside it, null or absent, must not
 * disturb the read. An answer holding an e array of codes makes the parser throw BackendError with
 * those codes.
 */
package app.response.parsers

import org.robolectric.RuntimeEnvironment
import app.social.Gender
import com.alvira.datingapp.network.response.BackendError
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Runs under Robolectric because the parsers take an Android context.
 */
@RunWith(RobolectricTestRunner::class)
class ResponseParserTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * The text must be a JSON object at top level, or asJsonObject throws.
     */
    private fun json(text: String) = JsonParser.parseString(text).asJsonObject

    @Test
    fun userAnswerIsReadIntoTheUserModel() {
        // The assertions expect gender 1 to be read as FEMALE and isregistration as the
        // registration flag.
        val user = UserDetailParser().parse(context, json(
            """{"d":{"content":{"userId":"1012","name":"Anna","gender":1,"birthday":"1995-04-02",
               "city":"Berlin","images":["https://images.example/u1.jpg"],"coinsCount":20,"isregistration":true,
               "freeItems":[{"id":3,"count":2}]}}}"""))

        assertEquals("1012", user.userId)
        assertEquals("Anna", user.name)
        assertEquals(Gender.FEMALE, user.gender)
        assertEquals(20, user.coinsCount)
        assertEquals(true, user.registration)
        // The first free item's count of 2 shows that nested arrays of objects are read.
        assertEquals(2, user.freeItems[0].count)
    }

    @Test
    fun booleanAnswerIsReadAlsoWithANullPiggyback() {
        // A null p must not disturb the read, and the second answer has no p at all.
        assertEquals(true, BooleanParser().parse(context, json("""{"d":{"content":true},"p":null}""")))
        assertEquals(false, BooleanParser().parse(context, json("""{"d":{"content":false}}""")))
    }

    @Test
    fun answerWithErrorCodesThrowsThem() {
        try {
            // fail sits inside the try, but its AssertionError is not a BackendError, so it is not
            // caught.
            UserDetailParser().parse(context, json("""{"e":[1013,1016]}"""))
            fail("an answer with error codes must not parse")
        } catch (error: BackendError) {
            // The codes keep their order from the answer.
            assertEquals(listOf(1013, 1016), error.codes)
        }
    }
}
