package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import app.fragments.LoginRegisterFragment

// Shows the login/register form (a configured LoginRegisterFragment) as a dialog over the splash screen.
// Rebuilt by the system (rotation, a restored process) it has no configured form, and closes.
class LoginDialog(private val fragment: LoginRegisterFragment? = null) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dismissed at once when there is no form, as after a system rebuild with the no-argument
        // constructor. State loss is allowed because this can run after the state was saved.
        if (fragment == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val content = FrameLayout(inflater.context)
        // A generated id gives the child transaction a container to replace into.
        content.id = ViewCompat.generateViewId()
        return content
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragment?.let {
            // commitNow attaches the form synchronously while the view is being created.
            childFragmentManager.beginTransaction()
                .replace(view.id, it)
                .commitNow()
        }
    }

    override fun onStart() {
        super.onStart()
        // Full width with wrap-content height, set once the dialog's window exists in onStart.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
