/*
 * Registers the device as a client through GET /auth/registerDevice, built with canUseOld set to
 * false. All of its parameters come from addDefaults, which accepts any BaseRequest. That function
 * adds the device id, fixed client and version values, locale, pixel density and timezone,
 * followed by optional push and tracking values taken from the Client.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import android.text.TextUtils
import com.alvira.datingapp.network.response.handler.ClientResponseHandler
import com.alvira.datingapp.storage.model.Client
import f3.DeviceIds
import f3.HashUtils
import f3.PixelDensity
import f3.TimezoneInfo
import java.util.Locale

class ClientConnectReq(context: Context,
                       client:  Client) : BaseRequest<Client>(context, "GET", "/auth/registerDevice", ClientResponseHandler(), canUseOld = false)
{

    /**
     * Init the values
     */
    init
    {
        addDefaults<Client>(context, client, this)
    }


    companion object
    {

        // Each optional field is added only when non-empty, so a Client without a push token or
        // tracking data yields only the fixed set.
        fun <T> addDefaults(context: Context, client: Client, req: BaseRequest<T>)
        {
            // Api keys
            req.addParam("deviceId", DeviceIds.deviceId(context))
            req.addParam("osClient", 2)
            req.addParam("whitelabelId", 11)

            // Version Codes
            req.addParam("versionApp", "g_" + "115")

            // Language
            req.addParam("locale", Locale.getDefault().language)

            // Pixel density
            req.addParam("pixelDensity", PixelDensity[context])

            // Timezone
            req.addParam("timezone", TimezoneInfo.id())

            // Backend version
            req.addParam("backendVersion", 15)
            // Booleans are sent as their string form, here "false".
            req.addParam("isWebDownload", false)

            // Optional: Push token
            if (!TextUtils.isEmpty(client.pushToken))
            {
                req.addParam("registerId", client.pushToken)
            }

            // Optional: Tracking
            if (!TextUtils.isEmpty(client.gpsAdid))
            {
                // The advertising id itself is not sent here, only its HashUtils.encryptMd5 result
                // converted to upper case.
                var md5 = HashUtils.encryptMd5(client.gpsAdid)
                md5 = md5.toUpperCase()
                req.addParam("gps_adid_upper_md5", md5)
            }

            if (!TextUtils.isEmpty(client.adid))
            {
                req.addParam("adid", client.adid)
            }

            if (!TextUtils.isEmpty(client.trackerName))
            {
                req.addParam("trackerName", client.trackerName)
            }
        }
    }

}
