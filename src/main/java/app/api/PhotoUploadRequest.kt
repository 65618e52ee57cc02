/*
 * Uploads profile images as a multipart POST and parses a list of strings from the reply.
 */
package app.api

import android.content.Context
import app.response.parsers.StringListParser

class PhotoUploadRequest(context: Context, images: ArrayList<String>)
    : RequestExecutor<List<String>>(context, "POST", "/user/saveProfileImage", StringListParser()) {

    init {
        for (i in images.indices) {
            // Keys are numbered from one: file1, file2, and so on. Paths that start with http are
            // sent as text fields.
            addFile("file" + (i + 1), images[i])
        }
    }

}
