/*
 * Collects the window manager's root views through reflective field reads and sorts them, plus a
 * check for a visible dim behind a window.
 */
package com.smartlook.sdk.common.utils.extensions

import android.view.View
import android.view.WindowManager

@Suppress("UNCHECKED_CAST")
internal fun WindowManager.getRootViews(): List<View> {
    // If the field path yields null, the function returns an empty list.
    val roots =
        this.get("mGlobal.mRoots", true) as ArrayList<Any>? ?: return emptyList()

    val rootViews = ArrayList<View>()
    for (viewRoot in roots) {
        val rootView = viewRoot.get("mView") as View? ?: continue

        rootViews += rootView
    }

    // Groups views by their activity's hash code, with null activities first, then ranks window
    // types within a group: base application 0, application 1, panel 2, drawn application and all
    // others 3.
    rootViews.sortWith(
        compareBy<View>(
            { view ->
                view.getActivity()?.hashCode()
            },
            { view ->
                when ((view.layoutParams as WindowManager.LayoutParams).type) {
                    WindowManager.LayoutParams.TYPE_BASE_APPLICATION -> 0
                    WindowManager.LayoutParams.TYPE_APPLICATION -> 1
                    WindowManager.LayoutParams.TYPE_DRAWN_APPLICATION -> 3
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL -> 2
                    else -> 3
                }
            }
        )
    )

    return rootViews
}

internal fun WindowManager.LayoutParams.hasDimBehind(): Boolean {
    // Both the flag and a positive dimAmount are required, so a set flag with zero amount counts
    // as no dim.
    return (flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND) ==
        WindowManager.LayoutParams.FLAG_DIM_BEHIND && dimAmount > 0
}
