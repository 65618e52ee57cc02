package app.fragments

import androidx.fragment.app.Fragment
import app.state.AppContainer
import com.alvira.datingapp.storage.model.ViewSettings

/**
 * Base for fragments that read the backend's view settings.
 */
abstract class BaseFragment : Fragment() {

    // the view settings last received from the backend
    protected val appSettings: ViewSettings
        get() = AppContainer.get(requireContext()).settings()

    /**
     * Same as appSettings. It is looked up on each call, so it works only while the fragment is
     * attached.
     */
    protected fun getConfig(): ViewSettings = appSettings
}
