/*
 * Stores a ViewTagData, or null, on a view under one shared key.
 */
package app.tags

import android.view.View

public fun View.setViewTag(data: ViewTagData?) {
  setTag(ViewTagKeys.key, data);
}
