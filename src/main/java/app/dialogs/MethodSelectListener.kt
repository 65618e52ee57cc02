/*
 * Passes a payment method picked in the adapter to the dialog's selection listener, then dismisses
 * that dialog.
 */
package app.dialogs

import android.app.Dialog
import com.alvira.datingapp.network.response.model.PaymentMethod
import app.chat.PaymentMethodAdapter

internal class MethodSelectListener(private val listener: DialogUtils.DialogFactory.MethodSelectionListener, private val dialog: Dialog) : PaymentMethodAdapter.OnMethodChosenListener {
    override fun onMethodChosen(method: PaymentMethod) {
        listener.onMethodSelected(method)
        dialog.dismiss()
    }
}
