/*
 * Counts down in one-second ticks and writes the remaining time to a TextView. At the end it runs
 * the optional action and then dismisses the optional dialog. Both steps are skipped once the
 * activity is finishing.
 */
package app.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.CountDownTimer
import android.widget.TextView

internal class CountdownDialogTimer(private val activity: Activity, private val tvCount: TextView, private val onFinished: DialogUtils.DialogFactory.ActionListener?, private val dlg: Dialog?, millisInFuture: Long) : CountDownTimer(millisInFuture, 1000) {
    override fun onFinish() {
        if (activity.isFinishing) return
        onFinished?.onAction()
        dlg?.dismiss()
    }

    override fun onTick(millisUntilFinished: Long) {
        if (activity.isFinishing) return
        tvCount.text = DateUtils.formatDuration(millisUntilFinished)
    }
}
