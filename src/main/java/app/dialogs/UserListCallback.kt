/*
 * Forwards each updated user list, along with the handler and the image view, to
 * DialogUtils.rotateUsers.
 */
package app.dialogs

import android.os.Handler
import app.model.User
import app.relations.ResultCallback
import com.alvira.datingapp.widgets.NetworkImage

internal class UserListCallback(private val handler: Handler, private val img: NetworkImage) : ResultCallback<List<User>>() {
    override fun onUpdate(users: List<User>) {
        DialogUtils.rotateUsers(handler, img, users)
    }
}
