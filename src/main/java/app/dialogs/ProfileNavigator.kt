package app.dialogs

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.links.LegalDocument
import app.model.User
import com.alvira.datingapp.views.WebViewActivity
import com.hitperformance.whatsflirt.R

/** Screens outside the app's own: system settings, the store, sharing, reporting, help. */
object ProfileNavigator {

    /** Help for the user (error dialog "Support"): the app's FAQ page. */
    fun openSupport(context: Context) {
        WebViewActivity.start(context, LegalDocument.FAQ)
    }

    /** The system settings of this app (e.g. to grant a permission refused for good). */
    fun openAppSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        // start() adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
        start(context, intent)
    }

    /** The app's page in the Play Store (the web page when no store app is there). */
    fun openStore(context: Context) {
        // The market: scheme needs a store app to handle it. Without one, startActivity throws
        // ActivityNotFoundException and the web page opens instead. That fallback is not caught.
        try {
            start(context, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
        } catch (e: ActivityNotFoundException) {
            start(context, Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl(context))))
        }
    }

    /** Reports [user]: a message naming the user, sent with an app the user picks (e-mail). */
    fun reportUser(activity: Activity, user: User) {
        val intent = Intent(Intent.ACTION_SEND)
        // The message/rfc822 type narrows the chooser to apps that handle e-mail.
        intent.type = "message/rfc822"
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.menu_report_user) + ": " + user.name)
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " user " + user.userId)
        chooser(activity, intent, R.string.report)
    }

    /** Invites friends: the app's store link, shared with an app the user picks. */
    fun invite(activity: Activity) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " " + storeUrl(activity))
        chooser(activity, intent, R.string.menu_invite)
    }

    private fun storeUrl(context: Context) = "https://play.google.com/store/apps/details?id=" + context.packageName

    /**
     * Shows the error dialog when no installed app accepts the intent.
     */
    private fun chooser(activity: Activity, intent: Intent, titleRes: Int) {
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(titleRes)))
        } catch (e: ActivityNotFoundException) {
            DialogUtils.showErrorDialog(activity)
        }
    }

    /**
     * Android refuses to start an activity from a non-Activity context unless the intent carries
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private fun start(context: Context, intent: Intent) {
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
