/*
 * Manages the signed-in user's account. Server requests go through RequestExecutor, and the user
 * is kept locally in AppContainer. Every successful profile change ends in saveUser, which stores
 * and persists the user in the background and posts UserSavedEvent. currentUser reads the stored
 * user and marks it online on each read. loadUser prefers that cached copy and falls back to a
 * stored user id before fetching the profile. Logout tears down the socket, the container state
 * and all database tables, then restarts at the splash screen.
 */
package app.relations

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.events.FilterChangedEvent
import app.events.UserSavedEvent
import com.alvira.datingapp.storage.db.AppDatabase
import com.alvira.datingapp.views.SplashActivity
import app.model.BonusOffer
import app.model.SearchPreferences
import app.model.User
import com.alvira.datingapp.network.SocketClient
import app.state.AppContainer
import app.analytics.Analytics
import app.api.AdInfoRequest
import app.api.ConnectRequest
import app.api.LogoutRequest
import app.api.PhotoUploadRequest
import app.api.ProfileRequest
import app.api.RequestExecutor
import app.api.ResendConfirmMailRequest
import app.api.SetRatingRequest
import app.api.UserUpdateRequest
import app.api.Callback
import org.greenrobot.eventbus.EventBus

class UserRepository(context: Context) : BaseRepository(context) {

    // The local copy is stored whether or not the server accepted the update.
    fun updateUser(user: User, callback: ResultCallback<User>?) {
        RequestExecutor.execute(UserUpdateRequest(appContext, user), object : Callback<User> {
            override fun onSuccess(data: User) {
                // On success the server's returned user is stored, while both failure paths below
                // store the caller's user instead.
                saveUser(data)
                if (callback != null) {
                    callback.dispatchResult(data)
                }
            }

            override fun onFailure(exception: Exception?) {
                saveUser(user)
                if (callback != null) {
                    callback.dispatchException(exception)
                }
            }

            override fun onError(errorCodes: List<Int>) {
                saveUser(user)
                if (callback != null) {
                    callback.dispatchErrorCodes(errorCodes)
                }
            }
        })
    }

    /**
     * Posting happens only after the container has been saved, so listeners see persisted data.
     */
    fun saveUser(me: User) {
        runInBackground {
            val container = AppContainer.get(appContext)
            container.storeUser(me)
            container.save()
            EventBus.getDefault().post(UserSavedEvent(me))
        }
    }

    /**
     * Callback is optional; each server outcome is forwarded to it when given.
     */
    fun setUserStatus(status: Int, callback: ResultCallback<Boolean?>? = null) {
        RequestExecutor.execute(SetRatingRequest(appContext, status), object : Callback<Boolean> {
            override fun onSuccess(data: Boolean) {
                if (callback != null) {
                    callback.dispatchResult(data)
                }
            }

            override fun onFailure(exception: Exception?) {
                if (callback != null) {
                    callback.dispatchException(exception)
                }
            }

            override fun onError(errorCodes: List<Int>) {
                if (callback != null) {
                    callback.dispatchErrorCodes(errorCodes)
                }
            }
        })
    }

