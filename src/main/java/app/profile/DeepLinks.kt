/*
 * Turns push notification data into a PendingIntent that opens MainActivity, and reads deep link
 * query parameters into a Bundle. createPendingIntent puts the notification target and every
 * non-empty parameter on the intent as string extras. parseDeepLinkParams copies a fixed set of
 * query keys, renames user_id to userId, and stores the two age bounds as ints.
 */
package app.profile

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import app.push.NotificationData
import com.alvira.datingapp.views.MainActivity

class DeepLinks {

    companion object {

        fun createPendingIntent(context: Context, data: NotificationData): PendingIntent {

            val intent = MainActivity.createIntent(context)
            // CLEAR_TASK together with NEW_TASK clears the existing task, so MainActivity starts
            // fresh with these extras.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra("target", data.getTarget().toString())
            for (key in data.getParams().keys) {
                val extra = data.getParams()[key]
                // Null or empty values are skipped, so the receiver sees those keys as missing
                // rather than blank.
                if (!TextUtils.isEmpty(extra)) {
                    intent.putExtra(key, extra)
                }
            }

            // From Android 12 (S) a PendingIntent must declare its mutability. The request code is
            // the params map's hashCode, so different parameter sets get separate PendingIntents,
            // while an equal map reuses one and FLAG_UPDATE_CURRENT replaces its extras.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                PendingIntent.getActivity(context, data.getParams().hashCode(), intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            else
                PendingIntent.getActivity(context, data.getParams().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }



        fun parseDeepLinkParams(uri: Uri): Bundle {
            // Only keys present in the URI are added, and missing ones stay absent from the
            // Bundle.
            val params = Bundle()
            val queryParameterNames = uri.queryParameterNames
            if (queryParameterNames.contains("user_id"))
                params.putString("userId", uri.getQueryParameter("user_id"))
            if (queryParameterNames.contains("gender"))
                params.putString("gender", uri.getQueryParameter("gender"))
            if (queryParameterNames.contains("city"))
                params.putString("city", uri.getQueryParameter("city"))
            if (queryParameterNames.contains("country"))
                params.putString("country", uri.getQueryParameter("country"))
            if (queryParameterNames.contains("age_from"))
                // A non-numeric or empty value adds nothing: age_from=abc is dropped, while
                // age_from=25 is stored as the Int 25.
                uri.getQueryParameter("age_from")!!.toIntOrNull()?.let { params.putInt("age_from", it) }
            if (queryParameterNames.contains("age_to"))
                uri.getQueryParameter("age_to")!!.toIntOrNull()?.let { params.putInt("age_to", it) }


            return params
        }
    }
}
