/*
 * Builds one backend call, sends it off a background thread and hands the parsed result to a
 * callback. Subclass init blocks call the add methods, which put each value into the URL query for
 * GET or the multipart form for POST. execute then appends the client hash and user id, builds the
 * request and enqueues it on one shared OkHttpClient. ResponseCallback parses the JSON body with
 * the subclass parser and maps backend error codes to an update dialog or a logout before it
 * reports them. The builders live in the instance, so each execute call appends the auth values
 * again.
 */
package app.api

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.alvira.datingapp.network.response.BackendError
import com.alvira.datingapp.network.response.ErrorCode
import app.dialogs.DialogUtils
import app.dialogs.NetworkUtils
import app.exceptions.ApiException
import app.relations.AdTrackingRepository
import app.relations.UserRepository
import app.response.parsers.BaseResponseParser
import app.state.AppContainer
import com.google.gson.JsonParser
import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

abstract class RequestExecutor<T>(protected val context: Context, private val method: String, path: String,
                                  val parser: BaseResponseParser<T>,
                                  private val requiresLogin: Boolean = true) {

    /**
     * Holds POST fields and files. buildRequest uses it as the body only for POST.
     */
    private val formBuilder: MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)
    /**
     * This is the base URL plus the path. The !! throws at construction if the result is not a
     * valid HTTP URL. Query values gather here.
     */
    private val urlBuilder: HttpUrl.Builder = HttpUrl.parse(baseUrl + path)!!.newBuilder()
    /**
     * Set by any accepted field or file. For POST it decides between the form and an empty body.
     */
    private var hasParams: Boolean = false

    /**
     * Runs from execute, after subclass init. These values go into the query whatever the method.
     */
    private fun addAuthParams() {
        if (hasClientHash()) {
            urlBuilder.addQueryParameter("clientHash", AppContainer.get(context).adTracking.hash)
        }

        if (hasUser()) {
            val user = AppContainer.get(context).user
            urlBuilder.addQueryParameter("userId", user?.userId)
        }
    }

    /**
     * Ignores empty names. Every "file:" substring is removed, so "file:/sdcard/a.jpg" becomes
     * "/sdcard/a.jpg", attached as a JPEG part.
     */
    fun addFile(key: String, fileName: String) {
        if (!TextUtils.isEmpty(fileName)) {
            hasParams = true

            if (fileName.startsWith("http")) {
                addString(key, fileName)
            } else {
                val replacedFileName = fileName.replace("file:", "")
                formBuilder.addFormDataPart(key, replacedFileName, RequestBody.create(MediaType.parse("image/jpeg"), File(replacedFileName)))
            }
        }
    }

    fun addDouble(key: String, value: Double) {
        addString(key, value.toString())
    }

    /**
     * Numbers and booleans go through toString, so 0 becomes "0" and false becomes "false" and is
     * never dropped as empty.
     */
    fun addInt(key: String, value: Int) {
        addString(key, value.toString())
    }

    fun addLong(key: String, value: Long) {
        addString(key, value.toString())
    }

    /**
     * Drops the pair if key or value is null or empty. A method other than GET or POST discards
     * the value but still sets hasParams.
     */
    fun addString(key: String, value: String?) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            hasParams = true

            if (method == "GET") {
                urlBuilder.addQueryParameter(key, value)
            }

            if (method == "POST") {
                // The !! cannot throw here, because isEmpty already rejected null.
                formBuilder.addFormDataPart(key, value!!)
            }
        }
    }

    fun addBoolean(key: String, value: Boolean) {
        addString(key, value.toString())
    }

    /**
     * Without a network connection, onFailure gets an ApiException and nothing is sent. Callbacks
     * run on that new thread or on an OkHttp thread, never the caller's thread.
     */
    fun execute(callback: app.api.Callback<T>? = null, checkNetwork: Boolean = true) {
        Thread {
            if (checkNetwork && !NetworkUtils.ConnectionCheck.isConnected(context)) {
                if (callback != null) {
                    callback.onFailure(ApiException("No network detected!"))
                }
            } else {
                addAuthParams()

                val request = buildRequest()

                client.newCall(request).enqueue(ResponseCallback(callback, this))
            }
        }.start()
    }

    /**
     * Read anew on each use. A backend.url system property overrides the default. Because it is a
     * getter with no backing field, it works even when read from urlBuilder's initializer above
     * it.
     */
    private val baseUrl: String
        get() = System.getProperty("backend.url") ?: "https://api.backend.example"

    private class ResponseCallback<T>(private val callback: app.api.Callback<T>?,
                                      private val executor: RequestExecutor<T>) : okhttp3.Callback {

        /**
         * Transport failures such as timeouts reach the caller as this IOException.
         */
        override fun onFailure(call: Call, e: IOException) {
            callback?.onFailure(e)
        }

        override fun onResponse(call: Call, response: Response?) {
            try {
                val str: String? = response?.body()?.string()

                // A body that is not a JSON object throws here and goes to onFailure. A parser may
                // throw BackendError instead.
                val result = executor.parser.parse(executor.context, JsonParser().parse(str).asJsonObject)

                callback?.onSuccess(result)
            } catch (error: BackendError) {
                Log.e("Request", "Backend sent an error!", error)

                // Checked in order, so an outdated version wins over any other code. After the
                // handling below, the codes still go to onError.
                if (error.codes.contains(ErrorCode.APP_VERSION_OLD.errorNumber)) {
                    DialogUtils.instance.showUpdateRequired(executor.context)
                } else if (error.codes.contains(ErrorCode.CLIENTHASH_INVALID.errorNumber)
                        || error.codes.contains(ErrorCode.CLIENTHASH_NOT_SET.errorNumber)) {
                    // An invalid or missing client hash clears the stored hash and logs the user
                    // out.
                    AdTrackingRepository(executor.context).clearClientHash()
                    UserRepository(executor.context).logout()

                } else if (error.codes.contains(ErrorCode.USER_INVALID.errorNumber)) {
                    UserRepository(executor.context).logout()
                }

                callback?.onError(error.codes)
            } catch (error: Exception) {
                Log.e("Request", "Cannot parse backend response!", error)

                callback?.onFailure(error)
            }

            response?.close()
        }
    }

    protected fun hasClientHash(): Boolean {
        return !TextUtils.isEmpty(AppContainer.get(context).adTracking.hash)
    }

    protected fun hasUser(): Boolean {
        return AppContainer.get(context).user != null
    }

    fun buildRequest(): Request {
        var urlValue = urlBuilder.build().uri().toString()
        // The query string is sent as a path segment: "?" becomes "/"
        urlValue = if (urlValue.indexOf("?") >= 0) {
            urlValue.replace("?", "/")
        } else {
            urlValue + "/"
        }

        val req = Request.Builder()
                .url(urlValue)
                .addHeader("User-Agent", AppContainer.get(context).adTracking.userAgent)

        // Other methods keep OkHttp's default GET. OkHttp rejects a POST with no body, so an empty
        // one is supplied when there are no fields.
        if (method == "POST") {
            req.post(if (hasParams) formBuilder.build() else RequestBody.create(null, ByteArray(0)))
        }

        return req.build()
    }

    companion object {

        /**
         * Forwards with checkNetwork left true.
         */
        fun <T> execute(request: RequestExecutor<T>, callback: app.api.Callback<T>? = null) = request.execute(callback)

        /**
         * One private client is shared by every request, so connections are pooled. Each timeout
         * is 120 seconds.
         */
        private val client: OkHttpClient = OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build()
    }
}
