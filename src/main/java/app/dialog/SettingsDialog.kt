/*
 * Base dialog that loads the shared ViewSettings from AppContainer in onCreate; subclasses must
 * call super.onCreate before reading viewSettings, or the lateinit access throws.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import app.state.AppContainer
import com.alvira.datingapp.storage.model.ViewSettings

abstract class SettingsDialog(context: Context) : Dialog(context) {
    protected lateinit var viewSettings: ViewSettings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        viewSettings = AppContainer.get(context).settings()
    }
}
