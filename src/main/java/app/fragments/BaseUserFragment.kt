/*
 * Keeps one User and an own-profile flag for subclasses and hands both to onUserChanged at once in
 * setUser, then again from onViewCreated, so a user set before the view exists still reaches the
 * subclass.
 */
package app.fragments

import android.os.Bundle
import android.view.View
import app.model.User
import app.relations.ResultCallback
import app.relations.UserRepository

abstract class BaseUserFragment : BaseFragment() {

    private var user: User? = null
    private var isOwnProfile: Boolean = false

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        user?.apply {
            onUserChanged(isOwnProfile, this)
        }
    }

    /**
     * Can run before the view exists, because setUser calls it directly.
     */
    protected abstract fun onUserChanged(isOwnProfile: Boolean, user: User)

    /** Returns the user passed to setUser(). */
    protected fun getUser(): User? = user

    fun setUser(user: User, isOwnProfile: Boolean) {
        this.user = user
        this.isOwnProfile = isOwnProfile
        onUserChanged(isOwnProfile, user)
    }

    protected fun saveUser(user: User, callback: ResultCallback<User>? = null) {
        val ctx = context ?: return
        UserRepository(ctx).updateUser(user, callback)
    }
}
