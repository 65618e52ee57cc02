package app.dialogs

import android.app.Dialog
import com.alvira.datingapp.network.response.model.PaymentMethod
import app.chat.PaymentMethodAdapter

internal class MethodSelectListener(private val onMtdSelectEnded: DialogUtils.DialogFactory.MethodSelectionListener, private val guideDialog: Dialog) : PaymentMethodAdapter.OnMethodChosenListener {
    override fun onMethodChosen(method: PaymentMethod) {
        onMtdSelectEnded.onMethodSelected(method)
        guideDialog.dismiss()
    }
}
