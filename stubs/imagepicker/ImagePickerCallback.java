// Stand-in for the image picker library's result callback (not served here); see ImagePicker.
package imagepicker;

import java.io.File;

public interface ImagePickerCallback {
    void onImagePicked(File imageFile, ImagePicker.ImageSource source, int type);

    void onError(Exception exception, ImagePicker.ImageSource source, int type);
}
