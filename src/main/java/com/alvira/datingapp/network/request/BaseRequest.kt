package com.alvira.datingapp.network.request

import a3.ProfileCleaner
import a3.SessionReset
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.alvira.datingapp.network.error.MissingNetworkException
import com.alvira.datingapp.network.response.BackendError
import com.alvira.datingapp.network.response.ErrorCode
import com.alvira.datingapp.network.response.ResponseListener
import com.alvira.datingapp.network.response.handler.ResponseHandler
import com.google.gson.JsonParser
import d3.AppSession
import f3.NetworkUtils
import f3.UpdateNavigator
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.HttpUrl
import java.io.File
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Each instance is meant for one call, because every call appends the default and query params to
 * the same url builder again.
 */
abstract class BaseRequest<T>(protected val context: Context,
                              private var method: String,
                              private val path: String,
               /**
                * @return response handler
                */ val handler: ResponseHandler<T>,
                              /**
                               * Can this call be used when client hash is still old?
                               */
                              private var canUseOld: Boolean = true)
{

    /**
     * @return url builder
     */
    private lateinit var urlBuilder: HttpUrl.Builder
    /**
     * Form parts are collected only for POST; GET values go into queryMap instead.
     */
    private val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
    private val queryMap = HashMap<String, String>()

    /**
     * Set by every accepted param; a POST that has none gets no body attached.
     */
    private var hasParam: Boolean = false

    /**
     * Init the url builder
     */
    init
    {
        initUrlBuilder()
    }


    //-----------------------------
    // Params
    //-----------------------------

    /**
     * @param key param key
     * @param value param value
     */
    fun addParam(key: String, value: String?)
    {
        // Null or empty values are dropped, so a key is only sent with a non-empty value.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
        {
            return
        }

        hasParam = true

        // Fill query array
        if (method == METHOD_GET)
        {
            // A repeated GET key overwrites the earlier value, while a repeated POST key adds a
            // second part.
            queryMap[key] = value!!
        }

        if (method == METHOD_POST)
        {
            requestBody.addFormDataPart(key, value!!)
        }
    }

    /**
     * @param key param key
     * @param value param value
     */
    fun addParam(key: String, value: Int)
    {
        addParam(key, value.toString())
    }

    /**
     * @param key param key
     * @param value param value
     */
    fun addParam(key: String, value: Long)
    {
        addParam(key, value.toString())
    }

    /**
     * @param key param key
     * @param value param value
     */
    fun addParam(key: String, value: Float)
    {
        // Uses Kotlin's toString, e.g. 1.5f is sent as "1.5".
        addParam(key, value.toString())
    }

    /**
     * @param key param key
     * @param value param value
     */
    fun addParam(key: String, value: Double)
    {
        addParam(key, value.toString())
    }

    /**
     * @param key param key
     * @param value param value
     */
    fun addParam(key: String, value: Boolean)
    {
        // Sent as "true" or "false", so booleans are never dropped by the empty check.
        addParam(key, value.toString())
    }

    /**
     * @param key param key
     * @param fileName image url or local file path
     */
    fun addImageParam(key: String, fileName: String)
    {
        if (TextUtils.isEmpty(fileName))
        {
            return
        }

        hasParam = true

        // Api call
        if (fileName.startsWith("http"))
        {
            addParam(key, fileName)
        }
        // Upload
        else
        {
            // Removes every "file:", e.g. "file:/sdcard/a.jpg" becomes "/sdcard/a.jpg", which is
            // also used as the part's filename.
            val filePath = fileName.replace("file:", "")

            // The part is labelled image/jpeg whatever the file's real format.
            val contentType = MediaType.parse("image/jpeg")
            val file = RequestBody.create(contentType, File(filePath))

            requestBody.addFormDataPart(key, filePath, file)
        }
    }


    //-----------------------------
    // Default params
    //-----------------------------

    /**
     * Adds default parameter
     */
    private fun addDefaultParams()
    {
        // App session
        val session = AppSession[context]

        // The session is read at send time, so a client hash or user set after construction is
        // still included.
        if (hasClient())
        {
            urlBuilder.addQueryParameter("clientHash", session.client.clientHash)
        }

        if (hasUser())
        {
            // clientHash and userId go into the query string for both GET and POST.
            urlBuilder.addQueryParameter("userId", session.user?.id)
        }
    }

    /**
     * Creates the url builder for the request path
     * @param useTestServer use the test server instead of production
     */
    private fun initUrlBuilder(useTestServer: Boolean = false)
    {
        // The only caller is init, which uses the default, so requests go to the production base
        // url.
        val url = if (useTestServer) TEST_URL_TEMPLATE else PROD_URL_TEMPLATE
        // The path is appended directly to the base, so it has to start with "/"; the !! throws if
        // the result is not a valid url.
        urlBuilder = HttpUrl.parse(url + path)!!.newBuilder()
    }


    //-----------------------------
    // Send
    //-----------------------------

    /**
     * Calls the action
     * @param listener response listener
     * @param withNetworkCheck do network check
     * @param useDirect use direct mode
     */
    fun call(listener: ResponseListener<T>? = null,
             withNetworkCheck: Boolean = true,
             useDirect: Boolean = false)
    {
        // Network call
        val thread = Thread(Runnable {

            // Network check
            if (withNetworkCheck && !NetworkUtils.isConnected(context))
            {
                // When the check fails nothing is sent, and no default params are added.
                listener?.onRequestError(MissingNetworkException("No network detected!"))
                return@Runnable
            }

            // Add defaut params
            addDefaultParams()

            // Http raw request
            val httpRequestRaw = getHttpRequest()
            // The listener runs on a background thread, either this one or OkHttp's dispatcher
            // thread, never on the caller's thread.
            client.newCall(httpRequestRaw).enqueue(object : Callback
            {
                override fun onFailure(call: Call, e: IOException)
                {
                    listener?.onRequestError(e)
                }

                override fun onResponse(call: Call, response: Response)
                {
                    try
                    {
                        val rawContent = response.body()?.string()
                        // A missing body or non-object JSON lands in the generic catch below and
                        // reaches onRequestError.
                        val jsonObject = JsonParser().parse(rawContent).asJsonObject

                        // Data handling and send to listener
                        val data = handler.handleResponse(context, jsonObject)
                        listener?.onFinish(data)
                    }

                    // Handle known backend errors
                    catch (e: BackendError)
                    {
                        Log.e("Request", "Backend sent an error!", e)

                        var reset = false
                        var cleanup = false
                        val openUpdateScreen: Boolean

                        // APP_VERSION_OLD takes precedence; the other codes are then ignored, so
                        // no reset happens even if they are also present.
                        openUpdateScreen = if (e.codes.contains(ErrorCode.APP_VERSION_OLD.errorNumber))
                        {
                            // Version is old !!
                            true
                        }
                        else
                        {
                            // An invalid or missing client hash clears the profile and resets the
                            // session, while an invalid user only resets the session.
                            if (e.codes.contains(ErrorCode.CLIENTHASH_INVALID.errorNumber)
                                    || e.codes.contains(ErrorCode.CLIENTHASH_NOT_SET.errorNumber))
                            {
                                reset = true
                                cleanup = true
                            }

                            if (e.codes.contains(ErrorCode.USER_INVALID.errorNumber))
                            {
                                reset = true
                            }

                            false
                        }

                        if (openUpdateScreen)
                        {
                            UpdateNavigator.openUpdateScreen(context)
                        }

                        // By error this can happen, reset the client connection
                        if (reset)
                        {
                            // The profile is cleaned before the session is reset.
                            if (cleanup)
                            {
                                ProfileCleaner(context).clean()
                            }
                            SessionReset(context).reset()
                        }

                        // Send to listener
                        listener?.onBackendError(e.codes)
                    }

                    // Catch all errors of parsing, etc
                    catch (e: Exception)
                    {
                        Log.e("Request", "Cannot parse backend response!", e)
                        listener?.onRequestError(e)
                    }

                    // Reached after either catch block, so the response is closed whether handling
                    // succeeded or failed.
                    response.close()
                }
            })
        })

        thread.start()
    }

    /**
     * Build the HTTP raw request
     */
    fun getHttpRequest(): Request
    {
        // Query build
        for ((key, value) in queryMap)
        {
            // Entries are appended to the shared builder, so each call of getHttpRequest adds them
            // again.
            urlBuilder.addQueryParameter(key, value)
        }

        // Url build
        val urlBuild = urlBuilder.build().uri().toString()
        // Query holds the client hash, so only the address part is logged
        Log.d("NetworkUrl", urlBuild.substringBefore('?'))

        val request = Request.Builder()
                .url(urlBuild)
                .header("User-Agent", AppSession[context].client.userAgent)

        // Post body build
        if (method == METHOD_POST && hasParam)
        {
            request.post(requestBody.build())
        }

        return request.build()
    }


    //-----------------------------
    // Helper
    //-----------------------------

    /**
     * @return true if used contains a client
     */
    protected fun hasClient(): Boolean
    {
        // A null or empty hash counts as no client.
        val session = AppSession[context]
        return !TextUtils.isEmpty(session.client.clientHash)
    }

    /**
     * @return true if used contains a user
     */
    protected fun hasUser(): Boolean
    {
        val session = AppSession[context]
        return session.user != null
    }


    companion object
    {
        private const val METHOD_GET = "GET"
        private const val METHOD_POST = "POST"

        private const val PROD_URL_TEMPLATE = "https://api.service.example"
        private const val TEST_URL_TEMPLATE = "https://test-api.service.example"

        // One client is shared by all requests, along with its connection pool and dispatcher;
        // connect, read and write each time out after 120 seconds.
        val client = OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build()

    }
}
