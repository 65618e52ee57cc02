package app.chat.dao

import app.model.User

/** Other users (table `User`); implemented by [UserDaoImpl]. */
interface UserDao {
    fun getUser(userId: String?): User?

    /** Deletes the users no chat and no relation refers to any more. */
    fun deleteAll()

    fun update(user: User)

    fun insert(user: User)

    fun insertOrUpdate(user: User) {
        if (getUser(user.userId) == null) insert(user) else update(user)
    }
}
