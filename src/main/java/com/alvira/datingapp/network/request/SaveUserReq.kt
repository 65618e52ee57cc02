/*
 * Posts a User's profile to /user/saveProfile and gets the saved User back. Profile fields are
 * always sent, but password fields are added only when a new password is set.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import android.text.TextUtils
import com.alvira.datingapp.network.response.handler.UserResponseHandler
import com.alvira.datingapp.storage.model.User
import com.google.gson.Gson
import f3.PasswordHasher

class SaveUserReq(context: Context, user: User) :
  BaseRequest<User>(context, "POST", "/user/saveProfile", UserResponseHandler()) {

  init {
    addParam("email", user.email)
    addParam("username", user.username)
    addParam("birthday", user.birthday)
    // A null aboutMe is sent as an empty string.
    addParam("aboutMe", user.profile.aboutMe ?: "")
    addParam("gender", user.profile.gender)
    // Interests and languages are each serialized to a JSON string with a fresh Gson.
    addParam("interests", Gson().toJson(user.profile.interests))
    addParam("language", Gson().toJson(user.profile.languages))
    addParam("relationship", user.profile.relationship)
    addParam("smoker", user.profile.smoker)
    addParam("height", user.profile.height)
    addParam("childs", user.profile.childs)
    addParam("figure", user.profile.figure)
    addParam("qualification", user.profile.qualification)
    addParam("occupation", user.profile.occupation)
    if (!TextUtils.isEmpty(user.newPassword)) {
      addParam("newPassword", PasswordHasher.hash(user.newPassword))
      // The current password is added only when hasPassword is true and the password is non-empty;
      // otherwise newPassword is sent on its own.
      if (user.hasPassword && !TextUtils.isEmpty(user.password)) {
        addParam("password", PasswordHasher.hash(user.password))
      }
    }
  }
}
