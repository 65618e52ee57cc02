/*
 * Registers the device with a GET to /auth/registerDevice, and ClientParser turns the reply into
 * an AdTracking. The companion's addDeviceParams holds the shared device parameter block.
 * ConnectRequest and TrackInstallRequest call it too, so any edit there changes all three
 * requests.
 */
package app.api

import android.content.Context
import android.text.TextUtils
import app.dialogs.DateUtils
import app.dialogs.DeviceIdUtils
import app.dialogs.DisplayHelper
import app.dialogs.Md5Hasher
import app.model.AdTracking
import app.response.parsers.ClientParser
import java.util.Locale

class RegisterDeviceRequest(
    context: Context,
    client: AdTracking
) : RequestExecutor<AdTracking>(
    context = context,
    method = "GET",
    path = "/auth/registerDevice",
    parser = ClientParser(),
    false
) {
    init {
        addDeviceParams(context, client, this)
    }

    companion object {
        /**
         * Generic over T so that any RequestExecutor can receive the block. The nine fixed
         * parameters are always added. The four AdTracking values are each added only when they
         * are non-empty.
         */
        fun <T> addDeviceParams(context: Context, client: AdTracking, req: RequestExecutor<T>) {
            req.addString("deviceId", DeviceIdUtils.getAndroidId(context))
            req.addInt("osClient", 2)
            req.addInt("whitelabelId", 11)
            // The concatenation gives the string "g_105".
            req.addString("versionApp", "g_" + 105)
            req.addString("locale", Locale.getDefault().language)
            req.addInt("pixelDensity", DisplayHelper.getDensityDpi(context))
            req.addString("timezone", DateUtils.getTimeZoneOffset())
            req.addInt("backendVersion", 15)
            req.addBoolean("isWebDownload", false)

            if (!TextUtils.isEmpty(client.token)) {
                req.addString("registerId", client.token)
            }

            if (!TextUtils.isEmpty(client.gpsAdid)) {
                // The Md5Hasher output is uppercased with the default locale and sent in place of
                // the raw gpsAdid.
                val hash = Md5Hasher.encryptMd5(client.gpsAdid).uppercase(Locale.getDefault())
                req.addString("gps_adid_upper_md5", hash)
            }

            if (!TextUtils.isEmpty(client.adid)) {
                req.addString("adid", client.adid)
            }

            if (!TextUtils.isEmpty(client.trackerName)) {
                req.addString("trackerName", client.trackerName)
            }
        }
    }
}
