// Stand-in for the image picker library (an EasyImage-style picker, not served here): only the members
// UserImageHelper calls. It opens the system's image chooser or gallery, and turns the picked image of
// the result (its content or file Uri) into a file in the app's cache, handed to the callback. The
// library's own camera capture is not part of it.
package imagepicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ImagePicker {
    public static final int REQ_PICK_PICTURE_FROM_GALLERY = 7457;
    public static final int REQ_SOURCE_CHOOSER = 7460;

    private static final String PREFS = "imagepicker";
    private static final String KEY_TYPE = "type";

    public enum ImageSource {
        GALLERY, DOCUMENTS
    }

    private ImagePicker() {
    }

    /** Lets the user choose among the apps that provide images. */
    public static void openChooser(Activity activity, String chooserTitle, int type) {
        storeType(activity, type);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(pick, chooserTitle), REQ_SOURCE_CHOOSER);
    }

    /** Opens the gallery to pick an image. */
    public static void openGallery(Activity activity, int type) {
        storeType(activity, type);
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setType("image/*");
        activity.startActivityForResult(pick, REQ_PICK_PICTURE_FROM_GALLERY);
    }

    /** Hands the image picked in a result of openChooser/openGallery to the callback; other results are not its own. */
    public static void handleResult(int requestCode, int resultCode, Intent data, Activity activity, ImagePickerCallback callback) {
        if (requestCode != REQ_PICK_PICTURE_FROM_GALLERY && requestCode != REQ_SOURCE_CHOOSER) {
            return;
        }
        ImageSource source = requestCode == REQ_PICK_PICTURE_FROM_GALLERY ? ImageSource.GALLERY : ImageSource.DOCUMENTS;
        int type = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_TYPE, 0);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri uri = data != null ? data.getData() : null;
        if (uri == null) {
            callback.onError(new IOException("No image picked"), source, type);
            return;
        }
        try {
            callback.onImagePicked(copyToCache(activity, uri), source, type);
        } catch (IOException | RuntimeException e) {
            callback.onError(e, source, type);
        }
    }

    private static void storeType(Context context, int type) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_TYPE, type).apply();
    }

    private static File copyToCache(Context context, Uri uri) throws IOException {
        File dir = new File(context.getCacheDir(), "imagepicker");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = new File(dir, "picked_" + System.currentTimeMillis() + ".jpg");
        InputStream opened = ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri);
        if (opened == null) {
            throw new IOException("Cannot read " + uri);
        }
        try (InputStream in = opened; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[16384];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
