/*
 * Drives a random-user dialog. Each update schedules, after a random delay, a step that stops the
 * rotating images, fades out the image and starts a five-second circle countdown; when it ends,
 * the user is reported and the dialog closes. Finishing without a user reports not found instead.
 */
package app.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Handler
import androidx.appcompat.widget.AppCompatTextView
import app.model.User
import app.relations.ResultCallback
import com.alvira.datingapp.widgets.CircleCountdown
import com.alvira.datingapp.widgets.CountdownListener
import com.alvira.datingapp.widgets.NetworkImage
import com.hitperformance.whatsflirt.R
import kotlin.random.Random

internal class RandomUserCallback(private val timeHandler: Handler, private val userShowHandler: Handler, private val context: Context, private val img: NetworkImage, private val tvText: AppCompatTextView, private val countdown: CircleCountdown?, private val listener: DialogUtils.DialogFactory.NavigatorListener, private val dlg: Dialog) : ResultCallback<User>() {
    override fun onFinish() {
        // Both handlers are cleared first, so no pending rotation or delayed reveal can run after
        // the dialog is gone.
        userShowHandler.removeCallbacksAndMessages(null)
        timeHandler.removeCallbacksAndMessages(null)
        countdown?.reset()
        dlg.dismiss()
        listener.onNotFound()
    }

    override fun onUpdate(data: User) {
        // Stop the image rotation after a random delay of 1 to 6 seconds and start the confirmation countdown
        timeHandler.postDelayed({
            // Clearing this handler stops the posted rotation steps, so the image no longer
            // changes while it fades out.
            userShowHandler.removeCallbacksAndMessages(null)
            AnimationUtils.animateOut(context, img, R.anim.fade_out)
            tvText.setText(R.string.random_user_dialog_text)
            val CD_ON_USER: Long = 5000
            countdown!!.startCountdown(CD_ON_USER, object : CountdownListener {
                override fun onFinished() {
                    listener.onUserFound(data)
                    dlg.dismiss()
                }
            })
        }, Random.nextInt(1, 7) * 1000L)
    }
}
