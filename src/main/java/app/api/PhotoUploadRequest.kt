package app.api

import android.content.Context
import app.response.parsers.StringListParser

class PhotoUploadRequest(context: Context, images: ArrayList<String>)
    : RequestExecutor<List<String>>(context, "POST", "/user/saveProfileImage", StringListParser()) {

    init {
        val count = images.size

        for (i in 0 until count) {
            addFile("file" + (i + 1), images[i])
        }
    }

}
