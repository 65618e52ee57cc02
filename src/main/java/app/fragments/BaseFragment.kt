package app.fragments

import androidx.fragment.app.Fragment
import app.state.AppContainer
import com.alvira.datingapp.storage.model.ViewSettings as AppSettings

abstract class BaseFragment : Fragment() {

    // the view settings last received from the backend
    protected val appSettings: AppSettings
        get() = AppContainer.get(requireContext()).settings()

    protected fun getConfig(): AppSettings = appSettings
}
