/*
 * Uploads images to /user/saveProfileImage; the reply is parsed into a list of strings.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import com.alvira.datingapp.network.response.handler.UserImageResponseHandler

class SaveImagesReq(context: Context, images: ArrayList<String>) :
  BaseRequest<List<String>>(
      context, "POST", "/user/saveProfileImage", UserImageResponseHandler()) {

  init {
    for (i in images.indices) {
      // Keys are 1-based, so three images go as file1, file2 and file3; an empty list adds no
      // image at all.
      addImageParam("file${i + 1}", images[i])
    }
  }
}
