/*
 * Posts the user's account and profile values as form fields to save the profile, and parses the
 * updated user from the reply. Integer profile values are sent as their decimal text. Interest and
 * language lists are sent as JSON text.
 */
package app.api

import android.content.Context
import android.text.TextUtils
import app.dialogs.Md5Hasher
import app.model.User
import app.response.parsers.UserDetailParser
import com.google.gson.Gson

class UserUpdateRequest(context: Context, user: User)
    : RequestExecutor<User>(context, "POST", "/user/saveProfile", UserDetailParser()) {

    init {
        addString("email", user.email)
        addString("username", user.name)
        addString("birthday", user.birthday)

        // A null or empty aboutMe is skipped by addString, so no aboutMe field is sent.
        addString("aboutMe", user.profile.aboutMe ?: "")
        addInt("gender", user.profile.gender)
        // Gson serializes each list to one JSON string field.
        addString("interests", Gson().toJson(user.profile.interests))
        addString("language", Gson().toJson(user.profile.languages))
        addInt("relationship", user.profile.relationship)
        addInt("smoker", user.profile.smoker)
        addInt("height", user.profile.height)
        addInt("childs", user.profile.childCount)
        addInt("figure", user.profile.figure)
        addInt("alcoholic", user.profile.alcoholic)
        addInt("qualification", user.profile.qualification)
        addInt("occupation", user.profile.occupation)


        // Password fields are MD5 hashes of bio and timezone. The old one is sent only when a new
        // one is given, hasPassword is true and timezone is non-empty.
        if (!TextUtils.isEmpty(user.bio)) {
            addString("newPassword", Md5Hasher.encryptMd5(user.bio))

            if (user.hasPassword && !TextUtils.isEmpty(user.timezone)) {
                addString("password", Md5Hasher.encryptMd5(user.timezone))
            }
        }
    }
}