    /**
     * Does nothing when no user is stored. Socket disconnect errors are swallowed so the local
     * logout always proceeds. The activity flags clear the existing task, and the extra marks the
     * start as a logout.
     */
    fun logout() {
        if (currentUser != null) {
            try {
                SocketClient.getInstance().disconnect()
            } catch (ignored: Exception) {
            }
            AppContainer.get(appContext).logout()
            AppDatabase.getDatabase(appContext).clearAllTables()
            val intent = Intent(appContext, SplashActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("isLogout", true)
            appContext.startActivity(intent)
        }
    }

    fun fetchCurrentUser(callback: ResultCallback<User>?) {
        RequestExecutor.execute(ProfileRequest(appContext), object : Callback<User> {
            override fun onFailure(exception: Exception?) {
                if (callback != null) {
                    callback.dispatchException(exception)
                }
            }

            override fun onError(errorCodes: List<Int>) {
                if (callback != null) {
                    callback.dispatchErrorCodes(errorCodes)
                }
            }

            // The fetched user is marked online before it is stored and dispatched.
            override fun onSuccess(user: User) {
                user.isOnline = true
                saveUser(user)
                if (callback != null) {
                    callback.dispatchResult(user)
                }
            }
        })
    }

    fun fetchUserCounters(callback: ResultCallback<BonusOffer>) {
        runInBackground { send(AdInfoRequest(appContext), callback) }
    }

    /**
     * Sets isOnline on the stored object itself each time it is read.
     */
    val currentUser: User?
        get() {
            val user = AppContainer.get(appContext).user
            if (user != null) {
                user.isOnline = true
            }
            return user
        }

    /**
     * With a cached user, the callback gets it at once. With refresh it fires a second time with
     * the fetched profile. Without a cached user or stored id, a null exception is dispatched.
     */
    fun loadUser(callback: ResultCallback<User>, refresh: Boolean = false) {
        runInBackground(Runnable {
            var me = currentUser
            if (me != null) {
                callback.dispatchResult(me)
                if (!refresh) {
                    return@Runnable
                }
            } else {
                val container = AppContainer.get(appContext)
                val userId = container.loadUserId()
                if (TextUtils.isEmpty(userId)) {
                    callback.dispatchException(null)
                    return@Runnable
                }
                // Only the user id is known: store an empty user carrying it until the profile is loaded.
                container.storeUser(User())
                me = container.user
                me!!.userId = container.loadUserId()!!
                // The stored id is cleared once it has moved into the placeholder user, so this
                // fallback runs only once.
                container.storeUserId(null)
                container.save()
            }
            fetchCurrentUser(callback)
        })
    }

    fun sendUserRequest(req: ConnectRequest, callback: ResultCallback<User>) {
        RequestExecutor.execute(req, object : Callback<User> {
            override fun onFailure(exception: Exception?) {
                callback.dispatchException(exception)
            }

            override fun onError(errorCodes: List<Int>) {
                callback.dispatchErrorCodes(errorCodes)
            }

            override fun onSuccess(data: User) {
                // Registration is logged only for responses flagged as a new registration. The
                // session is stored before the user is saved and dispatched.
                if (data.registration) {
                    Analytics.logRegistration(appContext, data)
                }
                AppContainer.get(appContext).storeSession(data.optimizedDoiFlow)
                saveUser(data)
                callback.dispatchResult(data)
            }
        })
    }

    // Logs out locally whatever the server answers.
    fun checkSession() {
        RequestExecutor.execute(LogoutRequest(appContext), object : Callback<Boolean> {
            override fun onSuccess(data: Boolean) {
                logout()
            }

            override fun onFailure(exception: Exception?) {
                logout()
            }

            override fun onError(errorCodes: List<Int>) {
                logout()
            }
        })
    }

    fun checkAccountState(callback: ResultCallback<Boolean?>?) {
        runInBackground { send(ResendConfirmMailRequest(appContext), callback) }
    }

    fun setFilter(filter: SearchPreferences) {
        runInBackground {
            val me = currentUser
            if (me != null) {
                // Listeners receive the new filter before it is saved to the user.
                EventBus.getDefault().post(
                    FilterChangedEvent(
                        filter
                    )
                )
                me.filter = filter
                saveUser(me)
            }
        }
    }

    fun uploadPhotos(images: ArrayList<String>, callback: ResultCallback<List<String>>?) {
        runInBackground {
            RequestExecutor.execute(PhotoUploadRequest(appContext, images), object : Callback<List<String>> {
                override fun onSuccess(urls: List<String>) {
                    val me = currentUser
                    if (me != null) {
                        // The returned URLs replace the user's whole image list, not append to it.
                        me.images = ArrayList(urls)
                        saveUser(me)
                    }
                    if (callback != null) {
                        callback.dispatchResult(urls)
                    }
                }

                override fun onFailure(exception: Exception?) {
                    if (callback != null) {
                        callback.dispatchException(exception)
                    }
                }

                override fun onError(errorCodes: List<Int>) {
                    if (callback != null) {
                        callback.dispatchErrorCodes(errorCodes)
                    }
                }
            })
        }
    }
}
