package com.alvira.datingapp.views

import android.os.Bundle
import android.view.WindowManager
import app.dialog.FilterDialog
import app.relations.UserRepository

/**
 * The search filter over the whole screen, where BaseFilterFragment sends the user when the filter is
 * not shown as a dialog: the FilterDialog's form filling the screen; applying it (UserRepository.setFilter
 * → FilterChangedEvent, which reloads the stream) or leaving it closes the screen.
 */
class FilterActivity : BasicActivity() {
    private var filterDialog: FilterDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val filter = UserRepository(this).currentUser?.filter
        if (filter == null) {
            finish()
            return
        }
        filterDialog = FilterDialog(this, filter).apply {
            setOnDismissListener { finish() }
            show()
            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        filterDialog?.onPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        // the screen goes (or is rebuilt): close the form without finishing again
        filterDialog?.setOnDismissListener(null)
        filterDialog?.dismiss()
        filterDialog = null
        super.onDestroy()
    }
}
